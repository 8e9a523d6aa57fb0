/*
 * Connects OvertimesActivity's annotated view fields and click handlers to the inflated layout.
 * The constructor looks up each view by id, casts it to the field's type and attaches a click
 * listener that forwards to the matching activity method. Views that get listeners are also kept
 * in fields here. unbind reverses all of this by clearing the activity's fields, detaching every
 * listener and dropping the kept views, and it may run only once.
 */
package pl.welrerex.calendar.overtime;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import pl.welrerex.calendar.R;

public class OvertimesActivity_ViewBinding implements Unbinder {
  private OvertimesActivity target;

  /**
   * The views that received listeners are held here, so unbind can still remove those listeners
   * after the activity's fields are cleared.
   */
  private View view7f0900da;

  private View view7f09019c;

  private View view7f0900b1;

  private View view7f0900af;

  private View view7f09005d;

  private View view7f0900b2;

  @UiThread
  public OvertimesActivity_ViewBinding(OvertimesActivity target) {
    // With no explicit root given, lookups search the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OvertimesActivity_ViewBinding(final OvertimesActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description if the id is missing or the view has a
    // different type.
    target.initialOvertimesAmount = Utils.findRequiredViewAsType(source, R.id.initial_overtimes_amount, "field 'initialOvertimesAmount'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.edit_init_overtimes, "field 'editInitOvertimesAmount' and method 'onEditOvertimeClicked'");
    target.editInitOvertimesAmount = Utils.castView(view, R.id.edit_init_overtimes, "field 'editInitOvertimesAmount'", AppCompatImageButton.class);
    view7f0900da = view;
    // The debouncing listener drops further clicks until the main thread runs its next posted
    // task, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditOvertimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_init_overtimes, "field 'saveInitOvertimesAmount' and method 'onSaveOvertimeClicked'");
    target.saveInitOvertimesAmount = Utils.castView(view, R.id.save_init_overtimes, "field 'saveInitOvertimesAmount'", AppCompatImageButton.class);
    view7f09019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveOvertimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_overtime_start_date, "field 'fromDateButton' and method 'onFromDateRadioClicked'");
    target.fromDateButton = Utils.castView(view, R.id.count_overtime_start_date, "field 'fromDateButton'", Button.class);
    view7f0900b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromDateRadioClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_overtime_end_date, "field 'tillDateButton' and method 'onTillDateRadioClicked'");
    target.tillDateButton = Utils.castView(view, R.id.count_overtime_end_date, "field 'tillDateButton'", Button.class);
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTillDateRadioClicked();
      }
    });
    target.countResult = Utils.findRequiredViewAsType(source, R.id.count_overtime_result, "field 'countResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_initial_overtimes_checkbox, "field 'includeInitialOvertime' and method 'onCheckboxClicked'");
    target.includeInitialOvertime = Utils.castView(view, R.id.apply_initial_overtimes_checkbox, "field 'includeInitialOvertime'", CheckBox.class);
    view7f09005d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, so onCheckboxClicked can read the checkbox's new checked state.
        target.onCheckboxClicked(p0);
      }
    });
    // The count button gets only a listener and no field.
    view = Utils.findRequiredView(source, R.id.count_overtimes_button, "method 'onCountClicked'");
    view7f0900b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OvertimesActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer refers to the activity.
    this.target = null;

    target.initialOvertimesAmount = null;
    target.editInitOvertimesAmount = null;
    target.saveInitOvertimesAmount = null;
    target.fromDateButton = null;
    target.tillDateButton = null;
    target.countResult = null;
    target.includeInitialOvertime = null;

    // Each anonymous listener holds the activity, so the listeners are removed to stop views that
    // outlive it from keeping it reachable.
    view7f0900da.setOnClickListener(null);
    view7f0900da = null;
    view7f09019c.setOnClickListener(null);
    view7f09019c = null;
    view7f0900b1.setOnClickListener(null);
    view7f0900b1 = null;
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f09005d.setOnClickListener(null);
    view7f09005d = null;
    view7f0900b2.setOnClickListener(null);
    view7f0900b2 = null;
  }
}
