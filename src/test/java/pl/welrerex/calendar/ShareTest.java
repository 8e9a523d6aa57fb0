/*
 * Drives the rows of the calendar's share dialog (0 for SMS text, 1 for a screenshot, 2 for the
 * schedule photo, 3 for Bluetooth), the schedule-link dialog behind the graphic menu item, and the
 * Bluetooth receive screen. The Bluetooth test runs both phones in one process. The LinkedDevice
 * shadow, registered for the whole class, joins the sender's RFCOMM socket to the socket accepted
 * by the receiver's server, and the two are shared through static fields. A second shadow, applied
 * to one test only, makes listening fail so the receiver's error path can be checked.
 */
package pl.welrerex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.welrerex.calendar.activity.BluetoothRecieveActivity;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;

import hirondelle.date4j.DateTime;

/** The calendar's share menu and the schedule link (U36-U40, C26, C32). */
@Config(shadows = ShareTest.LinkedDevice.class)
public class ShareTest extends CalendarTest {

    /**
     * Taken once per test instance, so the month used when marking days and naming photo files
     * stays the same within a test.
     */
    private final DateTime today = DateTime.today(TimeZone.getDefault());

    /**
     * Opens the share dialog from the menu, picks the row by position, and returns the intent the
     * calendar started, or null if it started none.
     */
    private Intent share(int row) {
        clickMenu(R.id.share);
        pickRow("dialog.share", row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void monthsDutyDaysAsAnSmsText() {
        startCalendar("FOUR_24H");
        // Days 3 and 5 of the current month get SLUZBA and day 9 gets DYZUR.
        mark(DayAction.Action.SLUZBA, today.getYear(), today.getMonth(), 3, 5);
        mark(DayAction.Action.DYZUR, today.getYear(), today.getMonth(), 9);
        // While no app resolves the SMS view intent, this row shows a toast instead of starting
        // anything.
        share(0);
        assertEquals("Brak aplikacji do wysyłania SMS", ShadowToast.getTextOfLatestToast());

        // Registering a resolver for ACTION_VIEW with the SMS type lets the same row start an
        // activity.
        Intent sms = new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "pl.sms";
        info.activityInfo.name = "Sms";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, info);
        String text = share(0).getStringExtra("sms_body");
        assertTrue(text, text.startsWith("Grafik "));
        // The expected tail pins the exact line layout, spacing included, so any change to the
        // text format breaks this assertion; the heading before the colon depends on the month and
        // is checked only by its start.
        assertTrue(text, text.endsWith(":\nSłużba: 3,5\nDyżur:9"));
    }

    @Test
    public void screenshotShared() {
        // Reported as mounted before the activity starts, because the screenshot is written to the
        // app's storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startCalendar("FOUR_24H");
        Intent chooser = share(1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        File screen = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The image must be saved under a fixed name in MAIN_DIRECTORY, so every screenshot share
        // uses the same path.
        assertEquals(new File(ShiftCalendarApplication.MAIN_DIRECTORY, "screen.png"), screen);
        // A non-empty file shows that the screen was actually drawn and compressed.
        assertTrue(screen.length() > 0);
    }

    @Test
    public void schedulePhotoShared() throws IOException {
        // The photo file is named month-year.jpg in PHOTO_DIRECTORY; for example, May 2024 gives
        // 5-2024.jpg, since DateTime months run from 1. Deleting it first makes the missing-photo
        // branch run even if an earlier run left the file behind.
        File photo = new File(ShiftCalendarApplication.PHOTO_DIRECTORY, today.getMonth() + "-" + today.getYear() + ".jpg");
        photo.delete();
        startCalendar("FOUR_24H");
        share(2);
        // Without the file, the row answers with an alert dialog instead of starting a share.
        assertEquals("Brak zdjęcia grafiku na ten miesiąc", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        photo.getParentFile().mkdirs();
        // An empty file is enough here, because the test checks only the MIME type and the file
        // URI that is passed on.
        photo.createNewFile();
        Intent send = share(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Types the link into the schedule-link dialog, saves it, and opens it with the next tap. */
    private Intent saveAndOpenLink(String typed) {
        startCalendar("FOUR_24H");
        clickMenu(R.id.graphic);
        // The dialog is found by its "dialog_graphic" tag; text typed into documentURL is saved by
        // the positive button.
        android.app.Dialog dialog = this.<GraphicDialogFragment>fragment("dialog_graphic").getDialog();
        ((EditText) dialog.findViewById(R.id.documentURL)).setText(typed);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Once a link is saved, the same menu item opens it with ACTION_VIEW instead of showing
        // the dialog.
        clickMenu(R.id.graphic);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        return open;
    }

    @Test
    public void scheduleLinkSavedAndOpened() {
        // Surrounding spaces are trimmed and https is added when no scheme was typed; the
        // documentURL preference holds the same normalised form.
        assertEquals("https://grafik.example.org/maj", saveAndOpenLink(" grafik.example.org/maj ").getDataString());
        assertEquals("https://grafik.example.org/maj", prefs().getString("documentURL", null));
    }

    @Test
    public void scheduleLinkWithItsOwnSchemeKept() {
        // A link typed with an explicit http scheme is opened unchanged.
        assertEquals("http://intranet.example/plan", saveAndOpenLink("http://intranet.example/plan").getDataString());
    }

    /** The paired phone: the socket the sender opens to it writes into the receiving phone's socket. */
    @Implements(BluetoothDevice.class)
    public static class LinkedDevice extends ShadowBluetoothDevice {
        /**
         * The socket accepted on the receiving side; the test must set it before the sender calls
         * createRfcommSocketToServiceRecord, which reads it.
         */
        static BluetoothSocket receiving;
        /**
         * The socket handed to the sender, kept so the test can release its blocked connect.
         */
        static BluetoothSocket sending;
        /**
         * A latch of one that is shared by the class: it opens when the first socket is created
         * and then stays open.
         */
        static final CountDownLatch connecting = new CountDownLatch(1);

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            sending = super.createRfcommSocketToServiceRecord(uuid);
            // Bytes the sender writes are fed into the input stream of the receiving socket.
            shadowOf(sending).setOutputStream(shadowOf(receiving).getInputStreamFeeder());
            // connect() now blocks until unblockConnect, which gives the test a point at which to
            // empty the database before any data arrives.
            shadowOf(sending).blockConnect();
            connecting.countDown();
            return sending;
        }
    }

    /**
     * Reads, by reflection, a private field declared on the object's runtime class itself
     * (superclasses are not searched); a wrong name throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void scheduleSentOverBluetoothIsReadBackByTheReceiver() throws Exception {
        // An enabled adapter with this single bonded device gives the sender a phone to send to.
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(phone).setName("Telefon Ani");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(phone));
        startCalendar("FOUR_24H");
        // These two SLUZBA days in May 2024 are what the receiver must hold at the end.
        mark(DayAction.Action.SLUZBA, 2024, 5, 2, 6);

        // The receiving phone: the share menu's first Bluetooth row starts the receiver.
        share(3);
        // Row 0 of the Bluetooth dialog starts the receiving screen.
        pickRow("dialog.bluetooth.share", 0);
        Intent receive = shadowOf(activity).getNextStartedActivity();
        BluetoothRecieveActivity receiver = Robolectric.buildActivity(BluetoothRecieveActivity.class, receive).setup().get();
        // The receiver first asks to become discoverable, and a RESULT_OK reply lets it start
        // listening on its accept thread.
        Intent discoverable = shadowOf(receiver).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        shadowOf(receiver).receiveResult(discoverable, Activity.RESULT_OK, null);
        Thread accept = (Thread) field(receiver, "acceptThread");
        // The paired phone is connected to the receiver's server socket, and the socket that the
        // server accepts becomes the one the sender's output feeds.
        LinkedDevice.receiving = shadowOf((BluetoothServerSocket) field(accept, "mmServerSocket")).deviceConnected(phone);

        // The sending phone sends its schedule; the receiving one has none until it arrives.
        clickMenu(R.id.share);
        pickRow("dialog.share", 3);
        // Row 1 of the Bluetooth dialog sends the schedule to the bonded device; the sending side
        // obtains its socket through LinkedDevice.
        pickRow("dialog.bluetooth.share", 1);
        // Waits up to ten seconds for the sender to create its socket, after which the static
        // sending field is set.
        assertTrue(LinkedDevice.connecting.await(10, TimeUnit.SECONDS));
        // Both phones share one database, so it is emptied while the sender is held in connect;
        // the final count of 2 must then come from what the receiver wrote.
        DatabaseHelper.getDayActionDAO().deleteAll();
        shadowOf(LinkedDevice.sending).unblockConnect();
        // Joining the accept and connected threads, each with a ten-second limit, lets the
        // transfer finish before the looper is idled to show the result dialog.
        accept.join(10000);
        ((Thread) field(receiver, "connectedThread")).join(10000);
        idle();
        assertEquals("Pomyślnie odebrano grafik.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(2, DatabaseHelper.getDayActionDAO().getAll().size());
    }

    /** Bluetooth that cannot listen any more, e.g. turned off meanwhile. */
    @Implements(BluetoothAdapter.class)
    public static class NotListening extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Every listen attempt fails, as it would with Bluetooth switched off.
            throw new IOException("Bluetooth off");
        }
    }

    /** The receiver says when it cannot listen, and the user can leave it without a crash. */
    @Test
    @Config(shadows = NotListening.class)
    public void receiverThatCannotListenSaysSo() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<BluetoothRecieveActivity> receiver = Robolectric.buildActivity(BluetoothRecieveActivity.class).setup();
        Intent discoverable = shadowOf(receiver.get()).getNextStartedActivityForResult().intent;
        // Confirming discoverability makes the receiver try to listen, which fails through
        // NotListening.
        shadowOf(receiver.get()).receiveResult(discoverable, Activity.RESULT_OK, null);

        // The failure is reported in the statusText view.
        assertEquals("Nie można odbierać przez Bluetooth.",
                ((TextView) receiver.get().findViewById(R.id.statusText)).getText().toString());
        // Destroying the screen after the failed listen must not throw.
        receiver.destroy();
    }
}
