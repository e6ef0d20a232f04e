/*
 * Shows the splash layout and logs the stored app language. After splashTimeOut milliseconds it
 * opens StartActivityModern and finishes, so going back does not return to the splash.
 */
package sspp.okapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.session.SessionManager;

import timber.log.Timber;

public class SplashScreenActivity extends AppCompatActivity {

    public static int splashTimeOut = 1000; // 1 sec

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Timber.e("Splash:"+SessionManager.getAppLanguage(getApplicationContext()));

        // Handler() binds to the looper of the thread running onCreate, so the runnable runs on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                Intent homeIntent = new Intent(SplashScreenActivity.this, StartActivityModern.class);
                startActivity(homeIntent);
                finish();
            }
        }, splashTimeOut);
    }
}
