package pl.welrilin.p24lib.settings;

import pl.welrilin.p24lib.config.DefaultConfig;

/**
 * Stand-in for the payment SDK's feature settings holder: the feature is on only when the
 * current config says "featureEnabled": true.
 */
public final class PaymentConfig {

	private static final String FEATURE_ENABLED_KEY = "featureEnabled";

	private static DefaultConfig config = DefaultConfig.createDefault();

	private PaymentConfig() {
	}

	public static void setConfig(DefaultConfig newConfig) {
		config = newConfig != null ? newConfig : DefaultConfig.createDefault();
	}

	public static boolean isFeatureEnabled() {
		return Boolean.parseBoolean(config.get(FEATURE_ENABLED_KEY));
	}
}
