/*
 * Links an AccountFragment to the views in its layout and undoes that link on unbind. The
 * constructor finds each view by id under the source root and stores it in the fragment's field.
 * It also makes taps on the sign-in and purchase views call login and purchaseLicense. Those two
 * views are kept here as well, so unbind can detach their listeners after the fragment's fields
 * are nulled; unbind works once and later calls throw.
 */
package pl.welrerex.calendar.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.welrerex.calendar.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View signInButtonView;

  private View purchaseLicenseButtonView;

  @UiThread
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    target.connectionStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connectionStatus'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.licenseValidToLabel = Utils.findRequiredViewAsType(source, R.id.license_valid_to_label, "field 'licenseValidToLabel'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'login'");
    target.signInButton = view;
    signInButtonView = view;
    // The debouncing listener ignores repeat taps until the current one is handled, so a quick
    // double tap runs login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase_license, "field 'purchaseLicenseButton' and method 'purchaseLicense'");
    // The field gets the view cast to Button, which throws if the layout holds another type; the
    // listener goes on the uncast view.
    target.purchaseLicenseButton = Utils.castView(view, R.id.purchase_license, "field 'purchaseLicenseButton'", Button.class);
    purchaseLicenseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchaseLicense();
      }
    });
    target.licenseEndDate = Utils.findRequiredViewAsType(source, R.id.license_end_date, "field 'licenseEndDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionStatus = null;
    target.progressBar = null;
    target.licenseValidToLabel = null;
    target.statusText = null;
    target.signInButton = null;
    target.purchaseLicenseButton = null;
    target.licenseEndDate = null;

    // Detaching the listeners stops these views from holding the fragment through the anonymous
    // listener classes after unbinding.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    purchaseLicenseButtonView.setOnClickListener(null);
    purchaseLicenseButtonView = null;
  }
}
