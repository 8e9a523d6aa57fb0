/*
 * Account slide whose button opens AccountActivity for login; when that activity returns success,
 * the intro moves on to the next slide.
 */
package pl.welrerex.calendar.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.account.AccountActivity;
import pl.welrerex.calendar.base.BaseFragment;

public class IntroAccountFragment extends BaseFragment {

    /**
     * Ties the login request to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 12;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_intro_login, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @OnClick(R.id.button_go_to_login)
    public void onGoToLoginClicked() {
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        intent.putExtra("extra.show.next.after.login", true);
        // Starting from the fragment sends the result back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login advances, so a cancelled login leaves the user on this slide.
        // The cast requires the host to be AppIntroActivity.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            ((AppIntroActivity)getActivity()).performClickOnNextButton();
        }
    }
}
