package altato.com.carino.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import remote.car.core.listeners.DeviceClickListener;
import remote.car.core.models.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import altato.com.carino.R;
import altato.com.carino.adapters.DeviceListAdapter;
import altato.com.carino.utilities.CustomProgressBar;

/**
 * Displays paired and new devices from the Bluetooth adapter allowing the user to select one and return them to the parent activity.
 */
public class DeviceListActivity extends Activity implements DeviceClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate. Each id must exist in the device_list layout, or
     * binding fails at startup.
     */
    @BindView(R.id.rcvPairedDeviceList)
    RecyclerView rcvPairedDeviceList;

    @BindView(R.id.rcvNewDeviceList)
    RecyclerView rcvNewDeviceList;

    @BindView(R.id.tvNewDevices)
    TextView tvNewDevices;

    @BindView(R.id.pbScan)
    ProgressBar pbScan;

    @BindView(R.id.customProgressBar)
    CustomProgressBar customProgressBar;

    /**
     * Not bound by annotation. It is looked up by hand in onCreate, so it is null until then.
     */
    Button scanButton;

    DeviceListAdapter pairedAdapter, newDeviceAdapter;

    /**
     * The adapters keep these lists by reference. Add entries here and notify the adapter; never
     * replace the list object.
     */
    List<DeviceInfo> pairedDevices = new ArrayList<>();
    List<DeviceInfo> newDevices = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Broadcast Receiver that detects discovery events from the Bluetooth adapter.
     * <p>
     * When discovery is done, the title is restored to {@link R.string#select_device} and, if there are no devices to list, {@link R.string#not_found} is showed.
     * <p>
     * When a new device is found it is added to the new devices list for later updates in the screen.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        // Handles both registered actions. Any other action falls through and does nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Bonded devices are skipped because they already appear in the paired list.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {

                    // A device reported again during the same scan is listed once.
                    for (DeviceInfo listed : newDevices)
                        if (listed.getAddress().equals(device.getAddress()))
                            return;

                    // The name can be null when the remote name has not been resolved, so a
                    // placeholder label is shown instead.
                    String name = device.getName() == null ? getString(R.string.unknown_device) : device.getName();
                    newDevices.add(new DeviceInfo(name, device.getAddress()));
                    // Full refresh; the whole new-device list is rebound on each found device.
                    newDeviceAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);

                // The adapter count mirrors newDevices, so this text reads not_found only when
                // discovery found nothing.
                if (newDeviceAdapter.getItemCount() == 0)
                    tvNewDevices.setText(getString(R.string.not_found));
                else
                    tvNewDevices.setText(getString(R.string.new_devices));

                // The button was hidden when the scan started. Showing it again as "rescan" lets
                // the user repeat discovery.
                scanButton.setText(getString(R.string.rescan));
                scanButton.setVisibility(View.VISIBLE);
                pbScan.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Starts the discovery process from the Bluetooth adapter.
     * If it is already discovering it will be cancelled first.
     */
    private void startScan() {
        // Without an adapter there is nothing to discover, and the title and progress indicator
        // are left unchanged.
        if (bluetoothAdapter == null) {
            return;
        }

        setProgressBarIndeterminateVisibility(true);
        setTitle(R.string.scanning);

        // A running discovery is cancelled first, so each scan starts a fresh inquiry with an
        // empty new-device list.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        newDevices.clear();
        newDeviceAdapter.notifyDataSetChanged();
        bluetoothAdapter.startDiscovery();
    }

    /**
     * When the scan button is clicked, the scanning begins and the button is hidden.
     */
    private void onScanClick(View view) {
        // When there is no adapter the button stays visible and nothing changes.
        if (bluetoothAdapter == null) {
            return;
        }

        startScan();

        pbScan.setVisibility(View.VISIBLE);
        // Hidden until ACTION_DISCOVERY_FINISHED makes it visible again.
        view.setVisibility(View.GONE);
    }

    /**
     * Triggered when a list item is clicked.
     *
     * @param deviceInfo contains name and address of clicked device.
     */
    @Override
    public void onDeviceClick(DeviceInfo deviceInfo) {

        // The overlay is shown while the activity returns its result.
        customProgressBar.setVisibility(View.VISIBLE);
        customProgressBar.setClickable(false);

        // Discovery is stopped before handing the device back, because the caller connects to it
        // next.
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        Intent intent = new Intent();
        // These extra keys must match the ones MainActivity reads in onActivityResult.
        intent.putExtra("bluetooth_address", deviceInfo.getAddress());
        intent.putExtra("bluetooth_name", deviceInfo.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        ButterKnife.bind(this);

        // Default result, so leaving with back returns RESULT_CANCELED and no device.
        setResult(Activity.RESULT_CANCELED);

        scanButton = findViewById(R.id.btnScan);
        scanButton.setOnClickListener(v -> onScanClick(v));

        // The new-device adapter is created before the receiver is registered, because onReceive
        // calls it.
        newDeviceAdapter = new DeviceListAdapter(this, newDevices, this);
        rcvNewDeviceList.setAdapter(newDeviceAdapter);

        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcvNewDeviceList.setLayoutManager(llm);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered twice with separate filters. The single
        // unregisterReceiver in onDestroy removes both registrations.
        this.registerReceiver(discoveryReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(discoveryReceiver, filter);

        // Get the local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Exits if Bluetooth is not available
        if (bluetoothAdapter == null) {

            pairedDevices.add(new DeviceInfo("DUMMY", "00:00:00:00:00:00"));
            // Returns early, so pairedAdapter is never created and the paired list gets no
            // adapter.
            return;
        }

        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedBondedDevices = bluetoothAdapter.getBondedDevices();

        // Adds the currently paired devices to the list
        if (pairedBondedDevices.size() > 0) {

            // The paired-devices label is shown only when at least one bonded device exists.
            findViewById(R.id.tvLabelPairedDevices).setVisibility(View.VISIBLE);
            // Unlike the discovery path, null names are passed through unchanged here.
            for (BluetoothDevice device : pairedBondedDevices)
                pairedDevices.add(new DeviceInfo(device.getName(), device.getAddress()));

        }

        pairedAdapter = new DeviceListAdapter(this, pairedDevices, this);
        rcvPairedDeviceList.setAdapter(pairedAdapter);

        final LinearLayoutManager pairedLLM = new LinearLayoutManager(this);
        pairedLLM.setOrientation(LinearLayoutManager.VERTICAL);
        rcvPairedDeviceList.setLayoutManager(pairedLLM);

    }

    @Override
    protected void onDestroy() {
        // Discovery is cancelled before unregistering, so no further broadcasts are started by
        // this screen.
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        // Unregister broadcast listeners
        this.unregisterReceiver(discoveryReceiver);
    }
}
