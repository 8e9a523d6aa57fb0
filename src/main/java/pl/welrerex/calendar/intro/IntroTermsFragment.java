/*
 * Terms slide whose text shows links the user can follow. Its switch stores whether the terms are
 * accepted, and IntroShiftSelectionFragment needs that before it takes a shift choice.
 */
package pl.welrerex.calendar.intro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseFragment;

public class IntroTermsFragment extends BaseFragment {

    /**
     * Bound by the same id as the auto backup slide's switch, but each fragment looks it up only
     * within its own inflated layout.
     */
    @BindView(R.id.switch_backup)
    SwitchCompat switchCompat;
    @BindView(R.id.terms_text)
    TextView termsText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_intro_terms, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LinkMovementMethod lets taps on links in the text be followed.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        setupSwitchAction();
    }

    private void setupSwitchAction() {
        // Each toggle writes the switch state at once, so turning the switch off again withdraws
        // acceptance for the shift selection check.
        switchCompat.setOnCheckedChangeListener((compoundButton, checked) -> {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (checked) {
                preferences.edit().putBoolean("pref.terms.accepted", true).apply();
            } else {
                preferences.edit().putBoolean("pref.terms.accepted", false).apply();
            }
        });
    }
}
