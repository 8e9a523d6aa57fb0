/*
 * Runs the in-app transfer purchase. A button click asks the backend for a payment session, the
 * injected PaymentProvider turns the returned id into transaction parameters, and the transfer
 * activity is started for a result. A progress dialog covers the network call, and alert dialogs
 * report a failed response or call. A RESULT_OK under this fragment's request code shows a thanks
 * dialog whose button closes the host activity.
 */
package pl.welrerex.calendar.payments.welrilin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.dto.PaymentDto;
import pl.welrerex.calendar.base.BaseFragment;
import pl.welrerex.calendar.dialogfragment.AlertDialogFragment;
import pl.welrerex.calendar.view.ProgressDialogFragment;
import pl.welrilin.p24lib.transfer.TransferActivity;
import pl.welrilin.p24lib.transfer.direct.TrnDirectParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Przelewy24PaymentFragment extends BaseFragment {

    private static final String TAG = "Przelewy24Payment";
    /**
     * Ties the transfer activity's result back to onActivityResult; results under any other code
     * are ignored there.
     */
    private static final int REQUEST_CODE = 25;

    @Inject
    PaymentProvider paymentProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before onCreateView, so paymentProvider is set by the time the buy button
        // can be clicked.
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_type_welrilin, container, false);
        // Binding connects the buy_with_welrilin button to buyWithWelrilin.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.buy_with_welrilin)
    public void buyWithWelrilin() {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.create(null, "Łączenie z serwerem");
        progressDialog.show(getFragmentManager(), "progress_dialog");

        long userId = AccountPreferences.getUserId();
        Call<PaymentDto> call = Backend.instance().generateSessionId(userId);
        // enqueue runs the request in the background and, with Retrofit's default Android
        // executor, delivers the callbacks on the main thread, so they can show and dismiss
        // dialogs.
        call.enqueue(new Callback<PaymentDto>() {
            @Override
            public void onResponse(Call<PaymentDto> call, Response<PaymentDto> response) {
                if (response.isSuccessful()) {
                    // proceedPaymentWithSessionId catches its own exceptions, so the dismiss after
                    // it runs either way.
                    proceedPaymentWithSessionId(response.body().getUuid());
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    // response.raw().message() is the HTTP reason phrase of the failed response.
                    AlertDialogFragment errorDialog = AlertDialogFragment.create("Błąd", "Wystąpił błąd: " + response.raw().message());
                    errorDialog.show(getFragmentManager(), "error_dialog");
                }

            }

            @Override
            public void onFailure(Call<PaymentDto> call, Throwable t) {
                progressDialog.dismiss();
                AlertDialogFragment dialog = AlertDialogFragment.create("Błąd", "Wystąpił błąd: " + t.getMessage());
                dialog.show(getFragmentManager(), "error_dialog");
                t.printStackTrace();
            }
        });

    }

    private void proceedPaymentWithSessionId(String sessionId) {
        try {
            TrnDirectParams transaction = paymentProvider.provide(sessionId);
            Intent intent = TransferActivity.getIntentForTrnDirect(getContext(), transaction);

            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            // A failure while building the parameters or starting the activity is only logged; the
            // user sees no dialog.
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled transfer, or a result for another request, shows nothing.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AlertDialogFragment thanksDialog = AlertDialogFragment.create("Sukces!", "Płatność przebiegła pomyślnie. Dzięki!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            // The dialog is shown through the activity's fragment manager, and its button finishes
            // the whole activity, not just this fragment.
            thanksDialog.show(getActivity().getSupportFragmentManager(), "thanks_dialog");
        }
    }
}
