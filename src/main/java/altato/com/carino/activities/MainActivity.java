/*
 * Turns button touches and recognized speech into one-letter command strings sent through a shared
 * BluetoothController. The connect button launches DeviceListActivity for a result, and
 * onActivityResult connects to the returned address and enables the controls, which onCreate
 * leaves disabled until then. A non-empty bluetoothController.deviceAddress is taken as an
 * existing connection, so clickConnect asks before disconnecting. disconnectBluetooth and a failed
 * connect both reset it to empty. Speech results come back through the same onActivityResult and
 * are matched word by word against a fixed command table.
 */
package altato.com.carino.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;

import remote.car.core.BluetoothController;
import remote.car.core.dialogs.InformationDialog;

import java.util.ArrayList;

import altato.com.carino.R;
import altato.com.carino.utilities.MessageHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell the device picker's result from the speech
     * recognizer's; the third tags the runtime location permission request in onCreate.
     */
    private static final int REQUEST_DEVICE_CONNECT = 1001;
    private static final int REQUEST_SPEECH_RECOGNIZER = 1002;
    private static final int REQUEST_COARSE_LOCATION = 1003;

    @BindView(R.id.btnForward)
    ImageButton btnForward;

    @BindView(R.id.btnBackward)
    ImageButton btnBackward;

    @BindView(R.id.btnLeft)
    ImageButton btnLeft;

    @BindView(R.id.btnRight)
    ImageButton btnRight;

    @BindView(R.id.btnSpeak)
    ImageButton btnSpeak;

    @BindView(R.id.btnHorn)
    ImageButton btnHorn;

    @BindView(R.id.btnConnect)
    ImageButton btnConnect;

    @BindView(R.id.btnLight)
    ImageButton btnLight;

    @BindView(R.id.btnInfo)
    ImageButton btnInfo;

    @BindView(R.id.animationView)
    LottieAnimationView animationView;

    /**
     * Filled from the "bluetooth_name" and "bluetooth_address" extras that DeviceListActivity puts
     * in its RESULT_OK intent.
     */
    String connectedDeviceName, connectedDeviceAddress;
    ListView wordsList;
    /**
     * Latest recognizer alternatives, overwritten on each RESULT_OK speech result, with null if
     * the result carries no list.
     */
    ArrayList<String> recognizedWords;

    /**
     * One controller, created with this activity when the activity is constructed, serves every
     * handler, so connection state such as deviceAddress is shared by all of them.
     */
    final BluetoothController bluetoothController = new BluetoothController(this);
    /**
     * Tracks the headlight toggle for clickHeadlight; starting at false makes the first press send
     * "H".
     */
    Boolean headlightOn = false;

    /**
     * Starts a free-form speech recognizer for a result; the recognized alternatives arrive in
     * onActivityResult under REQUEST_SPEECH_RECOGNIZER.
     */
    @OnClick(R.id.btnSpeak)
    void listenOn() {
        Intent intent_recognize_speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent_recognize_speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent_recognize_speech.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.listening));

        startActivityForResult(intent_recognize_speech, REQUEST_SPEECH_RECOGNIZER);
    }

    /**
     * Picks one of three paths. With Bluetooth off it only asks the system to enable it, and
     * because that intent is not started for a result, nothing here reacts once it is on, so a
     * second tap is needed. With a device address set it confirms before disconnecting. Otherwise
     * it opens the device list directly. deviceAddress must be non-null, since equals is called on
     * it.
     */
    @OnClick(R.id.btnConnect)
    void clickConnect() {

        if (bluetoothController.isEnabled()) {

            if (!bluetoothController.deviceAddress.equals("")) {

                MessageHelper.showWarningDialog(MainActivity.this,
                        getString(R.string.bt_alert_dialog_message),
                        (dialog, which) -> onAlertConfirmed(dialog, which));

            } else {
                openDeviceList();
            }

        } else {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * Toggles the headlight: "H" when it was off, "h" when it was on, with the touch icon marking
     * the on state. Example: the first press sends "H" and sets headlightOn to true; the second
     * sends "h" and sets it back to false.
     */
    @OnClick(R.id.btnLight)
    void clickHeadlight() {

        if (headlightOn) {
            bluetoothController.send("h");
            btnLight.setImageResource(R.drawable.ic_headlight_active);
            headlightOn = false;
        } else {
            bluetoothController.send("H");
            btnLight.setImageResource(R.drawable.ic_headlight_touch);
            headlightOn = true;
        }
    }

    /**
     * Callback for the warning dialog; dialog and which are not read. Disconnecting before
     * reopening the list means the next pick starts from a cleared deviceAddress.
     */
    private void onAlertConfirmed(MaterialDialog dialog, DialogAction which) {
        disconnectBluetooth();
        MessageHelper.showShortToast(MainActivity.this, R.string.disconnected);
        openDeviceList();
    }

    /**
     * Shared touch handler for six buttons, branching on the view id. For movement, ACTION_DOWN
     * sends the move letter and ACTION_UP sends a release letter, so pressing and releasing
     * forward sends "F" then "S". Other actions, such as ACTION_MOVE or ACTION_CANCEL, send
     * nothing. Returning true consumes the gesture, which keeps its later events, including
     * ACTION_UP, coming to this handler; an unlisted id returns false.
     */
    @OnTouch({R.id.btnForward,
            R.id.btnBackward,
            R.id.btnLeft,
            R.id.btnRight,
            R.id.btnHorn,
            R.id.btnInfo})
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {

            case R.id.btnForward:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bluetoothController.send("F");
                    btnForward.setImageResource(R.drawable.ic_forward_touch);
                    // The guard keeps an animation that is already running from being started
                    // again.
                    if (!animationView.isAnimating())
                        animationView.playAnimation();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    bluetoothController.send("S");
                    btnForward.setImageResource(R.drawable.ic_forward_active);
                    if (animationView.isAnimating())
                        animationView.pauseAnimation();

                }
                return true;

            case R.id.btnBackward:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bluetoothController.send("B");
                    btnBackward.setImageResource(R.drawable.ic_backward_touch);
                    animationView.playAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bluetoothController.send("S");
                    btnBackward.setImageResource(R.drawable.ic_backward_active);
                    if (animationView.isAnimating())
                        animationView.pauseAnimation();
                }
                return true;

            case R.id.btnLeft:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bluetoothController.send("L");
                    btnLeft.setImageResource(R.drawable.ic_left_touch);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing a turn button sends "C", not the "S" that forward and backward
                    // send on release.
                    bluetoothController.send("C");
                    btnLeft.setImageResource(R.drawable.ic_left_active);
                }
                return true;

            case R.id.btnRight:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bluetoothController.send("R");
                    btnRight.setImageResource(R.drawable.ic_right_touch);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    bluetoothController.send("C");
                    btnRight.setImageResource(R.drawable.ic_right_active);
                }
                return true;

            case R.id.btnHorn:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bluetoothController.send("O");
                    btnHorn.setImageResource(R.drawable.ic_horn_touch);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The horn sends only on press; release restores the icon and sends nothing.
                    btnHorn.setImageResource(R.drawable.ic_horn_active);
                }
                return true;

            case R.id.btnInfo:
                // The info dialog opens on press rather than on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnInfo.setImageResource(R.drawable.ic_information_touch);
                    showInfoDialog();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnInfo.setImageResource(R.drawable.ic_information_active);
                }
                return true;
        }

        return false;
    }

    /**
     * Enables or disables seven control buttons and swaps each icon between its active and passive
     * drawable. btnConnect only gets its icon changed and btnInfo is left alone, so both stay
     * usable while disconnected.
     */
    private void setControlsEnabled(boolean enable) {

        btnForward.setEnabled(enable);
        btnBackward.setEnabled(enable);
        btnLeft.setEnabled(enable);
        btnRight.setEnabled(enable);
        btnSpeak.setEnabled(enable);
        btnHorn.setEnabled(enable);
        btnLight.setEnabled(enable);

        if (enable) {

            btnConnect.setImageResource(R.drawable.ic_bluetooth_active);
            btnRight.setImageResource(R.drawable.ic_right_active);
            btnLeft.setImageResource(R.drawable.ic_left_active);
            btnForward.setImageResource(R.drawable.ic_forward_active);
            btnBackward.setImageResource(R.drawable.ic_backward_active);
            btnSpeak.setImageResource(R.drawable.ic_microphone_active);
            btnHorn.setImageResource(R.drawable.ic_horn_active);
            btnLight.setImageResource(R.drawable.ic_headlight_active);

        } else {

            btnConnect.setImageResource(R.drawable.ic_bluetooth_passive);
            btnRight.setImageResource(R.drawable.ic_right_passive);
            btnLeft.setImageResource(R.drawable.ic_left_passive);
            btnForward.setImageResource(R.drawable.ic_forward_passive);
            btnBackward.setImageResource(R.drawable.ic_backward_passive);
            btnSpeak.setImageResource(R.drawable.ic_microphone_passive);
            btnHorn.setImageResource(R.drawable.ic_horn_passive);
            btnLight.setImageResource(R.drawable.ic_headlight_passive);
        }
    }

    /**
     * Order matters: "S" is sent while the link is still open, then the controls are disabled.
     * deviceAddress is cleared so that clickConnect later opens the list instead of the warning
     * dialog.
     */
    private void disconnectBluetooth() {

        bluetoothController.send("S");
        setControlsEnabled(false);

        bluetoothController.deviceAddress = "";
        bluetoothController.disconnect();
    }

    /**
     * ButterKnife.bind must come before setControlsEnabled and setSpeed, which use the bound
     * views. On Android 6.0 and later, coarse location is requested at runtime if it is not yet
     * granted; the request does not hold up the rest of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Request coarse location permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_COARSE_LOCATION);
        }


        setFullScreen();

        wordsList = findViewById(R.id.lvWords);

        // Set the initial controls state
        setControlsEnabled(false);

        // Plays the Lottie animation at 2.5 times its normal speed.
        animationView.setSpeed(2.5f);
    }

    /**
     * Routes results by request code. A device pick with RESULT_OK must carry the extras. Any
     * other code, such as the RESULT_CANCELED that DeviceListActivity sets by default, leaves the
     * connection untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_DEVICE_CONNECT:

                if (resultCode == RESULT_OK) {

                    connectedDeviceName = data.getStringExtra("bluetooth_name");
                    connectedDeviceAddress = data.getStringExtra("bluetooth_address");

                    // connect reports failure by returning false. Clearing deviceAddress then
                    // keeps clickConnect from treating the failed device as connected.
                    if (!bluetoothController.connect(connectedDeviceAddress)) {
                        setControlsEnabled(false);
                        MessageHelper.showShortToast(MainActivity.this, R.string.bluetooth_socket_error);
                        bluetoothController.deviceAddress = "";
                        bluetoothController.disconnect();

                    } else {
                        MessageHelper.showShortToast(MainActivity.this, R.string.connected);
                        MessageHelper.showShortMessage(MainActivity.this, getString(R.string.connected_device) + ": " + connectedDeviceName);

                        setControlsEnabled(true);
                    }
                }
                break;

            case REQUEST_SPEECH_RECOGNIZER:

                if (resultCode == RESULT_OK) {

                    recognizedWords = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (recognizedWords != null) {
                        // Initialize a new ArrayAdapter instance
                        ArrayAdapter arrayAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_expandable_list_item_1, recognizedWords);

                        // DataBind ListView with items from ArrayAdapter
                        wordsList.setAdapter(arrayAdapter);

                    } else {
                        MessageHelper.showShortToast(MainActivity.this, R.string.keyword_not_found);
                    }
                }

                // Each alternative is checked in order, so several commands can be sent from one
                // utterance. "stop" sends "S" and ends the loop, ignoring any later alternatives.
                // A cancelled recognizer leaves the earlier words unsent.
                if (resultCode == RESULT_OK && recognizedWords != null) {

                    // Matching is whole-string equality after toLowerCase, so "Go" matches "go"
                    // but "go forward" matches nothing. Example: the alternatives ["go", "Stop",
                    // "left"] send "F", then "S", and the loop ends there, so "left" is never
                    // sent.
                    for (int i = 0; i < recognizedWords.size(); i++) {

                        if (recognizedWords.get(i).toLowerCase().equals("stop")) {
                            bluetoothController.send("S");
                            if (animationView.isAnimating())
                                animationView.pauseAnimation();

                            break;

                        } else if (recognizedWords.get(i).toLowerCase().equals("go")) {
                            bluetoothController.send("F");
                            if (!animationView.isAnimating())
                                animationView.playAnimation();

                        } else if (recognizedWords.get(i).toLowerCase().equals("back")) {
                            bluetoothController.send("B");
                            animationView.playAnimation();
                            if (!animationView.isAnimating())
                                animationView.playAnimation();

                        } else if (recognizedWords.get(i).toLowerCase().equals("right")) {
                            bluetoothController.send("R");

                        } else if (recognizedWords.get(i).toLowerCase().equals("left")) {
                            bluetoothController.send("L");

                        } else if (recognizedWords.get(i).toLowerCase().equals("circle")) {
                            bluetoothController.send("C");

                        } else if (recognizedWords.get(i).toLowerCase().equals("horn")) {
                            bluetoothController.send("O");

                        } else if (recognizedWords.get(i).toLowerCase().equals("godfather")) {
                            bluetoothController.send("D");

                        } else if (recognizedWords.get(i).toLowerCase().equals("turn on")) {
                            // These send the same letters as clickHeadlight but leave headlightOn
                            // and btnLight's icon as they are.
                            bluetoothController.send("H");

                        } else if (recognizedWords.get(i).toLowerCase().equals("turn off")) {
                            bluetoothController.send("h");
                        }
                    }
                } else {
                    // Reached when the recognizer returns a code other than RESULT_OK or returns a
                    // null list.
                    MessageHelper.showShortToast(MainActivity.this, R.string.keyword_not_found);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs whenever this activity leaves the foreground, which includes opening
     * DeviceListActivity, the speech recognizer or the enable-Bluetooth prompt; stop is called
     * before super.onPause.
     */
    @Override
    public void onPause() {
        bluetoothController.stop();
        super.onPause();
    }

    /**
     * Shown through the support fragment manager under the tag "information_dialog".
     */
    public void showInfoDialog() {
        InformationDialog informationDialog = InformationDialog.newInstance();
        informationDialog.show(getSupportFragmentManager(), "information_dialog");
    }

    /**
     * Requests full screen, then hides the navigation bar. From Android 6.0 the flags also set a
     * light status bar and immersive mode, where a swipe brings the bars back.
     */
    public void setFullScreen() {
        //Esconder barra
        // Set the window to full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the navigation bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Any exception from starting the picker is shown with its message and printed instead of
     * propagating. A picked device comes back through onActivityResult as REQUEST_DEVICE_CONNECT.
     */
    public void openDeviceList() {
        // Launcher Activity to the DeviceList Activity.
        try {
            Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_DEVICE_CONNECT);
        } catch (Exception e) {
            MessageHelper.showShortMessage(MainActivity.this,
                    getString(R.string.error) + ": " + e.getMessage());
            e.printStackTrace();
        }
    }
}
