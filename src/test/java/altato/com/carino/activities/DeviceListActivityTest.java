/*
 * Robolectric tests of `DeviceListActivity`. `setUp` gives the default shadow adapter one bonded
 * device with no name before the activity is built, so the paired list starts with exactly one
 * unnamed row. The tests click the scan button, feed found-device and discovery-finished
 * broadcasts, and drain the main looper after each one. They then check the title, labels, scan
 * button, progress bar, list rows and the result the activity finishes with.
 */
package altato.com.carino.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import altato.com.carino.R;
import altato.com.carino.utilities.CustomProgressBar;
import remote.car.core.models.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private BluetoothAdapter adapter;
    private BluetoothDevice paired;
    private DeviceListActivity activity;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        paired = device("00:00:00:00:00:01", null);
        // The bond state and the bonded set are both set before the activity is built, since the
        // paired list is read during setup.
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        activity.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Receivers run on the main looper, so it is drained before any assertion looks at the
        // changed views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView row(int list, int position, int field) {
        RecyclerView recycler = activity.findViewById(list);
        // A RecyclerView has no child rows until it is measured and laid out; the fixed 480 by 800
        // bounds are large enough for the few rows used here.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler.getChildAt(position).findViewById(field);
    }

    @Test
    public void listsPairedScansAndReturnsTheTappedDevice() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvLabelPairedDevices).getVisibility());
        TextView unnamed = row(R.id.rcvPairedDeviceList, 0, R.id.tvDeviceName);
        // A device whose name is null is shown with the unknown-device text and coloured red.
        assertEquals("UNKNOWN DEVICE", unnamed.getText().toString());
        assertEquals(activity.getColor(R.color.colorRed), unnamed.getCurrentTextColor());

        Button scan = activity.findViewById(R.id.btnScan);
        scan.performClick();
        assertTrue(adapter.isDiscovering());
        assertEquals(activity.getString(R.string.scanning), activity.getTitle().toString());
        assertEquals(View.GONE, scan.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbScan).getVisibility());

        broadcast(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:02", "Car"));
        // The second found device has no name, so at row 1 of the new list it shows the
        // unknown-device string.
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:00:00:00:00:03", null));
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals(activity.getString(R.string.select_device), activity.getTitle().toString());
        assertEquals(activity.getString(R.string.new_devices), ((TextView) activity.findViewById(R.id.tvNewDevices)).getText().toString());
        assertEquals(activity.getString(R.string.rescan), scan.getText().toString());
        assertEquals(View.VISIBLE, scan.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbScan).getVisibility());
        assertEquals(activity.getString(R.string.unknown_device),
                row(R.id.rcvNewDeviceList, 1, R.id.tvDeviceName).getText().toString());

        // The red row, recycled for a named device, takes back the usual colour.
        activity.pairedDevices.add(new DeviceInfo("Car", "00:00:00:00:00:02"));
        RecyclerView pairedList = activity.findViewById(R.id.rcvPairedDeviceList);
        // Position 1 now holds the named device "Car", so this rebinds the view that was red for
        // position 0 with a named entry.
        pairedList.getAdapter().bindViewHolder(pairedList.getChildViewHolder((View) unnamed.getParent()), 1);
        // New-list row 0 is the named "Car" device, whose colour serves as the expected normal
        // colour.
        assertEquals(row(R.id.rcvNewDeviceList, 0, R.id.tvDeviceName).getCurrentTextColor(), unnamed.getCurrentTextColor());

        ((View) row(R.id.rcvNewDeviceList, 0, R.id.tvDeviceName).getParent()).performClick();
        CustomProgressBar progress = activity.findViewById(R.id.customProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(activity.getString(R.string.connecting), progress.getText());
        // Tapping a row cancels discovery, shows the connecting progress bar and finishes the
        // activity with the tapped name and address as result extras.
        assertFalse(adapter.isDiscovering());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Car", result.getStringExtra("bluetooth_name"));
        assertEquals("00:00:00:00:00:02", result.getStringExtra("bluetooth_address"));
    }

    @Test
    public void discoveryFindingOnlyPairedDevicesShowsNotFound() {
        activity.findViewById(R.id.btnScan).performClick();
        // The bonded device is reported as found, yet the new list stays empty, so devices already
        // in the paired list are not added to it again.
        broadcast(BluetoothDevice.ACTION_FOUND, paired);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcvNewDeviceList)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.not_found), ((TextView) activity.findViewById(R.id.tvNewDevices)).getText().toString());
        // Nothing was tapped, so the activity has still set no success result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
