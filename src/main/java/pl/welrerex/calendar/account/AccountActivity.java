/*
 * Screen hosting the account login layout, with a next button that ends the screen with RESULT_OK.
 * A caller opts in through EXTRA_SHOW_NEXT_AFTER_LOGIN. The button is made visible only when a
 * login is reported through LoginListener while that flag is set.
 */
package pl.welrerex.calendar.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.utils.ActionBarUtils;

public class AccountActivity extends BaseActivity implements LoginListener {

    public static final String EXTRA_SHOW_NEXT_AFTER_LOGIN = "extra.show.next.after.login";
    private boolean showNextAfterLogin;

    @BindView(R.id.next) View nextButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A missing extra means false, so onSuccessfulLogin leaves the button alone unless the
        // caller asked for it.
        showNextAfterLogin = getIntent().getBooleanExtra(EXTRA_SHOW_NEXT_AFTER_LOGIN, false);
        // Binding comes after setContentView because it looks up views in the content that was
        // just set.
        ButterKnife.bind(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return ActionBarUtils.setupCloseActivityOnBack(this, item);
    }

    @OnClick(R.id.next) void onNextClicked() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called by the hosted fragment whenever it draws the logged-in state, so this can run more
     * than once.
     */
    @Override public void onSuccessfulLogin() {
        if (showNextAfterLogin) {
            nextButton.setVisibility(View.VISIBLE);
        }
    }
}
