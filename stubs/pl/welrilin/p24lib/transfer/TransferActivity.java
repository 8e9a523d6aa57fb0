package pl.welrilin.p24lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.welrilin.p24lib.transfer.direct.TrnDirectParams;

/**
 * Stand-in for the payment SDK's transfer screen. The payment gateway is not rebuilt: the
 * screen contacts nobody, says that payments are unavailable and always ends with
 * RESULT_CANCELED (never RESULT_OK), so nothing is ever paid.
 */
public class TransferActivity extends Activity {

	private static final String EXTRA_TRN_DIRECT_PARAMS = "trn_direct_params";

	public static Intent getIntentForTrnDirect(Context context, TrnDirectParams params) {
		Intent intent = new Intent(context, TransferActivity.class);
		intent.putExtra(EXTRA_TRN_DIRECT_PARAMS, params);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView text = new TextView(this);
		text.setText("Płatności przelewem są niedostępne.");
		layout.addView(text);

		Button closeButton = new Button(this);
		closeButton.setText("Zamknij");
		closeButton.setOnClickListener(v -> finish());
		layout.addView(closeButton);

		setContentView(layout);
	}
}
