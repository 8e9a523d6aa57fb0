package pl.welrerex.calendar.payments.sms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.base.BaseFragment;
import pl.welrerex.calendar.utils.DeviceIdUtil;

/**
 * Licence purchase by SMS: composes the message in the SMS application. The licence is granted
 * by the server after the payment; nothing here grants it.
 */
public class SmsPaymentFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_type_sms, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.send_sms)
    void sendSmsButtonPressed() {
        // The message names the account, or the device when no one is logged in.
        String user = AccountPreferences.isLoggedIn() ? AccountPreferences.getUserEmail() : DeviceIdUtil.id(getContext());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getString(R.string.sms_payment_number)));
        intent.putExtra("sms_body", getString(R.string.sms_payment_text, user));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.sms_payment_no_application, Toast.LENGTH_SHORT).show();
        }
    }
}
