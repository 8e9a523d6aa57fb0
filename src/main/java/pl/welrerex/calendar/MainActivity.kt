/*
 * Hosts the main screen: a navigation drawer whose items swap fragments in one container, plus
 * start-up dialogs and backup import. onCreate injects dependencies, wires the drawer, shows the
 * calendar, then uses AppPreferences to pick at most one of the licence and rating dialogs. Drawer
 * selections, the alarm switch and the back key all replace the fragment in R.id.main_container,
 * using tags that later lookups depend on. In the PGE_APP variant the activity listens for
 * shared-preference changes through BrigadeColorChanges and BrigadeNumberChanges to restyle the
 * drawer header, and removes those listeners in onDestroy. Data is sent to the cloud each time the
 * activity stops.
 */
package pl.welrerex.calendar

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.ipaulpro.afilechooser.utils.FileUtils
import hirondelle.date4j.DateTime
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.TimeZone
import javax.inject.Inject
import pl.welrerex.calendar.account.AccountFragment
import pl.welrerex.calendar.account.AccountPreferences
import pl.welrerex.calendar.activity.AboutFragment
import pl.welrerex.calendar.activity.HelpFragment
import pl.welrerex.calendar.alarm.AlarmController
import pl.welrerex.calendar.base.BaseActivity
import pl.welrerex.calendar.event.RefreshCalendarEvent
import pl.welrerex.calendar.event.RxBus
import pl.welrerex.calendar.payments.PaymentMethodSelectionActivity
import pl.welrerex.calendar.preference.AlarmPreferencesFragment
import pl.welrerex.calendar.preference.BrigadeColorChanges
import pl.welrerex.calendar.preference.BrigadeColorChangesListener
import pl.welrerex.calendar.preference.BrigadeNumberChanges
import pl.welrerex.calendar.preference.BrigadeNumberChangesListener
import pl.welrerex.calendar.preference.PreferenceFragment
import pl.welrerex.calendar.statistics.StatisticsDialogFragment
import pl.welrerex.calendar.sync.SyncController
import pl.welrerex.calendar.utils.AppVariant
import pl.welrerex.calendar.utils.BackupManager
import pl.welrerex.calendar.utils.CalendarCellViewManager
import pl.welrerex.calendar.utils.getVariant

class MainActivity : BaseActivity(), BrigadeColorChangesListener, BrigadeNumberChangesListener {
    /**
     * The lazy view lookups only work after setContentView in onCreate, so none of these may be
     * read earlier.
     */
    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }
    private val navigationView by lazy { findViewById<NavigationView>(R.id.nav_view) }
    private val headerView by lazy { navigationView.getHeaderView(0) }
    /**
     * The order A, B, C, D matters: the stored brigade number is used directly as an index into
     * this list, and it matches the colour indexes 0 to 3 used in setColorToHeader.
     */
    private val brigadeLabels by lazy {
        listOf<TextView>(
            headerView.findViewById(R.id.brigade_name_A),
            headerView.findViewById(R.id.brigade_name_B),
            headerView.findViewById(R.id.brigade_name_C),
            headerView.findViewById(R.id.brigade_name_D),
        )
    }

    /**
     * Injected fields are only set by getAppComponent().inject in onCreate, so nothing may touch
     * them before that call.
     */
    @Inject
    lateinit var alarmController: AlarmController

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var rxBus: RxBus

    @Inject
    lateinit var preferences: AppPreferences

    /**
     * Kept as a field so the navigation listener can show or hide the title; it stays null if the
     * toolbar gives no support action bar, and every use is null-safe.
     */
    private var actionBar: ActionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        getAppComponent().inject(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        actionBar = supportActionBar
        actionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_menu)
            setDisplayHomeAsUpEnabled(true)
        }
        setupDrawerContent(navigationView)
        drawerLayout.addDrawerListener(createDrawerListener())
        // The first calendar is tagged CURRENT_FRAGMENT_TAG.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, CalendarFragment(), CURRENT_FRAGMENT_TAG).commit()
        // The start counter only grows while the rating dialog is still enabled, and it grows
        // before the check below, so this start already counts.
        val isEnabled = preferences.isPlayStoreDialogEnabled(this)
        if (isEnabled) {
            preferences.incrementAppStartedCounter()
        }
        // The licence reminder takes priority, so at most one of the two dialogs appears on a
        // start.
        if (preferences.showLicenceReminderDialog(this)) {
            showLicenceReminderDialog()
        } else if (isEnabled && preferences.shouldBeShownPlayStoreRatingDialog()) {
            showPlayStoreRatingDialog()
        }
        // Statistics consent is asked at each start until it is answered.
        if (savedInstanceState == null && !sharedPreferences.getBoolean(ShiftCalendarApplication.PREFERENCE_STATISTICS_DIALOG_SHOWN, false)) {
            StatisticsDialogFragment().show(fragmentManager, "dialog.statistics")
        }
        // Colour and brigade listeners are registered only in PGE_APP; other variants hide the
        // colour block in the header.
        if (AppVariant.PGE_APP == getVariant()) {
            // The shared preferences listeners are registered first and the activity subscribes to
            // them second; onDestroy undoes this in reverse order.
            sharedPreferences.registerOnSharedPreferenceChangeListener(BrigadeColorChanges)
            sharedPreferences.registerOnSharedPreferenceChangeListener(BrigadeNumberChanges)
            BrigadeColorChanges.addListener(this)
            BrigadeNumberChanges.addListener(this)
            // Called once here so the stored brigade is bold and the stored colours are painted
            // before any change arrives.
            onBrigadeNumberChanged()
            onBrigadeColorChanged()
        } else {
            val shiftColorContainer: View = headerView.findViewById(R.id.shiftColorContainer)
            shiftColorContainer.visibility = View.GONE
        }
    }

    private fun setupDrawerContent(navigationView: NavigationView) {
        // The header email is read once here, so a login made later does not show until the
        // activity is created again.
        setupDrawerHeader()
        val aboutItem: MenuItem = navigationView.menu.findItem(R.id.nav_about)
        aboutItem.title = getString(R.string.about_app, BuildConfig.VERSION_NAME)
        val alarmItem = navigationView.menu.findItem(R.id.nav_alarms)
        // A click, not a checked-change listener, applies the new switch state, so setting
        // isChecked in code (as initSwitchView does) never triggers the alarm logic.
        val switchView = initSwitchView(alarmItem)
        switchView.setOnClickListener {
            createSwitchChangedListener(switchView)
        }
        navigationView.setNavigationItemSelectedListener {
            createNavigationViewItemSelectedListener(navigationView, it)
        }
    }

    private fun setupDrawerHeader() {
        val userEmailView: TextView = headerView.findViewById(R.id.username)
        val email = AccountPreferences.getUserEmail()
        // AccountPreferences returns the sentinel "invalid" when no user is stored; that case
        // shows the not-logged-in text instead.
        if (EMPTY_USER_EMAIL != email) {
            userEmailView.text = email
        } else {
            userEmailView.setText(R.string.not_logged_in)
        }
    }

    private fun initSwitchView(alarmItem: MenuItem): Switch {
        return (alarmItem.actionView as Switch).apply {
            // The switch shows on when either alarm is enabled; for example, work off and free day
            // on still shows it checked.
            isChecked = preferences.isWorkAlarmEnabled() || preferences.isFreeDayAlarmEnabled()
        }
    }

    /**
     * Despite the name, this applies the switch state. Turning it off saves each current flag into
     * its "was" flag and then disables it. Turning it on restores the saved flags. Example: work
     * on, free day off, switch off gives was=(on, off), is=(off, off); switching on again gives
     * is=(on, off). PGE_APP leaves the work alarm untouched in both directions.
     */
    private fun createSwitchChangedListener(switchView: Switch) {
        if (switchView.isChecked) {
            if (getVariant() != AppVariant.PGE_APP) {
                preferences.setIsWorkAlarmEnabled(preferences.wasWorkAlarmEnabled())
            }
            preferences.setIsFreeDayAlarmEnabled(preferences.wasFreeDayAlarmEnabled())
        } else {
            if (getVariant() != AppVariant.PGE_APP) {
                preferences.setWasWorkAlarmEnabled(preferences.isWorkAlarmEnabled())
            }
            preferences.setWasFreeDayAlarmEnabled(preferences.isFreeDayAlarmEnabled())
            if (getVariant() != AppVariant.PGE_APP) {
                preferences.setIsWorkAlarmEnabled(false)
            }
            preferences.setIsFreeDayAlarmEnabled(false)
        }
        // The next alarm is rescheduled from the flags just written, so this call must come after
        // them.
        alarmController.setupNextAlarm()
        // An open alarm settings screen is replaced with a new instance so it shows the flags just
        // changed; the lookup works because selectItem tags fragments with their simple class
        // name.
        val fragment = supportFragmentManager.findFragmentByTag(AlarmPreferencesFragment::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, AlarmPreferencesFragment(), AlarmPreferencesFragment::class.java.simpleName)
                .commit()
        }
    }

    private fun createNavigationViewItemSelectedListener(view: NavigationView, menuItem: MenuItem): Boolean {
        deselectAllItems(view)
        menuItem.isChecked = true
        drawerLayout.closeDrawers()
        // An empty title, or the calendar title, hides the action bar title; any other item shows
        // its own title.
        val title = menuItem.title as String
        if (title.isNotEmpty() && title != getString(R.string.calendar)) {
            actionBar?.setDisplayShowTitleEnabled(true)
            actionBar?.title = title
        } else {
            actionBar?.setDisplayShowTitleEnabled(false)
        }
        // selectItem must run after the checks above, which depend only on the menu item's title,
        // not on the fragment it creates.
        selectItem(menuItem.itemId)
        return true
    }

    /**
     * Goes one level deep: an item with a non-empty submenu has its children unchecked but keeps
     * its own checked state, and other items are unchecked directly.
     */
    private fun deselectAllItems(view: NavigationView) {
        for (nr in 0 until view.menu.size()) {
            val item = view.menu.getItem(nr)
            if (item.subMenu != null && item.subMenu.size() > 0) {
                for (nrSub in 0 until item.subMenu.size()) {
                    item.subMenu.getItem(nrSub).isChecked = false
                }
            } else {
                item.isChecked = false
            }
        }
    }

    /**
     * Each call creates a new fragment, and an unknown id falls back to the calendar. The simple
     * class name is the tag, so a calendar chosen here is tagged differently from the one onCreate
     * adds.
     */
    private fun selectItem(id: Int) {
        val fragment = when (id) {
            R.id.nav_calendar -> CalendarFragment()
            R.id.nav_account -> AccountFragment()
            R.id.nav_settings -> PreferenceFragment()
            R.id.nav_alarms -> AlarmPreferencesFragment()
            R.id.nav_help -> HelpFragment()
            R.id.nav_about -> AboutFragment()
            else -> CalendarFragment()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, fragment, fragment::class.java.simpleName)
            .commit()
    }

    private fun createDrawerListener(): DrawerLayout.DrawerListener {
        return object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            /**
             * Each time the drawer opens, the alarm switch is re-read from preferences, so changes
             * made on the alarm settings screen show up.
             */
            override fun onDrawerOpened(drawerView: View) {
                val navigationView = drawerView.findViewById<NavigationView>(R.id.nav_view)
                navigationView?.let {
                    val menu = it.menu
                    val alarmItem = menu.findItem(R.id.nav_alarms)
                    initSwitchView(alarmItem)
                }
            }

            override fun onDrawerClosed(drawerView: View) {}

            override fun onDrawerStateChanged(newState: Int) {}
        }
    }

    private fun showLicenceReminderDialog() {
        // The stored end time is an instant shown in the device's default time zone, formatted as
        // day, month, year, hour, minute.
        val licenseEndTime = AppPreferences.getLicenseEndTime(this)
        val dateTime = DateTime.forInstant(licenseEndTime, TimeZone.getDefault())
        val formattedDateTime = getString(
            R.string.date_time_format, dateTime.day, dateTime.month, dateTime.year, dateTime.hour, dateTime.minute
        )
        val alert = AlertDialog.Builder(this).create()
        with(alert) {
            setTitle(getString(R.string.expiring_licence_dialog_title))
            setMessage(
                getString(R.string.expiring_licence_dialog_message, formattedDateTime)
            )
            // The buy button opens PaymentMethodSelectionActivity; both buttons just dismiss, and
            // the dialog cannot be cancelled, so one of them must be pressed.
            setButton(
                AlertDialog.BUTTON_NEUTRAL,
                getString(R.string.buy_license_now)
            ) { dialog, _ ->
                startActivity(Intent(this@MainActivity, PaymentMethodSelectionActivity::class.java))
                dialog.dismiss()
            }
            setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.buy_license_later)
            ) { dialog, _ ->
                dialog.dismiss()
            }
            setCancelable(false)
            show()
        }
        // show() does not block, so the reminder is recorded as shown as soon as it appears,
        // whichever button is pressed later.
        preferences.setLastDateLicenceDialogShown()
    }

    private fun showPlayStoreRatingDialog() {
        val alert = AlertDialog.Builder(this).create()
        with(alert) {
            setTitle(getString(R.string.play_store_rating_dialog_title))
            setMessage(
                getString(R.string.play_store_rating_dialog_message, getString(R.string.app_name))
            )
            // Rating now and "never" both disable the dialog for good; only "remind later" keeps
            // it and restarts the start counter.
            setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.play_store_rating_dialog_rate_now)
            ) { dialog, _ ->
                preferences.setIsPlayStoreDialogEnabled(false)
                // A ".debug" part is removed from the application id so that, for example,
                // "x.debug" opens the store page for "x".
                val packageName = BuildConfig.APPLICATION_ID.replace(".debug", "")
                // The market: Uri is tried first; if no activity handles it, the web store page is
                // opened instead.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
                dialog.dismiss()
            }
            setButton(
                AlertDialog.BUTTON_NEUTRAL,
                getString(R.string.play_store_rating_dialog_remind_later)
            ) { dialog, _ ->
                preferences.clearAppStartedCounter()
                dialog.dismiss()
            }
            setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.play_store_rating_dialog_never)
            ) { dialog, _ ->
                preferences.setIsPlayStoreDialogEnabled(false)
                dialog.dismiss()
            }
            setCancelable(false)
            show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home/up action opens the drawer.
        return when (item.itemId) {
            android.R.id.home -> {
                drawerLayout?.openDrawer(GravityCompat.START)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        // Data is sent before super.onStop, on every stop, including when the app just goes to the
        // background.
        sendDataToCloud()
        super.onStop()
    }

    override fun onDestroy() {
        // The shared CalendarCellViewManager instance is cleared and dropped when this activity
        // goes away, so the next getInstance call starts fresh.
        CalendarCellViewManager.getInstance().resetData()
        CalendarCellViewManager.removeInstance()
        // Removal is limited to PGE_APP to match where onCreate registered the listeners.
        if (AppVariant.PGE_APP == getVariant()) {
            BrigadeColorChanges.removeListener(this)
            BrigadeNumberChanges.removeListener(this)
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(BrigadeColorChanges)
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(BrigadeNumberChanges)
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back leaves the activity only when the visible screen is the calendar, whichever tag it
        // has. Otherwise a new calendar replaces the current screen under CURRENT_FRAGMENT_TAG.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.main_container)
        if (currentFragment != null && currentFragment.isVisible && currentFragment is CalendarFragment) {
            super.onBackPressed()
        } else {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_container, CalendarFragment(), CURRENT_FRAGMENT_TAG)
                .commit()
            // After returning to the calendar, the drawer selection is reset and the first
            // top-level menu item is marked checked; the action bar title is not changed here.
            deselectAllItems(navigationView)
            navigationView.menu.getItem(0).isChecked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for REQUEST_CODE_BACKUP that resolves to a local path is read.
        // Anything else is ignored without a message.
        if (requestCode == ShiftCalendarApplication.REQUEST_CODE_BACKUP && resultCode == RESULT_OK) {
            // With no data Uri the method returns at once, so super.onActivityResult is skipped in
            // that case only.
            val uri: Uri = data?.data ?: return
            val path = FileUtils.getPath(this@MainActivity, uri)
            // FileUtils resolves the content Uri to a file path; null or non-local paths are
            // skipped without a message.
            if (path != null && FileUtils.isLocal(path)) {
                val file = File(path)
                try {
                    FileInputStream(file).use { fileInputStream ->
                        val buffer = ByteArray(file.length().toInt())
                        fileInputStream.read(buffer)
                        val json = String(buffer, Charset.defaultCharset())
                        BackupManager.loadBackupFromJSONString(applicationContext, json)
                        // Success shows a centred toast with a fixed message, then repaints every
                        // calendar cell and posts RefreshCalendarEvent on rxBus so subscribers
                        // reload the restored data.
                        val toast = Toast.makeText(applicationContext, "Wczytano", Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        CalendarCellViewManager.getInstance().repaintAll()
                        rxBus.send(RefreshCalendarEvent())
                    }
                } catch (e: RuntimeException) {
                    val toast = Toast.makeText(applicationContext, e.message, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } catch (e: IOException) {
                    val toast =
                        Toast.makeText(applicationContext, "Problem z odczytem pliku", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBrigadeColorChanged() {
        // A colour stored as 0, or missing, counts as unset and is filtered out, keeping the
        // header's current colour. Example: stored colours (0, red, 0, blue) paint only indexes 1
        // and 3, that is brigades B and D.
        val colorList = listOf(
            sharedPreferences.getInt(BRIGADE_A_COLOR, 0),
            sharedPreferences.getInt(BRIGADE_B_COLOR, 0),
            sharedPreferences.getInt(BRIGADE_C_COLOR, 0),
            sharedPreferences.getInt(BRIGADE_D_COLOR, 0)
        ).withIndex().filter { (_, v) -> v != 0 }
        colorList.forEach {
            setColorToHeader(it)
        }
    }

    private fun setColorToHeader(indexedValue: IndexedValue<Int>) {
        // Index 0 to 3 maps to the four header colour views; any other index gives id 0, which
        // findViewById cannot find, so nothing is painted.
        val res = when (indexedValue.index) {
            0 -> R.id.brigade_color_A
            1 -> R.id.brigade_color_B
            2 -> R.id.brigade_color_C
            3 -> R.id.brigade_color_D
            else -> 0
        }
        headerView.findViewById<View>(res)?.setBackgroundColor(indexedValue.value)
    }

    override fun onBrigadeNumberChanged() {
        // All labels are reset to normal first, so only the current brigade ends up bold.
        brigadeLabels.forEach {
            it.typeface = Typeface.DEFAULT
        }
        // A missing value gives -1 and leaves every label normal; stored values 0 to 3 select
        // brigade A to D by list position.
        val currentBrigadeIndex = sharedPreferences.getInt(SHARED_PREF_BRIGADE_NUMBER, -1)
        if (currentBrigadeIndex >= 0) {
            val textView = brigadeLabels[currentBrigadeIndex]
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        }
    }

    private fun sendDataToCloud() {
        // A new SyncController is created for each call; the sync itself is handled there.
        SyncController(this).sendAllDataToCloud(this, false)
    }

    companion object {
        private const val TAG: String = "MainActivity"
        /**
         * The tag that onCreate and onBackPressed give to the calendar fragment.
         */
        private const val CURRENT_FRAGMENT_TAG = "current_fragment"
        private const val EMPTY_USER_EMAIL = "invalid"
        /**
         * Shared-preference keys for the four brigade colours, read in index order 0 to 3 by
         * onBrigadeColorChanged.
         */
        private const val BRIGADE_A_COLOR = "color1"
        private const val BRIGADE_B_COLOR = "color2"
        private const val BRIGADE_C_COLOR = "color3"
        private const val BRIGADE_D_COLOR = "color4"
        /**
         * Shared-preference key holding the selected brigade index that onBrigadeNumberChanged
         * uses.
         */
        private const val SHARED_PREF_BRIGADE_NUMBER = "pge_brigade_key"
    }
}
