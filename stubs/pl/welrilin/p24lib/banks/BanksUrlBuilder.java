package pl.welrilin.p24lib.banks;

import android.net.Uri;

/**
 * Stand-in for the payment SDK's builder of the banks-list download address. The payment
 * gateway is not rebuilt: the host is under the reserved .invalid domain, so the address never
 * resolves, and nothing in the app calls it.
 */
public final class BanksUrlBuilder {

	private BanksUrlBuilder() {
	}

	public static Uri build(BankKey bankKey, String banksFileVersion) {
		return new Uri.Builder()
				.scheme("https")
				.authority("banks.invalid")
				.appendPath("banks.zip")
				.appendQueryParameter("key", String.valueOf(bankKey))
				.appendQueryParameter("version", banksFileVersion)
				.build();
	}
}
