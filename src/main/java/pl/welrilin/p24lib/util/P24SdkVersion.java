/*
 * Reports the library's fixed SDK version string, ending in an Android suffix.
 */
package pl.welrilin.p24lib.util;

@APICommon
public class P24SdkVersion {

    public static String value() {
        return "3.5.26-android";
    }
}
