/*
 * Connects OrganizerActivity to its layout. It finds the RecyclerView for eventsRecyclerView and
 * makes clicks on the add button call fabClicked. unbind undoes both and may run only once.
 */
package pl.welrerex.calendar.organizer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class OrganizerActivity_ViewBinding implements Unbinder {
  private OrganizerActivity target;

  /**
   * Keeps the button so unbind can remove its click listener.
   */
  private View view2131296624;

  @UiThread
  public OrganizerActivity_ViewBinding(OrganizerActivity target) {
    // This searches the window's decor view, so it must run after setContentView, which is the
    // order onCreate follows.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrganizerActivity_ViewBinding(final OrganizerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a RecyclerView, and the message names the
    // field.
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.events, "field 'eventsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.organizer_fab, "method 'fabClicked'");
    view2131296624 = view;
    // ButterKnife's debouncing listener ignores repeat clicks until the main thread re-enables
    // clicking with a posted message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizerActivity target = this.target;
    // target is cleared first, so a second unbind sees null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventsRecyclerView = null;

    // Removing the listener drops the view's reference to the activity.
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
  }
}
