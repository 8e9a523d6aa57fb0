package pl.welrilin.p24lib.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the payment SDK's settings screen. The payment gateway is not rebuilt, so the
 * screen only says that there are no payment settings; Back closes it.
 */
public class PaymentSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText("Ustawienia płatności są niedostępne.");
		setContentView(text);
	}
}
