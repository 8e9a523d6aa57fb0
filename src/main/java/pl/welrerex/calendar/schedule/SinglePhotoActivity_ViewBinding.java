/*
 * ButterKnife binding for SinglePhotoActivity. Construction looks up photo_view in the given root,
 * which defaults to the window's decor view, and assigns it to imageView; unbind clears that
 * field.
 */
package pl.welrerex.calendar.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import pl.welrerex.calendar.R;

public class SinglePhotoActivity_ViewBinding implements Unbinder {
  private SinglePhotoActivity target;

  @UiThread
  public SinglePhotoActivity_ViewBinding(SinglePhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SinglePhotoActivity_ViewBinding(SinglePhotoActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'imageView'", SubsamplingScaleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePhotoActivity target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
