/*
 * Launch screen that either forwards a returning user or runs the first-run intro. On later runs
 * it refreshes the license in the background, then opens the main screen when the stored license
 * is valid and the account screen otherwise. On the first run it shows four slides in order:
 * account, auto backup, terms and shift selection. The account slide moves the pager forward
 * through performClickOnNextButton.
 */
package pl.welrerex.calendar.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.paolorotolo.appintro.AppIntro2;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.account.AccountActivity;
import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.dto.UserDto;
import pl.welrerex.calendar.utils.DeviceIdUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppIntroActivity extends AppIntro2 {

    @BindView(R.id.next)
    View nextButton;

    /**
     * AppIntro2 calls this during creation. The license check below reads stored values, because
     * updateLicense only queues its request, so any result of that request is seen only by later
     * checks.
     */
    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        if (!AppPreferences.isFirstRun(this)) {
            updateLicense();
            if (AppPreferences.hasValidLicense(this)) {
                loadMainActivity();
            } else {
                loadAccountActivity();
            }
        } else {
            setFadeAnimation();
            addSlide(new IntroAccountFragment());
            addSlide(new IntroAutoBackupFragment());
            addSlide(new IntroTermsFragment());
            addSlide(new IntroShiftSelectionFragment());
        }

        ButterKnife.bind(this);
    }

    /**
     * Sends no request without a login. A success overwrites the stored end date and premium flag,
     * a 401 logs the user out, and any other error or network failure leaves the stored values as
     * they are.
     */
    private void updateLicense() {
        if (!AccountPreferences.isLoggedIn()) {
            return;
        }

        String mail = AccountPreferences.getUserEmail();
        String token = AccountPreferences.getUserToken();
        String hash = DeviceIdUtil.id(this);

        Backend.instance().getAccountData(mail, token, hash).enqueue(new Callback<UserDto>() {
            @Override
            public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                if (response.isSuccessful()) {
                    UserDto dto = response.body();
                    AppPreferences.setLicenseEndTime(dto.getAccountEndDate(), AppIntroActivity.this);
                    AppPreferences.setIsPremiumUser(dto.isPremium(), AppIntroActivity.this);
                } else if (response.code() == 401) {
                    AccountPreferences.logout();
                }
            }

            @Override
            public void onFailure(Call<UserDto> call, Throwable t) {

            }
        });
    }

    private void loadAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDonePressed() {
        AppPreferences.setIsFirstRun(this, false);
        loadMainActivity();
    }

    /**
     * The done button is hidden on every slide change, so the shift selection slide is what ends
     * the intro.
     */
    @Override
    public void onSlideChanged() {
        doneButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNextPressed() {
    }

    private void loadMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * callOnClick runs only the next button's listener, without the press effects of performClick.
     */
    public void performClickOnNextButton() {
        nextButton.callOnClick();
    }
}
