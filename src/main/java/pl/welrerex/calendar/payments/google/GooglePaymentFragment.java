/*
 * Shows the Google payment option screen; the fragment only inflates its layout and adds no
 * listeners or injected state of its own.
 */
package pl.welrerex.calendar.payments.google;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseFragment;

public class GooglePaymentFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_payment_type_google, container, false);
        return view;
    }

}
