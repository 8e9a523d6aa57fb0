/*
 * Looks up the next button for AppIntroActivity and clears that reference again on unbind.
 */
package pl.welrerex.calendar.intro;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class AppIntroActivity_ViewBinding implements Unbinder {
  private AppIntroActivity target;

  @UiThread
  public AppIntroActivity_ViewBinding(AppIntroActivity target) {
    // Without an explicit root, the search covers the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppIntroActivity_ViewBinding(AppIntroActivity target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredView(source, R.id.next, "field 'nextButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppIntroActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;
  }
}
