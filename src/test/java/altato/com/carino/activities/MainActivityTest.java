/*
 * Robolectric tests of `MainActivity` that drive its buttons and check the bytes it writes to the
 * car. `setUp` enables the shadow adapter, builds the activity and discards the first started
 * activity. `connect()` answers the device-list request with a name and address, and the app then
 * opens the shadow socket for that address. `socket()` returns that same socket, and `written()`
 * drains its output sink, so each call returns only the bytes written since the previous call.
 * Voice input is simulated by pausing the activity, delivering the recognizer result and resuming
 * it, as a real recognizer screen would.
 */
package altato.com.carino.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import altato.com.carino.R;
import remote.car.core.dialogs.InformationDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String ADDRESS = "00:11:22:33:AA:BB";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Bluetooth is enabled before the activity is built, so the connect button opens the
        // device list rather than asking to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The location permission request is the first started activity.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** The shadow device hands every caller the same socket, so this is the one the app connects. */
    private BluetoothSocket socket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private String written() throws IOException {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        // `available()` counts everything buffered so far, and reading it empties the sink; two
        // calls in a row therefore return the new bytes and then "".
        sink.read(bytes);
        return new String(bytes);
    }

    private ImageButton button(int id) {
        return activity.findViewById(id);
    }

    private int icon(int id) {
        // Compares icons by the resource id the drawable was created from, which is how every icon
        // assertion below tells passive, active and touch states apart.
        return shadowOf(button(id).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        button(id).performClick();
        // Drains the main looper so that toasts, dialogs and started activities posted by the
        // click are in place before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        // A touch at (0, 0) falls inside the button and reaches its touch listener, unlike
        // `performClick`.
        button(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private ShadowActivity.IntentForResult openDeviceList() {
        click(R.id.btnConnect);
        // Returns the device-list request so the caller can answer it with `receiveResult`.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void connect() {
        shadowOf(activity).receiveResult(openDeviceList().intent, Activity.RESULT_OK,
                new Intent().putExtra("bluetooth_name", "Carino").putExtra("bluetooth_address", ADDRESS));
    }

    private Intent speak(String... phrases) {
        click(R.id.btnSpeak);
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With no phrases, the result intent carries no results extra at all rather than an empty
        // list.
        Intent result = phrases.length == 0 ? new Intent() : new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases)));
        // The pause before the result mimics the recognizer screen covering the activity; the
        // pause itself writes the stop command "S".
        controller.pause();
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, result);
        controller.resume();
        return recognizer;
    }

    @Test
    public void opensFullScreenAsksForLocationWithControlsDisabled() {
        // The fullscreen flag and the coarse-location permission request are both in place as soon
        // as setup ends.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Every drive and action control starts disabled until a device is connected.
        for (int id : new int[]{R.id.btnForward, R.id.btnBackward, R.id.btnLeft, R.id.btnRight,
                R.id.btnSpeak, R.id.btnHorn, R.id.btnLight})
            assertFalse(button(id).isEnabled());
        assertEquals(R.drawable.ic_forward_passive, icon(R.id.btnForward));
        assertEquals(R.drawable.ic_microphone_passive, icon(R.id.btnSpeak));
        assertEquals(R.drawable.ic_bluetooth_passive, icon(R.id.btnConnect));
    }

    @Test
    public void connectButtonAsksToEnableBluetoothThenOpensDeviceList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(R.id.btnConnect);
        // With Bluetooth disabled, the connect button only starts the enable request and does not
        // open the device list.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowActivity.IntentForResult deviceList = openDeviceList();
        assertEquals(DeviceListActivity.class.getName(), deviceList.intent.getComponent().getClassName());
    }

    @Test
    public void pickedDeviceConnectsAndEnablesControls() throws IOException {
        connect();

        assertTrue(socket().isConnected());
        assertEquals(ADDRESS, activity.bluetoothController.deviceAddress);
        // The latest toast names the device, and an earlier toast carries the connected string.
        assertEquals("Device: Carino", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.connected)));
        assertTrue(button(R.id.btnForward).isEnabled());
        assertEquals(R.drawable.ic_forward_active, icon(R.id.btnForward));
        assertEquals(R.drawable.ic_bluetooth_active, icon(R.id.btnConnect));
    }

    @Test
    public void failedConnectStaysDisconnected() throws IOException {
        // Closing the shared socket before the app uses it makes the app's connect fail.
        socket().close();
        connect();

        assertEquals(activity.getString(R.string.bluetooth_socket_error), ShadowToast.getTextOfLatestToast());
        // After a failed connect the recorded address is empty again and the controls stay
        // disabled.
        assertEquals("", activity.bluetoothController.deviceAddress);
        assertFalse(button(R.id.btnForward).isEnabled());
        assertEquals(R.drawable.ic_bluetooth_passive, icon(R.id.btnConnect));
    }

    @Test
    public void touchControlsSendTheirCommands() throws IOException {
        connect();

        touch(R.id.btnForward, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.ic_forward_touch, icon(R.id.btnForward));
        // Holding forward swaps in the touch icon and starts the animation, and releasing stops
        // both.
        assertTrue(activity.animationView.isAnimating());
        touch(R.id.btnForward, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.ic_forward_active, icon(R.id.btnForward));
        assertFalse(activity.animationView.isAnimating());

        for (int id : new int[]{R.id.btnBackward, R.id.btnLeft, R.id.btnRight, R.id.btnHorn}) {
            touch(id, MotionEvent.ACTION_DOWN);
            touch(id, MotionEvent.ACTION_UP);
        }
        assertEquals(R.drawable.ic_horn_active, icon(R.id.btnHorn));
        // Traced: forward sends F then S, backward sends B then S, left sends L then C, right
        // sends R then C, and horn sends O on press and nothing on release, giving "FSBSLCRCO".
        assertEquals("FSBSLCRCO", written());
    }

    @Test
    public void headlightToggles() throws IOException {
        connect();

        click(R.id.btnLight);
        assertEquals(R.drawable.ic_headlight_touch, icon(R.id.btnLight));
        click(R.id.btnLight);
        assertEquals(R.drawable.ic_headlight_active, icon(R.id.btnLight));
        // The first click sends H and the second sends h, with the icon going from touch back to
        // active.
        assertEquals("Hh", written());
    }

    @Test
    public void voiceSendsEachKnownWordUntilStop() throws IOException {
        connect();

        // The phrases are matched ignoring case ("Go" gives F), and "hello" matches nothing and
        // sends nothing.
        Intent recognizer = speak("Go", "back", "right", "left", "circle", "horn", "godfather", "turn on", "turn off", "hello");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals(activity.getString(R.string.listening), recognizer.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        // All ten recognized phrases are listed on screen, whether they matched a command or not.
        assertEquals(10, ((ListView) activity.findViewById(R.id.lvWords)).getAdapter().getCount());
        // The pause for the recognizer stops the car first.
        assertEquals("S" + "FBRLCODHh", written());

        speak("go", "stop", "back");
        // "go" sends F and "stop" sends S, and the "back" that follows is never sent because stop
        // ends the run.
        assertEquals("S" + "FS", written());

        // A cancelled recognizer sends nothing more than the pause's stop.
        click(R.id.btnSpeak);
        controller.pause();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // The cancelled result carries no data, so "S" from the pause is the only byte written.
        assertEquals("S", written());
    }

    @Test
    public void voiceWithoutPhrasesToastsKeywordNotFound() {
        connect();
        // A successful result with no phrases produces the keyword-not-found toast.
        speak();

        assertEquals(activity.getString(R.string.keyword_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectAsksThenClosesLinkAndReopensDeviceList() throws IOException {
        connect();

        click(R.id.btnConnect);
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_warning), warning.getTitleView().getText().toString());
        // Choosing the negative action only closes the dialog: the socket stays connected and no
        // device list opens.
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(warning.isShowing());
        assertTrue(socket().isConnected());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        click(R.id.btnConnect);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive action sends the stop command before closing the link.
        assertEquals("S", written());
        assertFalse(socket().isConnected());
        assertFalse(button(R.id.btnForward).isEnabled());
        assertEquals(activity.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void infoButtonShowsInformationDialog() {
        // The information dialog opens on touch-down, under the tag "information_dialog", and the
        // icon returns to active on touch-up.
        touch(R.id.btnInfo, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.ic_information_touch, icon(R.id.btnInfo));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("information_dialog");
        assertTrue(info instanceof InformationDialog);
        assertTrue(info.getDialog().isShowing());
        TextView title = info.getDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        TextView message = info.getDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.information), message.getText().toString());

        touch(R.id.btnInfo, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.ic_information_active, icon(R.id.btnInfo));
    }

    @Test
    public void pauseStopsTheCarAndKeepsTheLink() throws IOException {
        connect();

        controller.pause();
        controller.resume();
        click(R.id.btnLight);
        // The pause writes S, and the headlight click after resuming still reaches the same open
        // socket as H.
        assertEquals("SH", written());
    }
}
