/*
 * Receives a backup from another device over Bluetooth and loads it. onCreate reports a missing
 * adapter. Otherwise it asks the user to switch Bluetooth on if needed and then to make the device
 * discoverable, and onActivityResult moves to the next step or finishes on cancel. Once the device
 * is discoverable, an AcceptThread waits on an RFCOMM server socket for one sender and hands the
 * socket to a ConnectedThread. That thread reads everything sent, passes it to BackupManager and
 * shows the outcome in a dialog on the UI thread. onDestroy closes both sockets so their blocked
 * threads end.
 */
package pl.welrerex.calendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.dialogfragment.AlertDialogFragment;
import pl.welrerex.calendar.utils.BackupManager;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

public class BluetoothRecieveActivity extends FragmentActivity{
	private static final String TAG = "welrerex bluetooth";
	private static final String DIALOG_NO_BLUETOOTH = "dialog.no.bluetooth";
	private static final int REQUEST_ENABLE_BT = 200;
	private static final int REQUEST_ENABLE_BT_DISCOVERABLE = 201;
	private static final String SOCKET_NAME = "welrerex.socket";
	/**
	 * The sender must connect with this same UUID for accept below to return its socket.
	 */
	private static final UUID SOCKET_UUID = UUID.fromString("a8bcf3a0-9af4-11e3-a5e2-0800200c9a66");
	public static final String EXTRA_BLUETOOTH_MODE_SEND = "extra.bluetooth.mode.send";

	private TextView statusText;
	private BluetoothAdapter bluetoothAdapter;
	private AcceptThread acceptThread;
	private ConnectedThread connectedThread;
	private static final int HANDLER_MESSAGE_READ = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_recieve);
		statusText = findViewById(R.id.statusText);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the device has no Bluetooth, so only the dialog is shown and nothing
		// listens.
		if(bluetoothAdapter == null){
			AlertDialogFragment dialog = new AlertDialogFragment();
			Bundle dialogArgs = new Bundle();
			dialogArgs.putString("arg.title", "Brak bluetooth");
			dialogArgs.putString("arg.message", "Twoje urządzenie nie wspiera bluetooth.");
			dialog.setArguments(dialogArgs);
			dialog.show(getSupportFragmentManager(), DIALOG_NO_BLUETOOTH);
		}else{
			if(!bluetoothAdapter.isEnabled()){
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(intent, REQUEST_ENABLE_BT);
			}else{
				proceedWithEnabledBluetooth();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_ENABLE_BT_DISCOVERABLE:
				// For the discoverable request, a granted result code is the duration, here 300,
				// rather than RESULT_OK, so only RESULT_CANCELED is tested.
				if (resultCode == Activity.RESULT_CANCELED) {
					finish();
				}else{
					enableRecieve();
				}
				break;
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_CANCELED) {
					finish();
				}else{
					proceedWithEnabledBluetooth();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(acceptThread != null){
			acceptThread.cancel();
		}
		if(connectedThread!= null){
			connectedThread.cancel();
		}
	}

	private void proceedWithEnabledBluetooth(){
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Keeps the device discoverable for 300 seconds, which is the window the sender has to
		// find it.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		startActivityForResult(discoverableIntent, REQUEST_ENABLE_BT_DISCOVERABLE);
	}

	private void enableRecieve(){
		// Closing the old server socket makes its blocked accept throw, so the old thread ends
		// before a new listener starts.
		if(acceptThread != null){
			acceptThread.cancel();
		}
		acceptThread = new AcceptThread();
		acceptThread.start();

	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread() {
			Log.d(TAG,"Started AcceptThred");
			// Use a temporary object that is later assigned to mmServerSocket,
			// because mmServerSocket is final
			BluetoothServerSocket tmp = null;
			try {
				tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord(SOCKET_NAME, SOCKET_UUID);
			} catch (IOException e) {
				// No socket to wait on, so run() ends at once: the user is told instead of waiting.
				statusText.setText("Nie można odbierać przez Bluetooth.");
			}
			mmServerSocket = tmp;
		}

		public void cancel() {
			try {
				if (mmServerSocket != null) mmServerSocket.close();
			} catch (IOException e) { }
		}

		public void run() {
			BluetoothSocket socket;
			// Wait for a single incoming connection
			try {
				do {
					// accept blocks until a sender connects; if listening failed, mmServerSocket
					// is null and the resulting exception is caught below, so the thread just
					// ends.
					socket = mmServerSocket.accept();
				} while (socket == null);
			} catch (Exception e) {
				return;
			}
			// This thread is not the UI thread, so the text view is changed only through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusText.setText(R.string.downloading_data);
				}
			});
			Log.d(TAG,"Odbieranie danych");
			manageConnectedSocket(socket);
		}
	}

	private void manageConnectedSocket(BluetoothSocket socket) {
		Log.d(TAG,"manageConnectedSocket");
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
        public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			Log.d(TAG,"ConnectedThread");
			InputStream tmpIn = null;

            try {
				tmpIn = socket.getInputStream();
			} catch (IOException e) { }

			mmInStream = tmpIn;
        }

        public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) { }
        }

		public void run() {
			Log.d(TAG,"ConnectedThread run");
			StringBuilder sb = new StringBuilder();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];  // buffer store for the stream
				int bytes;
				// read returns -1 only when the sender closes the connection, so that close marks
				// the end of the backup; a dropped link is logged and whatever arrived is still
				// parsed.
				while ((bytes = mmInStream.read(buffer)) != -1) {
					bs.write(buffer,0,bytes);
					sb.append(new String(buffer));
				}
			} catch (IOException e) {
				Log.e(TAG,"Exception while reading: " + e.getMessage());
			}
			// bs holds exactly the bytes read, for example 1500 bytes arriving as 1024 then 476,
			// decoded with the platform default charset.
			String answer = new String(bs.toByteArray());
			Log.d(TAG,answer);
			try {
				// Any failure to load shows an error dialog whose OK closes the activity; the
				// return skips the success dialog.
				BackupManager.loadBackupFromJSONString(getApplicationContext(), answer);
			}
			catch (Exception e){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothRecieveActivity.this);
						builder.setMessage("Wystąpił problem z pobieraniem gafiku.");
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								finish();
							}
						});
						builder.create().show();
					}
				});
				return;
			}


			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothRecieveActivity.this);
					builder.setMessage("Pomyślnie odebrano grafik.");
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
					builder.create().show();
					// Repaints the calendar cells so they show the loaded backup.
					CalendarCellViewManager.getInstance().repaintAll();
				}
			});
		}
    }

	/**
	 * Logs messages whose what is HANDLER_MESSAGE_READ and passes any other message to Handler's
	 * default handling.
	 */
	static class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MESSAGE_READ:
					// msg.obj must be a byte array here, or the cast throws.
					Log.d("message",msg.toString()+new String((byte[])msg.obj));
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}




}
