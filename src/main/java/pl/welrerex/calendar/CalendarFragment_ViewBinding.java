/*
 * Connects a CalendarFragment to its layout. The constructor looks up views in the given root by
 * id, stores six of them in fragment fields, and attaches debounced click listeners that call
 * buttonCurrentMonth, buttonNextMonth, buttonPreviousMonth and fabClicked on the fragment. The
 * view behind each listener is also kept here so unbind can detach it. unbind clears the fragment
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package pl.welrerex.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  private View currentMonthFabView;

  private View currentMonthButtonView;

  private View nextMonthButtonView;

  private View previousMonthButtonView;

  private View addOrganizerItemFabView;

  @UiThread
  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not found in source, so a layout that lacks one of
    // these ids fails at bind time. The string names the field for that error.
    target.container = Utils.findRequiredView(source, R.id.calendar_fragment_container, "field 'container'");
    target.organizerItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.organizer_items_recycler_view, "field 'organizerItemsRecyclerView'", RecyclerView.class);
    View view;
    // This view is both a fragment field and a click target. current_month_button, bound below,
    // calls the same buttonCurrentMonth.
    view = Utils.findRequiredView(source, R.id.calendar_fab_current_month, "field 'currentMonthFab' and method 'buttonCurrentMonth'");
    target.currentMonthFab = view;
    currentMonthFabView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCurrentMonth();
      }
    });
    target.navContainer = Utils.findRequiredView(source, R.id.navigation_buttons_container, "field 'navContainer'");
    target.calendarContainer = Utils.findRequiredView(source, R.id.calendar1, "field 'calendarContainer'");
    target.brigadeNamesView = Utils.findRequiredView(source, R.id.brigade_names_view, "field 'brigadeNamesView'");
    view = Utils.findRequiredView(source, R.id.current_month_button, "method 'buttonCurrentMonth'");
    currentMonthButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCurrentMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_month_button, "method 'buttonNextMonth'");
    nextMonthButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonNextMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_month_button, "method 'buttonPreviousMonth'");
    previousMonthButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPreviousMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_fab, "method 'fabClicked'");
    addOrganizerItemFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy lets the field be nulled first, so a later call reaches the throw.
    CalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.organizerItemsRecyclerView = null;
    target.currentMonthFab = null;
    target.navContainer = null;
    target.calendarContainer = null;
    target.brigadeNamesView = null;

    // Listeners are cleared through the saved views rather than through the fragment, because
    // three of the clickable views were never stored in fragment fields.
    currentMonthFabView.setOnClickListener(null);
    currentMonthFabView = null;
    currentMonthButtonView.setOnClickListener(null);
    currentMonthButtonView = null;
    nextMonthButtonView.setOnClickListener(null);
    nextMonthButtonView = null;
    previousMonthButtonView.setOnClickListener(null);
    previousMonthButtonView = null;
    addOrganizerItemFabView.setOnClickListener(null);
    addOrganizerItemFabView = null;
  }
}
