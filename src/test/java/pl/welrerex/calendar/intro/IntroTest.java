/*
 * Robolectric tests that drive the first-run slides of AppIntroActivity. They cover the terms and
 * shift system slides, which end the intro and open MainActivity, and the automatic backup slide
 * with its storage permission. They also cover the login button, which goes through
 * AccountActivity and then returns to the pager. Each slide is reached by moving the pager to its
 * index and idling, so the fragment's view exists before anything in it is clicked.
 */
package pl.welrerex.calendar.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.account.AccountActivity;
import pl.welrerex.calendar.account.AccountTest;

/** U01, U02, U03: the first-run intro's slides. */
public class IntroTest extends AppTest {

    @Test
    public void acceptingTheTermsAndChoosingAShiftSystemLeadsToTheCalendar() {
        AppIntroActivity intro = startIntro();
        ListView shifts = slide(intro, 3).getView().findViewById(R.id.shift_types_list);
        // Position 1 of the shift list is FOUR_24H, as the stored value below shows; while the
        // terms are not accepted, the click only shows a toast.
        shifts.performItemClick(null, 1, 1);
        assertEquals(intro.getString(R.string.you_have_to_accept_terms), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("pref.shift.system"));
        assertNull(shadowOf(intro).getNextStartedActivity());

        // The terms slide's switch shares the switch_backup id; clicking it stores the acceptance.
        slide(intro, 2).getView().findViewById(R.id.switch_backup).performClick();
        assertTrue(prefs().getBoolean("pref.terms.accepted", false));
        shifts.performItemClick(null, 1, 1);
        assertEquals("FOUR_24H", prefs().getString("pref.shift.system", null));
        // Choosing a shift system after accepting the terms ends the first run, opens MainActivity
        // and finishes the intro.
        assertFalse(prefs().getBoolean("pref.is.first.run", true));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void autoBackupIsStoredOnlyWithTheStoragePermission() {
        AppIntroActivity intro = startIntro();
        IntroAutoBackupFragment backup = (IntroAutoBackupFragment) slide(intro, 1);
        View toggle = backup.getView().findViewById(R.id.switch_backup);
        assertTrue(backup.switchCompat.isChecked());   // on, as automatic backup is by default
        // Switching off stores the backup as disabled.
        toggle.performClick();
        assertFalse(AppPreferences.isAutoBackupEnabled(app));
        // Switching back on without the storage permission still leaves the backup disabled.
        toggle.performClick();
        assertFalse(AppPreferences.isAutoBackupEnabled(app));
        // A denied answer to request code 11 turns the switch back off.
        backup.onRequestPermissionsResult(11, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(backup.switchCompat.isChecked());
        assertFalse(AppPreferences.isAutoBackupEnabled(app));

        // With the permission granted, switching on stores the backup as enabled at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        toggle.performClick();
        assertTrue(AppPreferences.isAutoBackupEnabled(app));
    }

    @Test
    public void loginFromTheIntroGoesThroughTheAccountScreenToTheNextSlide() {
        AppIntroActivity intro = startIntro();
        // The login button on slide 0 starts AccountActivity for a result.
        slide(intro, 0).getView().findViewById(R.id.button_go_to_login).performClick();
        Intent login = shadowOf(intro).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());

        // The account screen is built from the very intent the intro started, so its result can be
        // matched back to that request.
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, login).setup();
        AccountTest.signIn(account.get(), "u03@example.com");
        View next = account.get().findViewById(R.id.next);
        // Sign-in completes asynchronously, and the Next button becomes visible once it is done.
        AccountTest.await(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        assertTrue(account.get().isFinishing());

        // Feeds the account screen's result code and data back to the intro, which then moves its
        // pager to slide 1.
        shadowOf(intro).receiveResult(login, shadowOf(account.get()).getResultCode(), shadowOf(account.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, intro.getPager().getCurrentItem());
    }

    private static AppIntroActivity startIntro() {
        return Robolectric.buildActivity(AppIntroActivity.class).setup().get();
    }

    private static Fragment slide(AppIntroActivity intro, int index) {
        // Jumps without smooth scrolling, then idles so the slide's fragment view gets created;
        // the slide at that index in getSlides is returned.
        intro.getPager().setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        return intro.getSlides().get(index);
    }
}
