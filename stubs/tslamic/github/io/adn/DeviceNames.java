package tslamic.github.io.adn;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for tslamic's AndroidDeviceNames: the name is made from android.os.Build's
 * MANUFACTURER and MODEL (no lookup table), the fallback when the model is unknown.
 */
public final class DeviceNames {

    private DeviceNames() {
    }

    public static String getCurrentDeviceName(String fallback) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        if (TextUtils.isEmpty(model) || "unknown".equalsIgnoreCase(model)) {
            return fallback;
        }
        if (TextUtils.isEmpty(manufacturer) || "unknown".equalsIgnoreCase(manufacturer)
                || model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
