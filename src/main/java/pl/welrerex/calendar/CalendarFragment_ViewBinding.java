package pl.welrerex.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Looks up the fragment's views in source and wires their click handlers. unbind undoes all of it.
 */
public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener.
   */
  private View view7f0a0175;

  private View view7f0a05ee;

  private View view7f0a05f0;

  private View view7f0a05ef;

  private View view7f0a0177;

  @UiThread
  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source. The quoted text names the field in
    // that error.
    target.container = Utils.findRequiredView(source, R.id.calendar_fragment_container, "field 'container'");
    target.organizerItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.organizer_items_recycler_view, "field 'organizerItemsRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.calendar_fab_current_month, "field 'currentMonthFab' and method 'buttonCurrentMonth'");
    target.currentMonthFab = view;
    view7f0a0175 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCurrentMonth();
      }
    });
    target.navContainer = Utils.findRequiredView(source, R.id.navigation_buttons_container, "field 'navContainer'");
    target.calendarContainer = Utils.findRequiredView(source, R.id.calendar1, "field 'calendarContainer'");
    target.brigadeNamesView = Utils.findRequiredView(source, R.id.brigade_names_view, "field 'brigadeNamesView'");
    // This button and the FAB above both call buttonCurrentMonth.
    view = Utils.findRequiredView(source, R.id.current_month_button, "method 'buttonCurrentMonth'");
    view7f0a05ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCurrentMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_month_button, "method 'buttonNextMonth'");
    view7f0a05f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonNextMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_month_button, "method 'buttonPreviousMonth'");
    view7f0a05ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPreviousMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_fab, "method 'fabClicked'");
    view7f0a0177 = view;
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
    CalendarFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.organizerItemsRecyclerView = null;
    target.currentMonthFab = null;
    target.navContainer = null;
    target.calendarContainer = null;
    target.brigadeNamesView = null;

    // Clearing the listeners stops the views from keeping a reference to the fragment.
    view7f0a0175.setOnClickListener(null);
    view7f0a0175 = null;
    view7f0a05ee.setOnClickListener(null);
    view7f0a05ee = null;
    view7f0a05f0.setOnClickListener(null);
    view7f0a05f0 = null;
    view7f0a05ef.setOnClickListener(null);
    view7f0a05ef = null;
    view7f0a0177.setOnClickListener(null);
    view7f0a0177 = null;
  }
}
