/*
 * Builds the about screen: it inflates the about layout, binds its text views with ButterKnife,
 * sets the app name text and makes the link and email texts respond to taps.
 */
package pl.welrerex.calendar.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseFragment;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.aFileChooserLink)
    protected TextView aFileChooserLink;
    @BindView(R.id.caldroidLink)
    protected TextView caldroidLink;
    @BindView(R.id.colorPickerPreferenceLink) protected TextView colorPickerPreferenceLink;
    @BindView(R.id.photoViewLink) protected TextView photoViewLink;
    @BindView(R.id.glowpadLink) protected TextView glowPadViewLink;
    @BindView(R.id.welrerex_email) protected TextView welrerexEmail;
    @BindView(R.id.TextView01) protected TextView appName;

    @Override
    @Nullable
      public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding must come before the lines below, which would otherwise read null fields.
        ButterKnife.bind(this, view);
        appName.setText(getString(R.string.about_app, ""));

        // LinkMovementMethod lets link spans inside the text open on tap; without it they are
        // shown but do nothing.
        aFileChooserLink.setMovementMethod(LinkMovementMethod.getInstance());
        caldroidLink.setMovementMethod(LinkMovementMethod.getInstance());
        colorPickerPreferenceLink.setMovementMethod(LinkMovementMethod.getInstance());
        photoViewLink.setMovementMethod(LinkMovementMethod.getInstance());
        glowPadViewLink.setMovementMethod(LinkMovementMethod.getInstance());
        welrerexEmail.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }


}
