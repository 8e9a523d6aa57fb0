package pl.welrilin.p24lib.util;

/**
 * Stand-in for the payment SDK's constants: file and folder names under the app's files dir,
 * keys of the bank config maps, and javascript: formats (one %s each) that BankPageInjector
 * loads into a bank page. toString() gives the value. None is an address.
 */
public enum P24Constants {

	P24_BANK_DIR("payment_banks"),
	BANKS_FILE_NAME("banks.txt"),
	BANKS_FILE_VERSION("banks_version.txt"),
	BANKS_FILE_ZIP("/payment_banks.zip"),
	BANK_DIR_NAME("banks/"),
	FEATURE_CONFIG_FILE_NAME("feature_config.json"),
	USER_AGENT_FILE_NAME("user_agent.json"),
	COMMON_JS_FILE_NAME("common"),

	BANK_PARAM_1("name"),
	BANK_PARAM_2("logoUrl"),
	BANK_PARAM_3("code"),
	BANK_PARAM_7("cardEnabled"),
	BANK_PARAM_8("transferEnabled"),
	MIN_CHROME_VERSION("minChromeVersion"),

	JS_INTERFACE_PREFIX("bankInterface_"),
	INSERT_CSS_CONTENT_FORMAT_JS("javascript:(function(){var e=document.createElement('style');e.innerHTML='%s';document.head.appendChild(e);})()"),
	INSERT_JS_CONTENT_FORMAT_JS("javascript:(function(){var e=document.createElement('script');e.innerHTML='%s';document.body.appendChild(e);})()"),
	INSERT_JS_CONTENT_FORMAT_JS_2("javascript:(function(){%s})()"),
	SET_INTERFACE_NAME_FORMAT_JS("javascript:window.bankInterfaceName='%s';");

	private final String value;

	P24Constants(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
