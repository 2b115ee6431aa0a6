/*
 * Splash screen that animates a loading label for about one second. It then opens Login_Page when
 * the stored account ID or one-time token is empty, and Home_Page when both are present. It only
 * reads the "Login" preferences that Login_Page writes and makes no request of its own.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    public TextView loadingText;
    public String loadingLabel = "Loading";

    public SharedPreferences prefs;
    public String username;
    public String passwordOneTime;
    public CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        loadingText = findViewById(R.id.Loading);
        prefs = getSharedPreferences("Login",MODE_PRIVATE);
        username = prefs.getString("Username","");
        passwordOneTime = prefs.getString("PasswordOneTime","");
        // The timer runs for 1000 ms and ticks every 250 ms; each tick advances the label by one
        // dot and wraps back to plain "Loading" after three dots.
        timer = new CountDownTimer(1000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                // loadingLabel starts as "Loading" and only ever takes these four values, so every
                // tick matches one of the cases.
                switch (loadingLabel) {
                    case "Loading":
                        loadingLabel = "Loading .";
                        break;
                    case "Loading .":
                        loadingLabel = "Loading . .";
                        break;
                    case "Loading . .":
                        loadingLabel = "Loading . . .";
                        break;
                    case "Loading . . .":
                        loadingLabel = "Loading";
                        break;
                }
                loadingText.setText(loadingLabel);
            }

            @Override
            public void onFinish() {
                // After Home_Page's logout clears the preferences, both values read "", so the
                // next start goes to Login_Page.
                if (username.isEmpty() || passwordOneTime.isEmpty()) {
                    startActivity(new Intent(getBaseContext(),Login_Page.class));
                } else {
                    startActivity(new Intent(getBaseContext(),Home_Page.class));
                }
                // Finishing the splash means Back from the next page does not return to it.
                finish();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash that is left (rotated or backed out of) opens no next page.
        timer.cancel();
    }
}
