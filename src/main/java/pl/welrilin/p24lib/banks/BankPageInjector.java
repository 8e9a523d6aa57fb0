/*
 * Injects bank-specific scripts and styles into the WebView showing a bank page, and sets a
 * JavaScript interface name derived from the bank id. Contents come from BankManager, so its init
 * must already have run. Each injection is posted to the WebView's thread and delivered as a
 * loadUrl call built from a P24Constants format string. inject adds scripts before CSS, while
 * exposeInterface runs separately.
 */
package pl.welrilin.p24lib.banks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import pl.welrilin.p24lib.settings.PaymentConfig;
import pl.welrilin.p24lib.tools.NetworkUtils;
import pl.welrilin.p24lib.util.P24Constants;

public class BankPageInjector implements BankPageHandler {

	protected static final String commonJsFileName = P24Constants.COMMON_JS_FILE_NAME.toString();

	protected transient Context context;
	protected transient WebView webView;
	protected String bankId;
	protected String bankName;
	protected String url;
	protected String logoUrl;
	protected String secondaryUrl;
	protected String interfaceName;
	protected boolean cardEnabled;
	protected boolean transferEnabled;
	protected String tag = BankPageInjector.class.getSimpleName();

	/**
	 * url and secondaryUrl both take the info's logo URL, and logoUrl takes its bank code. getUrl
	 * and getLogoUrl return those values.
	 */
	public BankPageInjector(Context context, WebView webView, BankInfo info) {
		this.context = context;
		this.webView = webView;
		this.bankId = info.getBankId();
		this.bankName = info.getBankName();
		this.url = info.getLogoUrl();
		this.logoUrl = info.getBankCode();
		this.secondaryUrl = info.getLogoUrl();
		this.cardEnabled = info.isCardEnabled();
		this.transferEnabled = info.isTransferEnabled();
		this.interfaceName = P24Constants.JS_INTERFACE_PREFIX + this.bankId;
	}

	private void injectCss(final String css) {
		if (css != null && !css.equals("")) {
			// Posting runs loadUrl on the WebView's own thread, where WebView calls are required.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(String.format(P24Constants.INSERT_CSS_CONTENT_FORMAT_JS.toString(), css));
				}
			});
		}
	}

	private void injectJs(final String js, final boolean asScriptElement) {
		if (js != null) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					String jsWrapFormat;
					if (asScriptElement) {
						jsWrapFormat = P24Constants.INSERT_JS_CONTENT_FORMAT_JS.toString();
					} else {
						jsWrapFormat = P24Constants.INSERT_JS_CONTENT_FORMAT_JS_2.toString();
					}
					webView.loadUrl(String.format(jsWrapFormat, js));
				}
			});
		}
	}

	private void injectScripts() {
		//Return content of generic js (common to all banks)
		String commonJs = BankManager.getInstance().getJs(commonJsFileName);
		String jsFileContent = BankManager.getInstance().getJs(bankId);
		// With transfers enabled, the common and bank scripts are joined by a space and injected
		// once with the second format. Otherwise they are injected separately with the
		// script-element format, common first.
		if (transferEnabled) {
			injectJs(commonJs + " " + jsFileContent, false);
		} else {
			injectJs(commonJs, true);
			injectJs(jsFileContent, true);
		}
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	private void injectBankCss() {
		// CSS is injected only when the feature flag is on and the active network is mobile.
		if (PaymentConfig.isFeatureEnabled() && NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE) {
			injectCss(BankManager.getInstance().getCss(bankId));
		}
	}

	private void setInterfaceName() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(String.format(P24Constants.SET_INTERFACE_NAME_FORMAT_JS.toString(), interfaceName));
			}
		});
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	@Override
	public String getBankId() {
		return bankId;
	}

	@Override
	public void inject() {
		injectScripts();
		injectBankCss();
	}

	@Override
	public void exposeInterface() {
		setInterfaceName();
	}
}
