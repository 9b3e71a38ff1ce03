/*
 * Looks up MainActivity's buttons and animation view by id from a root view, assigns them to its
 * fields and wires their listeners. Forward, backward, left, right, horn and info each get a touch
 * listener that forwards every event to activity.onTouch and returns its result. Speak, connect
 * and light get click listeners that call listenOn, clickConnect and clickHeadlight. The animation
 * view is only assigned. unbind does nothing, so fields and listeners stay in place.
 */
package altato.com.carino.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import altato.com.carino.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Silences the lint check about views whose touch listeners never call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public MainActivity_ViewBinding(MainActivity activity, View view) {
        // findRequiredView fails with this description if the id is missing from the layout;
        // castView then checks that the view is an ImageButton before the field is set.
        View forward = Utils.findRequiredView(view, R.id.btnForward, "field 'btnForward' and method 'onTouch'");
        activity.btnForward = Utils.castView(forward, R.id.btnForward, "field 'btnForward'", ImageButton.class);
        // Passing back activity.onTouch's value lets a true result consume the event, so the
        // button's own click handling does not also run.
        forward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return activity.onTouch(view, motionEvent);
            }
        });
        View backward = Utils.findRequiredView(view, R.id.btnBackward, "field 'btnBackward' and method 'onTouch'");
        activity.btnBackward = Utils.castView(backward, R.id.btnBackward, "field 'btnBackward'", ImageButton.class);
        backward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return activity.onTouch(view, motionEvent);
            }
        });
        View left = Utils.findRequiredView(view, R.id.btnLeft, "field 'btnLeft' and method 'onTouch'");
        activity.btnLeft = Utils.castView(left, R.id.btnLeft, "field 'btnLeft'", ImageButton.class);
        left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return activity.onTouch(view, motionEvent);
            }
        });
        View right = Utils.findRequiredView(view, R.id.btnRight, "field 'btnRight' and method 'onTouch'");
        activity.btnRight = Utils.castView(right, R.id.btnRight, "field 'btnRight'", ImageButton.class);
        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return activity.onTouch(view, motionEvent);
            }
        });
        View horn = Utils.findRequiredView(view, R.id.btnHorn, "field 'btnHorn' and method 'onTouch'");
        activity.btnHorn = Utils.castView(horn, R.id.btnHorn, "field 'btnHorn'", ImageButton.class);
        horn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return activity.onTouch(view, motionEvent);
            }
        });
        View speak = Utils.findRequiredView(view, R.id.btnSpeak, "field 'btnSpeak' and method 'listenOn'");
        activity.btnSpeak = Utils.castView(speak, R.id.btnSpeak, "field 'btnSpeak'", ImageButton.class);
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs on
        // the main thread, so a quick double tap does not launch the recognizer twice.
        speak.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.listenOn();
            }
        });
        View connect = Utils.findRequiredView(view, R.id.btnConnect, "field 'btnConnect' and method 'clickConnect'");
        activity.btnConnect = Utils.castView(connect, R.id.btnConnect, "field 'btnConnect'", ImageButton.class);
        connect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickConnect();
            }
        });
        View light = Utils.findRequiredView(view, R.id.btnLight, "field 'btnLight' and method 'clickHeadlight'");
        activity.btnLight = Utils.castView(light, R.id.btnLight, "field 'btnLight'", ImageButton.class);
        light.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickHeadlight();
            }
        });
        // Info uses a touch listener rather than a click listener, so its dialog opens on
        // ACTION_DOWN through activity.onTouch.
        View info = Utils.findRequiredView(view, R.id.btnInfo, "field 'btnInfo' and method 'onTouch'");
        activity.btnInfo = Utils.castView(info, R.id.btnInfo, "field 'btnInfo'", ImageButton.class);
        info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return activity.onTouch(view, motionEvent);
            }
        });
        // No listener here: animationView is driven only from MainActivity's own code.
        activity.animationView = Utils.findRequiredViewAsType(view, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
    }

    /**
     * Empty, so unbinding leaves the fields and listeners set.
     */
    @Override
    public void unbind() {
    }
}
