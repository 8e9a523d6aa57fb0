/*
 * Links AboutFragment's seven TextView fields to the views of its layout and clears them again.
 * The constructor finds each view by id under the source root and casts it to TextView; unbind
 * nulls every field and the stored target. No listeners are installed, so the fields are all that
 * unbind has to release.
 */
package pl.welrerex.calendar.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or its view is not a TextView; the quoted text
    // names the field in that error.
    target.aFileChooserLink = Utils.findRequiredViewAsType(source, R.id.aFileChooserLink, "field 'aFileChooserLink'", TextView.class);
    target.caldroidLink = Utils.findRequiredViewAsType(source, R.id.caldroidLink, "field 'caldroidLink'", TextView.class);
    target.colorPickerPreferenceLink = Utils.findRequiredViewAsType(source, R.id.colorPickerPreferenceLink, "field 'colorPickerPreferenceLink'", TextView.class);
    target.photoViewLink = Utils.findRequiredViewAsType(source, R.id.photoViewLink, "field 'photoViewLink'", TextView.class);
    target.glowPadViewLink = Utils.findRequiredViewAsType(source, R.id.glowpadLink, "field 'glowPadViewLink'", TextView.class);
    target.welrerexEmail = Utils.findRequiredViewAsType(source, R.id.welrerex_email, "field 'welrerexEmail'", TextView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'appName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.aFileChooserLink = null;
    target.caldroidLink = null;
    target.colorPickerPreferenceLink = null;
    target.photoViewLink = null;
    target.glowPadViewLink = null;
    target.welrerexEmail = null;
    target.appName = null;
  }
}
