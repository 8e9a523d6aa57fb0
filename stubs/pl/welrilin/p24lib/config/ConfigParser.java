package pl.welrilin.p24lib.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the payment SDK's config parser: a flat JSON object becomes a DefaultConfig
 * (values as text). Empty or broken JSON gives an empty config.
 */
public final class ConfigParser {

	private ConfigParser() {
	}

	public static DefaultConfig parse(String json) {
		DefaultConfig config = DefaultConfig.createDefault();
		if (json == null || json.trim().isEmpty()) {
			return config;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				config.put(key, object.optString(key));
			}
		} catch (JSONException e) {
			config.clear();
		}
		return config;
	}
}
