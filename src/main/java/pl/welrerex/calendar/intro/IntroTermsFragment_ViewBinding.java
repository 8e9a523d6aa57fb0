/*
 * Assigns the terms switch and text view to IntroTermsFragment and clears both on unbind.
 */
package pl.welrerex.calendar.intro;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class IntroTermsFragment_ViewBinding implements Unbinder {
  private IntroTermsFragment target;

  @UiThread
  public IntroTermsFragment_ViewBinding(IntroTermsFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw.
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_backup, "field 'switchCompat'", SwitchCompat.class);
    target.termsText = Utils.findRequiredViewAsType(source, R.id.terms_text, "field 'termsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroTermsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw rather than clear the fields again.
    this.target = null;

    target.switchCompat = null;
    target.termsText = null;
  }
}
