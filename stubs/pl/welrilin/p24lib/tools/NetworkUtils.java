package pl.welrilin.p24lib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the payment SDK's network helper: the ConnectivityManager type of the active
 * network (0 = mobile), or -1 when there is none.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null ? info.getType() : -1;
	}
}
