/*
 * Connects the login button on the account slide to onGoToLoginClicked and removes that connection
 * on unbind.
 */
package pl.welrerex.calendar.intro;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class IntroAccountFragment_ViewBinding implements Unbinder {
  private IntroAccountFragment target;

  /**
   * Kept only so unbind can detach the listener, because the fragment itself has no field for this
   * button.
   */
  private View buttonGoToLogin;

  @UiThread
  public IntroAccountFragment_ViewBinding(final IntroAccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_go_to_login, "method 'onGoToLoginClicked'");
    buttonGoToLogin = view;
    // The debouncing listener keeps quick repeated taps from starting several login screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToLoginClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Setting target to null first makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    buttonGoToLogin.setOnClickListener(null);
    buttonGoToLogin = null;
  }
}
