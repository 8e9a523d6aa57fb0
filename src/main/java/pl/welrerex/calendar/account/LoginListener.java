/*
 * Callback for code that must react once a user signs in successfully.
 */
package pl.welrerex.calendar.account;

public interface LoginListener {
    void onSuccessfulLogin();
}
