/*
 * Login screen. It checks that both fields are filled, then posts the account ID, password and a
 * freshly generated one-time token to the backend URL. If the reply carries a non-empty AccountID
 * and PasswordOneTime, it saves those two values into the "Login" preferences and switches to
 * Home_Page. The request and the parsing of the reply run inside Background.run, with toasts
 * posted back to the UI thread. encodeParam is the form encoder that Home_Page also uses, and the
 * other buttons open the banking link in a browser or the password-recovery page.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONObject;

public class Login_Page extends AppCompatActivity {

    public EditText username,password;
    public SharedPreferences prefs;

    public void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The login request runs on Background's thread, away from the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        initAds();

        // This is the same "Login" file that MainActivity and Home_Page read the credentials from.
        prefs = getSharedPreferences("Login",MODE_PRIVATE);
        username = findViewById(R.id.Login_AccountID);
        password = findViewById(R.id.Password);
        findViewById(R.id.DangNhap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        findViewById(R.id.DangKy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens R.string.LinkBanking in whatever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.LinkBanking)));
                startActivity(browserIntent);
            }
        });
        findViewById(R.id.QuenMatKhau).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),Quen_Mat_Khau.class));
            }
        });
    }

    public void initAds() {
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Form-encodes the value as UTF-8, turning spaces into '+' and reserved characters into %XX;
     * for example, "a b&c" becomes "a+b%26c", so a value cannot split the key=value&... body.
     * Every Java platform must support UTF-8, and if encoding fails the raw value is returned.
     */
    static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void attemptLogin() {
        String user = username.getText().toString();
        String pass = password.getText().toString();
        // The username is checked first, so when both fields are empty only the username field
        // shows an error.
        if (user.isEmpty()) {
            username.setError("Bạn chưa nhập tên tài khoản!");
            return;
        }
        if (pass.isEmpty()) {
            password.setError("Bạn chưa nhập mật khẩu!");
            return;
        }
        // One-time token sent with the login request
        String PasswordOneTime = (new SecureRandom().nextInt(Integer.MAX_VALUE) + 1000000000) +""+
                                UUID.randomUUID() +""+ (new SecureRandom().nextInt(Integer.MAX_VALUE) + 1000000000);
        // The token is appended without encodeParam. It contains only digits, hyphens and hex
        // letters, which form encoding would leave unchanged anyway.
        String LoginPost = "Type=Login" +
                "&AccountID="+encodeParam(user) +
                "&Password="+encodeParam(pass) +
                "&PasswordOneTime="+PasswordOneTime;
        // The null follow-up means the outcome is reported only through the toasts and the
        // activity switch inside the runnable.
        Background.run(this, () -> { try {
            URL AppAndroid = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection con = AppAndroid.openConnection();
            con.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(LoginPost);
            out.close();
            BufferedReader inputLogin = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sbLogin = new StringBuilder();
            String lineLogin;
            try (inputLogin) {
                while ((lineLogin = inputLogin.readLine()) != null) {
                    sbLogin.append(lineLogin);
                }
            }
            String result = sbLogin.toString();
            if (!result.isEmpty()) {
                JSONObject jsonObject = new JSONObject(result);
                // The server's Message is shown whether or not the login succeeds, so one reply
                // can carry both a notice and the credentials.
                if (jsonObject.has("Message") && !(jsonObject.getString("Message")).isEmpty()) {
                    showToast(jsonObject.getString("Message"));
                }
                // The server's values are stored, not the typed name or the locally generated
                // token. Home_Page therefore shows and sends whatever AccountID and
                // PasswordOneTime the server returned.
                if (jsonObject.has("AccountID") && jsonObject.has("PasswordOneTime")
                        && !(jsonObject.getString("AccountID")).isEmpty()
                        && !(jsonObject.getString("PasswordOneTime")).isEmpty()) {
                    prefs.edit().putString("Username",jsonObject.getString("AccountID")).apply();
                    prefs.edit().putString("PasswordOneTime",jsonObject.getString("PasswordOneTime")).apply();
                    // Both steps are posted to the UI thread in order: Home_Page starts, then this
                    // page finishes so that Back does not return to it.
                    runOnUiThread(() -> startActivity(new Intent(this, Home_Page.class)));
                    runOnUiThread(this::finish);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or JSON failure ends up here and shows the exception text.
            showToast("Error:\n" + e);
        } }, null);
    }
}
