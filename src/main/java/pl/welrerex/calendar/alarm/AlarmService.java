/*
 * Plays a looping alarm sound while the service runs, with the volume rising from silence and,
 * when the alarm type's settings allow, a repeating vibration. onStartCommand reads the alarm type
 * from the intent, takes a short wake lock that turns the screen on, then calls startPlayer.
 * startPlayer picks the sound through getRingtone, starts the player, and schedules the vibration
 * and volume runnables on one background HandlerThread. The player and the volume level are shared
 * between the main thread and that thread. Playback ends when the service is destroyed, when the
 * player reports an error, or when setup throws; the first two also cancel the pending vibration
 * and volume steps.
 */
package pl.welrerex.calendar.alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.base.BaseService;

public class AlarmService extends BaseService {
	/**
	 * Each pulse lasts 500 ms and the next one is posted 500 + 1000 ms later, so a pulse starts
	 * every 1500 ms.
	 */
	private final static int DURATION_OF_VIBRATION = 500;
	private final static int VIBRATE_DELAY_TIME = 1000;
	/**
	 * Volume goes up 0.01 every 600 ms, so going from 0 to 1.0 takes about 100 steps, roughly a
	 * minute.
	 */
	private static final float VOLUME_INCREASE_STEP = 0.01f;
	private static final int VOLUME_INCREASE_DELAY = 600;
	private static final float MAX_VOLUME = 1.0f;

	@Inject
	AppPreferences appPreferences;

	private MediaPlayer mPlayer;
	private Vibrator mVibrator;
	private float mVolumeLevel = 0f;

	/**
	 * onCreate replaces this with a handler on the background thread, and every vibration and
	 * volume step runs there.
	 */
	private Handler vibratorHandler = new Handler();

	private PowerManager.WakeLock wakeLock;
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call a
	 * completion listener.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = (player, what, extra) -> {
		Crashlytics.log(getClass().getSimpleName() + ": MediaPlayer error occurred: what= " + what + " extra=" + extra);
		player.stop();
		player.release();
		mPlayer = null;
		vibratorHandler.removeCallbacksAndMessages(null);
		stopSelf();
		return true;
	};
	private AlarmType alarmType = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		HandlerThread handlerThread = new HandlerThread("alarm_service");
		handlerThread.start();
		vibratorHandler = new Handler(handlerThread.getLooper());

		// Must run before onStartCommand, which reads appPreferences through startPlayer.
		getAppComponent().inject(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent: the default sound rings.
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey(AlarmController.EXTRA_ALARM_TYPE)) {
			alarmType = (AlarmType)intent.getSerializableExtra(AlarmController.EXTRA_ALARM_TYPE);
		}
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, ":AlarmService" );
		// The lock ends by itself after 5000 ms; ON_AFTER_RELEASE keeps the screen lit a little
		// longer, and onDestroy releases it sooner if it is still held.
		wakeLock.acquire(5000);
		startPlayer();

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if(mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if(wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
		// Pending runnables are removed before the looper quits, so no vibration or volume step is
		// left waiting on a stopped thread.
		vibratorHandler.removeCallbacksAndMessages(null);
		vibratorHandler.getLooper().quitSafely();
		super.onDestroy();
	}

	private void startPlayer() {

		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(mErrorListener);
		try {
			// Vibration needs a known alarm type, so a sticky restart without an intent only plays
			// sound.
			if (alarmType != null && appPreferences.getVibrationsEnabled(alarmType)) {
				//VIBRATE
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibratorHandler.post(vibrationRunnable);
			}
			String ringtone = getRingtone();
			mPlayer.setDataSource(this, Uri.parse(ringtone));
			mPlayer.setLooping(true);
			mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			// Starts at mVolumeLevel, which is 0 on a fresh service, so the sound begins silent;
			// prepare blocks until the source is ready.
			mPlayer.setVolume(mVolumeLevel, mVolumeLevel);
			mPlayer.prepare();
			mPlayer.start();
			// The first volume step runs 600 ms after playback starts.
			vibratorHandler.postDelayed(volumeRunnable, VOLUME_INCREASE_DELAY);

		} catch (Exception e) {
			// Any failure, such as an unreadable URI or a failed prepare, stops the service
			// instead of leaving a half-built player.
			Crashlytics.logException(e);
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
			stopSelf();
		}
	}

	private String getRingtone() {
		String ringtone = "";
		if(alarmType != null) {
			ringtone = appPreferences.getRingtone(alarmType);
		}
		// An empty string means no ringtone was chosen, or no alarm type was given, so the system
		// default alarm sound is used.
		if ("".equals(ringtone)) {
			ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
		}
		// SD card requires read permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only external media needs the runtime permission on API 23 and above; without it the
			// default alarm sound is used instead.
			if (ringtone.startsWith("content://media/external/")) {
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
					ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
				}
			}
		}
		return ringtone;
	}

	private Runnable vibrationRunnable = new Runnable() {
		@Override
		public void run() {
			mVibrator.vibrate(DURATION_OF_VIBRATION);
			// Reposts itself and keeps pulsing until the handler's callbacks are removed.
			vibratorHandler.postDelayed(vibrationRunnable, DURATION_OF_VIBRATION + VIBRATE_DELAY_TIME);
		}
	};

	private Runnable volumeRunnable = new Runnable() {
		@Override
		public void run() {
			// The ramp ends on its own once the player is gone or not playing, or the volume
			// reaches 1.0. The main thread may release the player meanwhile, which makes it
			// throw IllegalStateException; that ends the ramp too.
			MediaPlayer player = mPlayer;
			try {
				if(player != null && player.isPlaying() && mVolumeLevel < MAX_VOLUME) {
					mVolumeLevel += VOLUME_INCREASE_STEP;
					player.setVolume(mVolumeLevel, mVolumeLevel);
					vibratorHandler.postDelayed(volumeRunnable, VOLUME_INCREASE_DELAY);
				}
			} catch (IllegalStateException e) {
			}
		}
	};

}
