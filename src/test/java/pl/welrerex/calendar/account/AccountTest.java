/*
 * Tests the account screen against the backend reached through Backend.instance(). Signing in
 * through the Google sign-in activity registers the user and replaces local day actions with the
 * cloud copy, sign-in completes even if the screen is destroyed, and the licence and trial end
 * dates are shown. Server state is seeded synchronously with execute(), while the app's own calls
 * reply on OkHttp threads, so assertions about their effects go through await, which keeps running
 * the main looper. signIn and await are public static so that other tests can reuse them.
 */
package pl.welrerex.calendar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.StubSignInActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import hirondelle.date4j.DateTime;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.dto.UserDto;
import pl.welrerex.calendar.backend.sync.dto.DayActionDto;
import pl.welrerex.calendar.backend.sync.dto.SyncDataDto;
import pl.welrerex.calendar.backend.sync.dto.UserDataDto;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.intro.AppIntroActivity;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.Date;

/** U56/C31, U57: signing in on the account screen against the backend stand-in, and the licence it shows. */
public class AccountTest extends AppTest {

    @Test
    public void signingInRegistersTheUserAndPullsTheCloudCopy() throws Exception {
        // Another phone of the same user left a copy in the cloud.
        UserDto user = register("u56@example.com", System.currentTimeMillis());
        // The cloud copy carries the registered user's id and token, plus one SLUZBA day on 10 May
        // 2024 under FOUR_24H.
        SyncDataDto copy = new SyncDataDto();
        UserDataDto userData = new UserDataDto();
        userData.setUserId(user.getId());
        userData.setToken(user.getToken());
        copy.setUserData(userData);
        DayActionDto duty = new DayActionDto();
        duty.setAction("SLUZBA");
        duty.setDate(millis(2024, 5, 10));
        duty.setShiftSystem("FOUR_24H");
        copy.setDayActionDtos(Collections.singletonList(duty));
        // A reply code of 0 is required before the test goes on.
        assertEquals(0, Backend.instance().sendAllData(copy, 1).execute().body().getCode());
        // A local URLOP day that the cloud copy lacks; afterwards the database must hold only the
        // cloud's day, so local data is replaced, not merged.
        DatabaseHelper.getDayActionDAO().create(
                new DayAction(DateTime.forDateOnly(2024, 1, 1), DayAction.Action.URLOP, ShiftSystem.THREE_24H));

        Activity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        signIn(activity, "u56@example.com");
        // An enabled purchase button marks the arrival of the account reply; the pulled day
        // actions are awaited separately because the pull can finish later.
        await(activity.findViewById(R.id.purchase_license)::isEnabled);
        await(() -> DatabaseHelper.getDayActionDAO().getAll().size() == 1
                && DatabaseHelper.getDayActionDAO().getAll().get(0).getAction() == DayAction.Action.SLUZBA);

        assertEquals(user.getId(), AccountPreferences.getUserId());
        assertEquals(user.getToken(), AccountPreferences.getUserToken());
        DayAction pulled = DatabaseHelper.getDayActionDAO().getAll().get(0);
        // Truncating to the day ignores any time of day the stored date carries.
        assertEquals(DateTime.forDateOnly(2024, 5, 10), pulled.getDate().truncate(DateTime.Unit.DAY));
        assertEquals(ShiftSystem.FOUR_24H, pulled.getShiftSystem());
        // Once the user is signed in, the sign-in button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void leavingTheScreenDuringSignInStillSignsIn() throws Exception {
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class).setup();
        signIn(screen.get(), "left@example.com");
        // The screen is torn down right after the sign-in result is delivered, and the login must
        // still be saved.
        screen.pause().stop().destroy();

        await(AccountPreferences::isLoggedIn);
        assertEquals("left@example.com", AccountPreferences.getUserEmail());
    }

    @Test
    public void accountScreenShowsTheLicenceEndAndGrantsNoLicence() throws Exception {
        // The server account gets the local trial end from pref.demo.end.time as its end time.
        long trialEnd = prefs().getLong("pref.demo.end.time", -1);
        UserDto user = register("u57@example.com", trialEnd);
        // With id, email and token stored, the screen starts as logged in and the sign-in flow is
        // not needed.
        AccountPreferences.setUserId(user.getId());
        AccountPreferences.setUserEmail(user.getEmail());
        AccountPreferences.setUserToken(user.getToken());

        Activity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View purchase = activity.findViewById(R.id.purchase_license);
        await(purchase::isEnabled);

        // The values are compared in whole seconds; for example, 1715335200123 and 1715335200000
        // both give 1715335200.
        assertEquals(trialEnd / 1000, prefs().getLong("pref.demo.end.time", -1) / 1000);
        // The default of true makes the assertion fail if the flag is missing, not only if it is
        // set.
        assertFalse(prefs().getBoolean("pref.is.premoium.user", true));
        assertEquals(activity.getString(R.string.license_valid_till), text(activity, R.id.license_valid_to_label));
        // The date shown has its milliseconds dropped the same way (1715335200123 / 1000 * 1000 is
        // 1715335200000) before it is formatted with the local pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(trialEnd / 1000 * 1000),
                text(activity, R.id.license_end_date));
        assertEquals(activity.getString(R.string.logged_in_as, "u57@example.com"), text(activity, R.id.status));
    }

    @Test
    public void notLoggedInTheAccountScreenShowsTheTrialEndAndTheSignIn() {
        Activity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(activity.getString(R.string.demo_license_valid_till), text(activity, R.id.license_valid_to_label));
        // Without a login, the label and the date come from the local trial end.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(prefs().getLong("pref.demo.end.time", -1)), text(activity, R.id.license_end_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_license).getVisibility());
    }

    @Test
    public void anAccountTheServerDoesNotKnowIsLoggedOutAtTheNextStart() {
        // With the first run marked done, building AppIntroActivity is enough to start the check
        // of the stored account.
        prefs().edit().putBoolean("pref.is.first.run", false).commit();
        // An id and token that the server has no account for.
        AccountPreferences.setUserId(987654);
        AccountPreferences.setUserEmail("nobody@example.com");
        AccountPreferences.setUserToken("no-such-token");
        long end = prefs().getLong("pref.demo.end.time", -1);

        Robolectric.buildActivity(AppIntroActivity.class).setup();
        await(() -> !AccountPreferences.isLoggedIn());
        // Being logged out leaves the local trial end unchanged.
        assertEquals(end, prefs().getLong("pref.demo.end.time", -1));
    }

    /** Signs in on the account screen that the activity shows, through the sign-in stand-in's own screen. */
    public static void signIn(Activity activity, String email) {
        // The sign-in button starts StubSignInActivity; its intent is captured and run here as a
        // separate activity.
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent signInIntent = shadow.getNextStartedActivity();
        assertEquals(StubSignInActivity.class.getName(), signInIntent.getComponent().getClassName());

        ActivityController<StubSignInActivity> picker = Robolectric.buildActivity(StubSignInActivity.class, signInIntent).setup();
        View root = picker.get().findViewById(android.R.id.content);
        ((EditText) find(root, EditText.class)).setText(email);
        find(root, Button.class).performClick();
        ShadowActivity pickerShadow = shadowOf(picker.get());
        // Pressing the button sets a result and finishes the sign-in screen; that result code and
        // intent are then handed back to the account screen as the sign-in reply.
        assertTrue(picker.get().isFinishing());
        shadow.receiveResult(signInIntent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
    }

    /** Runs the main looper until the condition holds; the backend's replies come from OkHttp's threads. */
    public static void await(BooleanSupplier condition) {
        // Up to 1000 rounds of idle plus a 10 ms sleep, about ten seconds not counting time spent
        // in idle, before giving up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // A final idle runs any work posted by the last reply before the condition is checked one
        // last time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no reply from the backend stand-in", condition.getAsBoolean());
    }

    /**
     * Registers directly with the backend as another phone, with endMillis as the account's end
     * date; execute() blocks and returns the reply body with id, email and token.
     */
    private static UserDto register(String email, long endMillis) throws Exception {
        // This Date is the app's utils.Date, and its time is set after construction.
        Date end = new Date();
        end.setTime(endMillis);
        return Backend.instance().registerWithGoogle(email, "other-phone", false, end, "other-phone", "Phone").execute().body();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view, the root included, which is an instance of
     * type, or null if none is.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
