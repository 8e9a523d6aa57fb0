package pl.welrilin.p24lib.config;

import java.util.HashMap;

/**
 * Stand-in for the payment SDK's config map (key to text value). The default config is empty.
 */
public class DefaultConfig extends HashMap<String, String> {

	public static DefaultConfig createDefault() {
		return new DefaultConfig();
	}
}
