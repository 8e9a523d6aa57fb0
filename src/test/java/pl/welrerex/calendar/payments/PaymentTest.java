/*
 * Robolectric tests of PaymentMethodSelectionActivity and its three payment method fragments.
 * Before each test a licence end five days ahead is stored. Each test finishes by checking that
 * this end time and the premium flag are unchanged, so opening or abandoning a payment grants no
 * licence. Backend replies arrive asynchronously, so await idles the main looper in a loop until a
 * result appears.
 */
package pl.welrerex.calendar.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.welrerex.calendar.CalendarTest;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.dto.UserDto;
import pl.welrerex.calendar.payments.google.GooglePaymentFragment;
import pl.welrerex.calendar.payments.sms.SmsPaymentFragment;
import pl.welrerex.calendar.payments.welrilin.Przelewy24PaymentFragment;
import pl.welrerex.calendar.utils.Date;
import pl.welrilin.p24lib.transfer.TransferActivity;

/** Buying a licence: each payment method opens and none grants a licence (U58-U61). */
public class PaymentTest extends CalendarTest {

    /**
     * End of the demo licence in epoch ms, compared after each test to show that no payment
     * extended it.
     */
    private long licenceEnd;

    @Before
    public void licenceEndsSoon() {
        // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms ahead, near enough for the calendar to show its
        // expiry reminder.
        licenceEnd = System.currentTimeMillis() + 5L * 24 * 60 * 60 * 1000;
        prefs().edit().putLong("pref.demo.end.time", licenceEnd).commit();
    }

    private void assertNoLicenceGranted() {
        assertEquals(licenceEnd, prefs().getLong("pref.demo.end.time", 0));
        assertFalse(prefs().getBoolean("pref.is.premoium.user", false));
    }

    /** Runs the main looper until the reply of the backend stand-in has been handled. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds of sleep in total,
        // before it fails with no reply.
        for (int i = 0; i < 1000; i++) {
            idle();
            T value = result.get();
            // The first non-null value ends the wait.
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply");
    }

    private PaymentMethodSelectionActivity openPayments() {
        return Robolectric.buildActivity(PaymentMethodSelectionActivity.class).setup().get();
    }

    @Test
    public void expiringLicenceReminderOpensThePaymentMethods() {
        // With the licence ending in five days, starting the calendar shows the reminder dialog,
        // whose neutral button leads to the payment methods.
        startCalendar("FOUR_24H");
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        reminder.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentMethodSelectionActivity.class.getName(), next.getComponent().getClassName());

        PaymentMethodSelectionActivity screen = Robolectric.buildActivity(PaymentMethodSelectionActivity.class, next).setup().get();
        // Each payment method is placed in its own container of the layout.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.payment_method_google_container) instanceof GooglePaymentFragment);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.payment_method_welrilin_container) instanceof Przelewy24PaymentFragment);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.payment_method_sms_container) instanceof SmsPaymentFragment);
        assertNotNull(screen.findViewById(R.id.buy_with_welrilin));
        assertNotNull(screen.findViewById(R.id.send_sms));
        assertNoLicenceGranted();
    }

    @Test
    public void smsPaymentComposesTheMessageForTheAccountOrTheDevice() {
        // Clearing ANDROID_ID makes the message fall back to the id stored under PREF_UNIQUE_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        PaymentMethodSelectionActivity screen = openPayments();
        screen.findViewById(R.id.send_sms).performClick();
        idle();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:00000", sms.getDataString());
        // No account and no ANDROID_ID: the message names the id kept for this device.
        assertEquals("LICENCJA " + prefs().getString("PREF_UNIQUE_ID", "?"), sms.getStringExtra("sms_body"));

        // Once an account is set, the message names the account's email instead.
        AccountPreferences.setUserId(7);
        AccountPreferences.setUserEmail("ania@example.org");
        // getNextStartedActivity has already consumed the first intent, so the check below reads
        // the second SMS intent.
        screen.findViewById(R.id.send_sms).performClick();
        idle();
        assertEquals("LICENCJA ania@example.org", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
        assertNoLicenceGranted();
    }

    @Test
    public void przelewy24PaymentLeftUnpaidGrantsNoLicence() throws Exception {
        // Registers an account through the backend synchronously with execute(), then stores its
        // id and email as the signed-in user.
        UserDto user = Backend.instance().registerWithGoogle("ania@example.org", "google-token", false, new Date(), "device", "Telefon")
                .execute().body();
        AccountPreferences.setUserId(user.getId());
        AccountPreferences.setUserEmail(user.getEmail());
        PaymentMethodSelectionActivity screen = openPayments();
        screen.findViewById(R.id.buy_with_welrilin).performClick();
        // Waits until the screen starts the transfer activity, which happens only after a backend
        // reply.
        Intent transfer = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());

        // The gateway stand-in is closed by the user and answers unpaid.
        TransferActivity gateway = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        // Backing out of the gateway sets its result, which is then fed back to the payment
        // screen.
        gateway.onBackPressed();
        shadowOf(screen).receiveResult(transfer, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        idle();
        // An unpaid result shows no thanks dialog and leaves the screen open.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("thanks_dialog"));
        assertFalse(screen.isFinishing());
        assertNoLicenceGranted();
    }

    @Test
    public void przelewy24PaymentWithoutAnAccountShowsTheServersRefusal() throws Exception {
        // No account is set, so the server refuses the payment and an error dialog appears.
        PaymentMethodSelectionActivity screen = openPayments();
        screen.findViewById(R.id.buy_with_welrilin).performClick();
        DialogFragment error = await(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("error_dialog"));
        // The dialog's title is passed in its arguments under arg.title.
        assertEquals("Błąd", error.getArguments().getString("arg.title"));
        // No transfer screen is started after the refusal.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNoLicenceGranted();
    }
}
