package pl.welrilin.p24lib.text;

/**
 * Stand-in for the payment SDK's UI texts (the one LoadingDialog shows).
 */
public final class Texts {

	public static String loadingMessage = "Ładowanie…";

	private Texts() {
	}
}
