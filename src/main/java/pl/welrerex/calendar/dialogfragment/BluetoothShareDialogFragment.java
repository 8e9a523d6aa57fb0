/*
 * Offers to receive a schedule or to send it to a paired Bluetooth device. onCreateDialog lists a
 * receive row first and then one row per bonded device, so row which maps to device which - 1.
 * send serializes the database to JSON on a new thread, connects an RFCOMM socket on SOCKET_UUID,
 * writes all the bytes and closes the socket. It reports success or failure with a toast posted to
 * the main thread.
 */
package pl.welrerex.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.activity.BluetoothRecieveActivity;
import pl.welrerex.calendar.base.BaseDialogFragment;
import pl.welrerex.calendar.utils.BackupManager;

/**
 * Sending side of the Bluetooth schedule transfer. The first row starts BluetoothRecieveActivity;
 * each further row sends the whole database as JSON to one paired device, which reads until the
 * socket closes.
 */
public class BluetoothShareDialogFragment extends BaseDialogFragment {
    private static final String TAG = "welrerex bluetooth";
    /**
     * Must match the UUID BluetoothRecieveActivity listens on.
     */
    private static final UUID SOCKET_UUID = UUID.fromString("a8bcf3a0-9af4-11e3-a5e2-0800200c9a66");

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.bluetooth_share_title);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the dialog is a plain message with an OK button and no rows.
        if (bluetoothAdapter == null) {
            builder.setMessage(R.string.bluetooth_share_no_adapter);
            builder.setPositiveButton(android.R.string.ok, null);
            return builder.create();
        }

        // getBondedDevices gives an empty set while Bluetooth is off.
        final List<BluetoothDevice> devices = new ArrayList<>(bluetoothAdapter.getBondedDevices());
        // The array is one longer than the device list because slot 0 holds the receive row.
        String[] items = new String[devices.size() + 1];
        items[0] = getString(R.string.bluetooth_share_receive);
        for (int i = 0; i < devices.size(); i++) {
            items[i + 1] = getString(R.string.bluetooth_share_send_to, devices.get(i).getName());
        }
        // The toast only warns; the dialog still opens with the receive row.
        if (devices.isEmpty()) {
            Toast.makeText(getActivity(), R.string.bluetooth_share_no_paired_devices, Toast.LENGTH_LONG).show();
        }
        builder.setItems(items, (dialog, which) -> {
            if (which == 0) {
                startActivity(new Intent(getActivity(), BluetoothRecieveActivity.class));
            } else {
                // The application context is passed because the dialog and its activity may be
                // gone before the sending thread finishes.
                send(getActivity().getApplicationContext(), bluetoothAdapter, devices.get(which - 1));
            }
        });
        return builder.create();
    }

    private static void send(final Context context, final BluetoothAdapter bluetoothAdapter, final BluetoothDevice device) {
        Toast.makeText(context, R.string.bluetooth_share_sending, Toast.LENGTH_SHORT).show();
        // The result toast is posted through a main-looper Handler because the worker thread has
        // no looper of its own.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BluetoothSocket socket = null;
            boolean sent = false;
            try {
                // The JSON is built before connecting, so an export failure never opens a socket.
                byte[] data = BackupManager.createJSONStringFromDatabase(context).getBytes(StandardCharsets.UTF_8);
                // Discovery slows the connection down, so it is stopped first.
                bluetoothAdapter.cancelDiscovery();
                socket = device.createRfcommSocketToServiceRecord(SOCKET_UUID);
                // connect blocks until it connects or fails, which is why the whole send runs off
                // the main thread.
                socket.connect();
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
                // sent becomes true only after both the write and the flush succeed; any exception
                // leaves it false.
                sent = true;
            } catch (Exception e) {
                Log.e(TAG, "Sending failed: " + e.getMessage());
            } finally {
                // Closing the socket ends the stream, which tells the receiver the data is complete.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The flag is copied to a final local so the posted lambda can capture it.
            final boolean success = sent;
            handler.post(() -> Toast.makeText(context, success ? R.string.bluetooth_share_sent
                    : R.string.bluetooth_share_failed, Toast.LENGTH_LONG).show());
        }).start();
    }
}
