/*
 * Assigns the backup switch to IntroAutoBackupFragment and clears it on unbind.
 */
package pl.welrerex.calendar.intro;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class IntroAutoBackupFragment_ViewBinding implements Unbinder {
  private IntroAutoBackupFragment target;

  @UiThread
  public IntroAutoBackupFragment_ViewBinding(IntroAutoBackupFragment target, View source) {
    this.target = target;

    // The lookup fails if the layout has no switch_backup view or that view is not a SwitchCompat.
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_backup, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroAutoBackupFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchCompat = null;
  }
}
