/*
 * Connects the next button of an AccountActivity: it finds the view, stores it in the activity's
 * field and routes its clicks to onNextClicked. unbind reverses this by clearing the field,
 * removing the click listener and dropping the activity reference.
 */
package pl.welrerex.calendar.account;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View nextButtonView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Searches the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout has no R.id.next view.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'onNextClicked'");
    target.nextButton = view;
    nextButtonView = view;
    // With debouncing, rapid repeated taps trigger onNextClicked once rather than several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
