/*
 * Account screen that lets the user sign in with Google, registers that sign-in with the backend
 * and shows the license state. Sign-in starts in login and returns through onActivityResult to
 * handleSignInResult, which registers with the backend, stores the returned id, email and token in
 * AccountPreferences and starts a cloud sync. Resumes and replies redraw through
 * updateViewsAccordingToLoginState: the logged-in branch fetches account data and saves the
 * license end time and premium flag to AppPreferences, while the logged-out branch shows the
 * locally stored demo end time. A 401 from the account fetch logs the user out.
 */
package pl.welrerex.calendar.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.dto.UserDto;
import pl.welrerex.calendar.dialogfragment.AlertDialogFragment;
import pl.welrerex.calendar.payments.PaymentMethodSelectionActivity;
import pl.welrerex.calendar.sync.SyncController;
import pl.welrerex.calendar.utils.Date;
import pl.welrerex.calendar.utils.DeviceIdUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tslamic.github.io.adn.DeviceNames;

public class AccountFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "AccountFragment";
    public static final int RC_SIGN_IN = 121;
    /**
     * Created in onCreateView, connected in onStart and disconnected in onStop; the null checks
     * make both lifecycle calls do nothing if it was never created.
     */
    private GoogleApiClient mGoogleApiClient;

    @BindView(R.id.status) protected TextView statusText;
    @BindView(R.id.purchase_license) protected Button purchaseLicenseButton;
    @BindView(R.id.connection_status) protected TextView connectionStatus;
    @BindView(R.id.progress_bar) protected View progressBar;
    @BindView(R.id.sign_in_button) protected View signInButton;
    @BindView(R.id.license_end_date) protected TextView licenseEndDate;
    @BindView(R.id.license_valid_to_label) protected TextView licenseValidToLabel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, view);
        // Email and an ID token are requested because handleSignInResult sends both to the
        // backend.
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail();
        gso.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso.build())
            .build();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // The connection follows the visible lifecycle; connection failures only reach
            // onConnectionFailed, which logs them.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every time the screen returns, for example from the purchase screen, so license
        // data is fetched again while logged in.
        updateViewsAccordingToLoginState();
    }

    @OnClick(R.id.sign_in_button)
    public void login() {
        // The result comes back through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @OnClick(R.id.purchase_license)
    public void purchaseLicense() {
        startActivity(new Intent(getActivity(), PaymentMethodSelectionActivity.class));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; any other result goes only to the base class.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled sign-in sends nothing and just redraws the current state.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            acct.getDisplayName();
            final String email = acct.getEmail();
            String logInId = acct.getIdToken();
            // The locally stored license end time and premium flag are sent with the registration,
            // together with this device's id and a name derived from its model.
            long licenseEndMillis = AppPreferences.getLicenseEndTime(getActivity());
            Date endDate = new Date();
            endDate.setTime(licenseEndMillis);
            boolean premiumUser = AppPreferences.isPremiumUser(getActivity());
            String deviceId =  DeviceIdUtil.id(getActivity());
            String deviceName = DeviceNames.getCurrentDeviceName(Build.MODEL);
            Backend.instance().registerWithGoogle(email, logInId, premiumUser, endDate, deviceId, deviceName).enqueue(new Callback<UserDto>() {
                @Override
                public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                    // The body is read before the success check but is used only on success.
                    UserDto userDto = response.body();
                    if (response.isSuccessful()) {
                        // These saved values are what updateViewsForLoggedInUser later reads back
                        // as email and token.
                        AccountPreferences.setUserId(userDto.getId());
                        AccountPreferences.setUserEmail(userDto.getEmail());
                        AccountPreferences.setUserToken(userDto.getToken());
                        // The screen may be gone by now; the cloud copy is still pulled.
                        new SyncController(ShiftCalendarApplication.getInstance())
                            .loadFormCloud(ShiftCalendarApplication.getInstance(), null, false);
                    } else if (getActivity() != null) {
                        AlertDialogFragment.create("Błąd", "Wystąpił błąd, spróbuj ponownie później").show(
                            getActivity().getSupportFragmentManager(), "asd");
                    }
                    // Runs after both success and server error; the isAdded check inside makes it
                    // do nothing once the fragment is detached.
                    updateViewsAccordingToLoginState();
                }

                @Override
                public void onFailure(Call<UserDto> call, Throwable t) {
                    // A network failure shows the error dialog only if the fragment is still
                    // attached, and does not redraw the views.
                    AlertDialogFragment fgm = AlertDialogFragment.create("Błąd", "Wystąpił błąd, spróbuj ponownie później");
                    if (getActivity() != null) {
                        fgm.show(getActivity().getSupportFragmentManager(), "asd");
                    }
                }
            });
        } else {
            updateViewsAccordingToLoginState();
        }
    }

    private void updateViewsAccordingToLoginState() {
        // Network replies may arrive after the fragment has left its activity; bound views and
        // getString need it attached, so the redraw stops here in that case.
        if (!isAdded()) {
            return;
        }
        if (AccountPreferences.isLoggedIn()) {
            updateViewsForLoggedInUser();
        } else {
            updateViewsForNotLoggedInUser();
        }
    }

    private void updateViewsForLoggedInUser() {
        // Draws the logged-in state at once from stored values, with the purchase button shown but
        // disabled until the account fetch succeeds.
        final String email = AccountPreferences.getUserEmail();
        final String token = AccountPreferences.getUserToken();
        statusText.setText(String.format(getString(R.string.logged_in_as), email));

        signInButton.setVisibility(View.GONE);
        purchaseLicenseButton.setVisibility(View.VISIBLE);
        purchaseLicenseButton.setEnabled(false);

        String deviceId =  DeviceIdUtil.id(getActivity());
        // The server reply leads to one of three outcomes: success saves license data and enables
        // purchase, 401 logs out, and any other code shows a server-problem message.
        Backend.instance().getAccountData(email, token, deviceId).enqueue(new Callback<UserDto>() {
            @Override
            public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                if (response.isSuccessful()) {
                    // If the fragment was detached by the time the reply came, nothing is saved or
                    // drawn.
                    if (getActivity() == null) {
                        return;
                    }
                    UserDto userDto = response.body();
                    // Stored before redrawing so that updateLicenseEndDate below reads the
                    // server's end time rather than the old local one.
                    AppPreferences.setLicenseEndTime(userDto.getAccountEndDate(), getActivity());
                    AppPreferences.setIsPremiumUser(userDto.isPremium(), getActivity());
                    if (statusText != null) {
                        statusText.setText(String.format(getString(R.string.logged_in_as), userDto.getEmail()));
                        signInButton.setVisibility(View.GONE);
                        purchaseLicenseButton.setVisibility(View.VISIBLE);
                        purchaseLicenseButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        licenseValidToLabel.setText(R.string.license_valid_till);
                        updateLicenseEndDate();
                    }
                } else if (response.code() == 401) {
                    // Credentials are cleared before the redraw so that the redraw reads the
                    // cleared login state.
                    AccountPreferences.logout();
                    // User not found or invalid credentials
                    if (getActivity() != null) {
                        updateViewsAccordingToLoginState();
                    }
                } else {
                    connectionStatus.setVisibility(View.VISIBLE);
                    connectionStatus.setText("Problem z serwerem.\n" + "Spróbuj ponownie później.");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<UserDto> call, Throwable t) {
                // Connection failures are reported to Crashlytics and logged; then the spinner is
                // hidden and an error text is shown.
                Crashlytics.logException(t);
                Log.e(TAG, "onFailure: " + t.getMessage(), t);
                progressBar.setVisibility(View.GONE);
                connectionStatus.setVisibility(View.VISIBLE);
                connectionStatus.setText("Błąd połączenia z serwerem.\n" + "Spróbuj ponownie później.");
            }
        });
        // Runs right away rather than after the server reply, so the host is told of a login each
        // time the logged-in views are drawn, including on every resume.
        notifyActivityAboutLogin();
    }

    private void notifyActivityAboutLogin() {
        // Only hosts that implement LoginListener, such as AccountActivity, get the callback;
        // other hosts are ignored.
        if (getActivity() instanceof LoginListener) {
            ((LoginListener) getActivity()).onSuccessfulLogin();
        }
    }

    private void updateViewsForNotLoggedInUser() {
        // The end date text changes only when a time is stored (not -1); otherwise it keeps
        // whatever it showed before.
        licenseValidToLabel.setText(R.string.demo_license_valid_till);
        long time = AppPreferences.getLicenseEndTime(getActivity());
        if (time != -1) {
            Date endDate = new Date();
            endDate.setTime(time);
            // The pattern gives a four-digit year, month, day and 24-hour time to the second;
            // sdf.format receives the raw millis here.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            licenseEndDate.setText(sdf.format(time));
        }
        // While logged out, sign-in is offered and the purchase button is hidden.
        statusText.setText(R.string.not_logged_in_explanation);
        signInButton.setVisibility(View.VISIBLE);
        purchaseLicenseButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void updateLicenseEndDate() {
        Date endDate = new Date();
        // Reads the end time saved by the latest account fetch and shows it in the same pattern as
        // the logged-out path.
        endDate.setTime(AppPreferences.getLicenseEndTime(getActivity()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        licenseEndDate.setText(sdf.format(endDate));
    }
}
