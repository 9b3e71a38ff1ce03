package altato.com.carino.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import altato.com.carino.R;

/**
 * Shows the splash layout for two seconds, then opens MainActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Window flags are set before super.onCreate and setContentView, so they apply to the
            // first frame.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Metodo con el cual saltar de pantalla

        Thread splashTimer = new Thread() {
            @Override
            public void run() {
                try {
                    // The wait runs on a background thread, so the UI thread is not blocked during
                    // the delay.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    //Indicamos la nueva pantalla a mostrar
                    Intent nextScreen = new Intent(SplashScreenActivity.this, MainActivity.class);
                    // Inside finally, so MainActivity still starts if the sleep is interrupted, but
                    // not once the user has left: onPause has finished the splash then. A rotation
                    // finishes it there too, and still goes on.
                    if (!isFinishing() || isChangingConfigurations())
                        startActivity(nextScreen);
                }
            }
        };

        splashTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing when paused keeps the splash out of the back stack, so back from MainActivity
        // does not return here.
        finish();
    }
}
