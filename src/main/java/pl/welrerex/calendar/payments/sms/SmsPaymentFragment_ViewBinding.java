/*
 * Connects the send_sms view of an SmsPaymentFragment to its sendSmsButtonPressed method and
 * removes that connection on unbind. The constructor must run on the UI thread once the layout
 * exists, and unbind may be called only once, since it clears the target and the stored view.
 */
package pl.welrerex.calendar.payments.sms;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class SmsPaymentFragment_ViewBinding implements Unbinder {
  private SmsPaymentFragment target;

  private View view7f0901b6;

  @UiThread
  public SmsPaymentFragment_ViewBinding(final SmsPaymentFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send_sms, "method 'sendSmsButtonPressed'");
    view7f0901b6 = view;
    // Debouncing collapses rapid repeated clicks into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSmsButtonPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
  }
}
