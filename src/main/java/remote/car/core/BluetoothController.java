/*
 * Holds one RFCOMM socket to the car and writes command strings to it as raw bytes. `connect`
 * opens the socket with the serial port profile UUID, `send` writes to it, and `disconnect` closes
 * it and sets it to null. While the socket is null, both `send` and `disconnect` return without
 * doing anything. The adapter is looked up from the context on every call, so the constructor
 * never touches it.
 */
package remote.car.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Keeps the RFCOMM link to the car and writes its one-letter commands.
 */
public class BluetoothController {

    /**
     * The standard Bluetooth Serial Port Profile service UUID, which the car must advertise for
     * the socket to connect.
     */
    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The connected device's address; empty when not connected.
     */
    public String deviceAddress = "";

    private final Context context;
    /**
     * Non-null only between a successful `connect` and the next `disconnect`; `send` and
     * `disconnect` test it before use.
     */
    private BluetoothSocket socket;

    /**
     * Built before the activity is created, so the context is only used later.
     */
    public BluetoothController(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the context offers no Bluetooth service, and callers treat that as
     * disabled or unable to connect.
     */
    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Opens the serial link to the device; on failure nothing stays open.
     */
    public boolean connect(String address) {
        deviceAddress = address;
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null)
            return false;

        try {
            // `getRemoteDevice` throws `IllegalArgumentException` for a malformed address, which
            // is why the catch below includes it.
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
            socket.connect();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Closes and clears a socket that was created but failed to connect, so a later `send`
            // writes nothing.
            disconnect();
            return false;
        }
    }

    public void send(String command) {
        if (socket == null)
            return;

        try {
            // Each write failure is only logged, so callers cannot tell whether the command
            // reached the car.
            socket.getOutputStream().write(command.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        if (socket == null)
            return;

        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when `close` threw, so the controller always counts as disconnected
        // afterwards.
        socket = null;
    }

    /**
     * Stops the car; the link stays open for the next command.
     */
    public void stop() {
        send("S");
    }
}
