/*
 * Attaches a click listener to the buy_with_welrilin view that calls the fragment's
 * buyWithWelrilin, and detaches it in unbind. findRequiredView fails if the view is missing from
 * the layout, and a second unbind throws because the first one clears the target.
 */
package pl.welrerex.calendar.payments.welrilin;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class Przelewy24PaymentFragment_ViewBinding implements Unbinder {
  private Przelewy24PaymentFragment target;

  private View view2131296385;

  @UiThread
  public Przelewy24PaymentFragment_ViewBinding(final Przelewy24PaymentFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buy_with_welrilin, "method 'buyWithWelrilin'");
    view2131296385 = view;
    // Debouncing collapses rapid repeated clicks into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyWithWelrilin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296385.setOnClickListener(null);
    view2131296385 = null;
  }
}
