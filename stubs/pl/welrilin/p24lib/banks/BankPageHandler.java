package pl.welrilin.p24lib.banks;

import android.webkit.WebView;

import java.io.Serializable;

/**
 * Stand-in for the payment SDK's bank page handler interface, as BankPageInjector implements it.
 */
public interface BankPageHandler extends Serializable {

	String getUrl();

	void setWebView(WebView webView);

	String getLogoUrl();

	String getBankId();

	void inject();

	void exposeInterface();
}
