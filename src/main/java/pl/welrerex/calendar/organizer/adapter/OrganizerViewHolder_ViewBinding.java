/*
 * Fills OrganizerViewHolder's fields from a row view. Required lookups for time, prefix and text
 * throw if the id is missing or the view has the wrong type. Optional lookups for the two buttons
 * leave null. unbind clears all five fields and may run only once.
 */
package pl.welrerex.calendar.organizer.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class OrganizerViewHolder_ViewBinding implements Unbinder {
  private OrganizerViewHolder target;

  @UiThread
  public OrganizerViewHolder_ViewBinding(OrganizerViewHolder target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.organizer_time, "field 'time'", TextView.class);
    target.prefix = Utils.findRequiredViewAsType(source, R.id.organizer_prefix, "field 'prefix'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.organizer_text, "field 'text'", TextView.class);
    // An optional lookup returns null instead of throwing, so row layouts without the buttons
    // still bind.
    target.deleteButton = Utils.findOptionalViewAsType(source, R.id.organizer_delete, "field 'deleteButton'", ImageButton.class);
    target.editButton = Utils.findOptionalViewAsType(source, R.id.organizer_edit, "field 'editButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizerViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.prefix = null;
    target.text = null;
    target.deleteButton = null;
    target.editButton = null;
  }
}
