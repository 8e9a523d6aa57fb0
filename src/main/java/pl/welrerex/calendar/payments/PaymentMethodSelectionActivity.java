package pl.welrerex.calendar.payments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.payments.google.GooglePaymentFragment;
import pl.welrerex.calendar.payments.sms.SmsPaymentFragment;
import pl.welrerex.calendar.payments.welrilin.Przelewy24PaymentFragment;
import pl.welrerex.calendar.utils.ActionBarUtils;

/**
 * Shows the payment methods one below another. Przelewy24PaymentFragment finishes this activity
 * after a successful payment.
 */
public class PaymentMethodSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method_selection);
        ActionBarUtils.showHomeButton(this);
        // After a re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.payment_method_google_container, new GooglePaymentFragment())
                    .add(R.id.payment_method_welrilin_container, new Przelewy24PaymentFragment())
                    .add(R.id.payment_method_sms_container, new SmsPaymentFragment())
                    .commit();
        }
    }
}
