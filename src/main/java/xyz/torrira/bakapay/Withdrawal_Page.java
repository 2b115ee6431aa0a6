/*
 * Runs a withdrawal screen where a logged-in user refreshes balances and asks for a payout to an
 * e-wallet. The login name and one-time password are read from the "Login" shared preferences in
 * onCreate and sent with every form-encoded POST to the URL in R.string.LinkAppAndroid.
 * fetchAccountInfo runs through Background and saves any returned balances back into those
 * preferences, and updateUIWithAccountDetails then shows them; this happens on every resume and on
 * every balance button click. SendSupport posts a withdrawal request with the chosen wallet type
 * and rate. An empty GetInfo reply clears the preferences and returns to Login_Page.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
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

import org.json.JSONObject;

public class Withdrawal_Page extends AppCompatActivity {
    /**
     * Filled once in onCreate from the "Login" preferences, with an empty string when the key is
     * missing, and sent on every request.
     */
    public String AccountID;
    public String PasswordOneTime;
    /**
     * The same store holds the credentials and the cached balances, so logout's clear() removes
     * both.
     */
    public SharedPreferences smAccountInfo;
    public TextView TextViewWellCome;
    public Button SoDuKhaDung;
    public Button SoDuDongBang;
    public Button AndroidBonus;
    public Switch Rate;
    public EditText IDBank;

    /**
     * Sent as the Rate parameter; 40 by default and 35 while the Rate switch is checked.
     */
    public int iRate = 40;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, goes to
        // NavigationHelper.onNavigateUp and is reported as handled.
        NavigationHelper.onNavigateUp();
        return true;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public void Show( String message) {
        // An empty message shows no toast. runOnUiThread lets Show be called from the background
        // worker.
        if (!message.isEmpty()) {
            runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Builds a form body such as
     * Type=RutTien&AccountID=a&PasswordOneTime=b&IDBank=c&TypeBank=d&Rate=35. Each text value is
     * URL-encoded.
     */
    public void SendSupport(String TypeBank) {
        String id_Bank = IDBank.getText().toString();
        if (id_Bank.isEmpty()) {
            IDBank.setError("Vui lòng nhập Tài Khoản Ví Điện Tử Để Nhận Tiền Về Ví!");
            return; //Ngăn chặn yêu cầu rút tiền về tài khoản nếu không có ví điện tử để nhận.
        }
        String param = "Type=RutTien" + "&AccountID=" + encodeParam(AccountID);
        param = param + "&PasswordOneTime=" + encodeParam(PasswordOneTime);
        param = param + "&IDBank=" + encodeParam(id_Bank);
        param = param + "&TypeBank=" + encodeParam(TypeBank);
        // iRate is an int, so it is appended without encoding; its value is whatever the switch
        // last set.
        param = param + "&Rate=" + iRate;

        final String request = param;
        // Passes null as the follow-up because the only feedback is the toast shown from inside
        // the task.
        Background.run(this, () -> { try {
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(request);
            wr.close();
            //Get Response
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            // Lines are joined with no separator, so a multi-line JSON body still parses as one
            // string.
            try (reader) {
                while((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
            // A non-empty body must be a JSON object, or the parse throws and the catch below
            // reports it. A missing or empty Message shows nothing.
            if(!response.toString().isEmpty()) {
                JSONObject json = new JSONObject(response.toString());
                if (json.has("Message")) {
                    if (!json.getString("Message").isEmpty()) {
                        String msg = json.getString("Message");
                        Show(msg);
                    }    }
            }
        } catch(Exception e) {
            // Any failure, whether network, HTTP or JSON, ends here, and the exception text is
            // added to the fixed message.
            Show("Gửi dữ liệu đến máy chủ không thành công, vui lòng thử lại sau hoặc liên hệ Admin để biết thêm chi tiết!\n" + e);
        } }, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawal_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Lock only portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The network calls below run on Background's thread, off the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setAds();
        // Must run before the click listeners and onResume, because requests and the display read
        // these fields.
        smAccountInfo = getSharedPreferences("Login", MODE_PRIVATE);
        AccountID = smAccountInfo.getString("Username", "");
        PasswordOneTime = smAccountInfo.getString("PasswordOneTime", "");
        TextViewWellCome = findViewById(R.id.TextViewWellCome);
        SoDuKhaDung = findViewById(R.id.SoDuKhaDung);
        SoDuDongBang = findViewById(R.id.SoDuDongBang);
        AndroidBonus = findViewById(R.id.AndroidBonus);
        // All three balance buttons do the same thing: fetch from the server, then redraw.
        findViewById(R.id.SoDuKhaDung).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Background.run(Withdrawal_Page.this, () -> fetchAccountInfo(), () -> updateUIWithAccountDetails());
            }
        });
        findViewById(R.id.SoDuDongBang).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Background.run(Withdrawal_Page.this, () -> fetchAccountInfo(), () -> updateUIWithAccountDetails());
            }
        });
        findViewById(R.id.AndroidBonus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Background.run(Withdrawal_Page.this, () -> fetchAccountInfo(), () -> updateUIWithAccountDetails());
            }
        });

        IDBank = findViewById(R.id.IDBank);

        Rate = findViewById(R.id.Rate);
        Rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts from 40 and reads the switch state on each click, so unchecking goes back
                // to 40. For example, a checked switch gives 35 and the label "Rút chiết khấu
                // 35%".
                iRate = 40;
                if (Rate.isChecked()) {
                    iRate = 35;
                }
                Rate.setText("Rút chiết khấu " + iRate + "%");
            }
        });

        // Each wallet button only differs in the TypeBank string passed to SendSupport.
        findViewById(R.id.Momo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendSupport("Momo");
            }
        });
        findViewById(R.id.AirPay).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendSupport("AirPay");
            }
        });
        findViewById(R.id.ZaloPay).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendSupport("ZaloPay");
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes balances every time the screen returns to the foreground, not just on first
        // creation.
        Background.run(this, () -> fetchAccountInfo(), () -> updateUIWithAccountDetails());
    }

    public void setAds(){
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs on the Background worker, so it only writes preferences and uses runOnUiThread for UI
     * work; the redraw is left to the caller's follow-up.
     */
    public void fetchAccountInfo() {
        String param = "Type=GetInfo" + "&AccountID=" + encodeParam(AccountID);
        param = param + "&PasswordOneTime=" + encodeParam(PasswordOneTime);
        try {
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(param);
            wr.close();
            //Get Response
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            try (reader) {
                while((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
            // An empty body on a GetInfo request is taken as a rejected session: stored
            // credentials are cleared and the user is sent to login. A network exception does not
            // log out; it is printed and shown.
            if(!response.toString().isEmpty()) {
                JSONObject json = new JSONObject(response.toString());
                // Each key is stored only if the reply has it, so missing keys keep their old
                // cached values. A non-numeric value makes getInt throw into the catch below.
                if (json.has("SoDuKhaDung")) {
                    smAccountInfo.edit().putInt("SoDuKhaDung", json.getInt("SoDuKhaDung")).apply();
                }
                if (json.has("SoDuDongBang")) {
                    smAccountInfo.edit().putInt("SoDuDongBang", json.getInt("SoDuDongBang")).apply();
                }
                if (json.has("AndroidBonus")) {
                    smAccountInfo.edit().putInt("AndroidBonus", json.getInt("AndroidBonus")).apply();
                }
                if (json.has("RateOpenChest")) {
                    smAccountInfo.edit().putInt("RateOpenChest", json.getInt("RateOpenChest")).apply();
                }
                if (json.has("MessageAdmin")) {
                    smAccountInfo.edit().putString("MessageAdmin", json.getString("MessageAdmin")).apply();
                }
                if (json.has("AmountMax")) {
                    smAccountInfo.edit().putInt("AmountMax", json.getInt("AmountMax")).apply();
                }
                if (json.has("AmountTotal")) {
                    smAccountInfo.edit().putInt("AmountTotal", json.getInt("AmountTotal")).apply();
                }
            } else {
                // logout starts an activity and finishes this one, so it is posted to the UI
                // thread.
                runOnUiThread(this::logout);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Show("Error:\n" + e);
        }
    }

    public void logout() {
        // Clears the whole "Login" file, both credentials and cached balances, before going back
        // to login.
        smAccountInfo.edit().clear().apply();
        startActivity(new Intent(this, Login_Page.class));
        finish();
    }

    public void updateUIWithAccountDetails() {
        TextViewWellCome.setText(String.format("Chào mừng %s quay trở lại!", AccountID));
        // Before the first successful fetch these keys are absent, so each balance shows the
        // default 0.
        SoDuKhaDung.setText(String.valueOf(smAccountInfo.getInt("SoDuKhaDung", 0)));
        SoDuDongBang.setText(String.valueOf(smAccountInfo.getInt("SoDuDongBang", 0)));
        AndroidBonus.setText(String.valueOf(smAccountInfo.getInt("AndroidBonus", 0)));


    }

}
