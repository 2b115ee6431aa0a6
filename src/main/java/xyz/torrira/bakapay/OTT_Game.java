/*
 * Runs a one-round pick game against a random opponent and shows account balances fetched from a
 * server. choose stores the player's pick in the "Login" preferences under Select_Type. playing
 * reads that pick back, draws the opponent's pick, shows the result and plays a win or lose sound.
 * fetchAccountInfo posts the stored user name and one-time password to the configured link and
 * caches the returned values in the same preferences. updateBalance then copies the cached
 * balances onto the buttons, and onResume and taps on any balance button run the two in that order
 * through Background.run.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public class OTT_Game extends AppCompatActivity {

    public TextView userNameText;
    /**
     * Read once in onCreate from preferences and sent by fetchAccountInfo as AccountID and
     * PasswordOneTime.
     */
    public String userName, passwordOneTime;
    public SharedPreferences sharedPreferences;
    public ImageView keoImageView, buaImageView, baoImageView, chooseImageView1, chooseImageView2;
    /**
     * One player per sound. choose and playing swap in a new instance while a sound is still
     * playing, so onDestroy releases whichever instance each field holds at that time.
     */
    public MediaPlayer backgroundMusic, selectMusic, okMusic, winMusic, loseMusic;
    public Button availableBalance, frozenBalance, androidBonus;

    /**
     * Every menu item, including the home-as-up arrow enabled in onCreate, is treated as up
     * navigation and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavigationHelper.onNavigateUp();
        return true;
    }

    public void showMessage(String text) {
        // Thong bao
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores one of "Keo", "Bua" or "Bao" as the current pick and highlights it. Any other string
     * is still stored, but it leaves all three images unhighlighted and the player's image
     * unchanged, and playing then matches no rule for it.
     */
    public void choose(String select) {
        // A player that is still sounding is stopped, released and recreated, so a quick second
        // tap starts the click sound afresh.
        if (selectMusic.isPlaying()) {
            selectMusic.stop();
            selectMusic.release();
            selectMusic = MediaPlayer.create(this, R.raw.sound_ott_select);
        }
        selectMusic.start();
        // Luu tru
        sharedPreferences.edit().putString("Select_Type", select).apply();
        // Reset cac gia tri mac dinh
        keoImageView.setBackgroundColor(Color.parseColor("#90CAF9"));
        buaImageView.setBackgroundColor(Color.parseColor("#90CAF9"));
        baoImageView.setBackgroundColor(Color.parseColor("#90CAF9"));
        // Hien thi tren man hinh nguoi choi
        switch (select) {
            case "Keo":
                keoImageView.setBackgroundColor(Color.parseColor("#FF0000"));
                chooseImageView1.setImageResource(R.drawable.ott_keo);
                break;
            case "Bua":
                buaImageView.setBackgroundColor(Color.parseColor("#FF0000"));
                chooseImageView1.setImageResource(R.drawable.ott_bua);
                break;
            case "Bao":
                baoImageView.setBackgroundColor(Color.parseColor("#FF0000"));
                chooseImageView1.setImageResource(R.drawable.ott_bao);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ott_game);
        // Bat buoc Dung
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Cho phep truyen du lieu tren Internet
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // fetchAccountInfo runs its blocking network calls on Background's thread, not the UI
        // thread.
        StrictMode.setThreadPolicy(policy);
        // Am thanh
        backgroundMusic = MediaPlayer.create(this, R.raw.sound_ott_background);
        backgroundMusic.setLooping(true);
        // A player from MediaPlayer.create has not started yet, so the loop starts on every
        // onCreate.
        if (!backgroundMusic.isPlaying()) {
            backgroundMusic.start();
        }
        selectMusic = MediaPlayer.create(this, R.raw.sound_ott_select);
        okMusic = MediaPlayer.create(this, R.raw.sound_ott_ok);
        loseMusic = MediaPlayer.create(this, R.raw.sound_ott_lose);
        winMusic = MediaPlayer.create(this, R.raw.sound_ott_win);
        // Google AdMOb
        setupAds();
        // Luu tru
        sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Lay ten Tai Khoan
        userName = sharedPreferences.getString("Username", "");
        // Both fall back to an empty string when nothing is stored, and fetchAccountInfo then
        // sends the empty values. The pick is removed next so that a round played before any tap
        // counts as no pick.
        passwordOneTime = sharedPreferences.getString("PasswordOneTime", "");
        // Xoa du lieu cu
        sharedPreferences.edit().remove("Select_Type").apply();
        // Lien ket Text
        userNameText = findViewById(R.id.TextViewWellCome);
        // Each of these three buttons shows one cached balance and, when tapped, refreshes all of
        // them from the server.
        availableBalance = findViewById(R.id.SoDuKhaDung);
        frozenBalance = findViewById(R.id.SoDuDongBang);
        androidBonus = findViewById(R.id.AndroidBonus);
        // Lay du lieu tu Sever
        findViewById(R.id.SoDuKhaDung).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lay du lieu tu Sever
                // Cap nhap gia tri
                Background.run(OTT_Game.this, () -> fetchAccountInfo(), () -> updateBalance());
            }
        });
        findViewById(R.id.SoDuDongBang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lay du lieu tu Sever
                // Cap nhap gia tri
                Background.run(OTT_Game.this, () -> fetchAccountInfo(), () -> updateBalance());
            }
        });
        findViewById(R.id.AndroidBonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lay du lieu tu Sever
                // Cap nhap gia tri
                Background.run(OTT_Game.this, () -> fetchAccountInfo(), () -> updateBalance());
            }
        });
        // Lien ket
        keoImageView = findViewById(R.id.Keo);
        buaImageView = findViewById(R.id.Bua);
        baoImageView = findViewById(R.id.Bao);
        ((TextView) findViewById(R.id.Player1)).setText(userName);
        // Select1 shows the player's pick set by choose, and Select2 shows the opponent's pick set
        // by playing.
        chooseImageView1 = findViewById(R.id.Select1);
        chooseImageView2 = findViewById(R.id.Select2);
        // Su kien
        buaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("Bua");
            }
        });
        keoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("Keo");
            }
        });
        baoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("Bao");
            }
        });
        // Choi Oan Tu Ti
        findViewById(R.id.OTT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playing();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The background loop is stopped and reset before release. The other players are released
        // directly, whether or not they are still sounding.
        backgroundMusic.stop();
        backgroundMusic.reset();
        backgroundMusic.release();
        selectMusic.release();
        okMusic.release();
        winMusic.release();
        loseMusic.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lay du lieu tu Sever
        // Cap nhap gia tri
        Background.run(this, () -> fetchAccountInfo(), () -> updateBalance());
    }

    // Google Ads
    public void setupAds() {
        // Starts the ads SDK and loads a banner into the layout's adView. It must run after
        // setContentView, because the view lookup needs the inflated layout.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Banner
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
    }

    // Choi
    public void playing() {
        // Restarts the confirm sound the same way choose restarts its click.
        if (okMusic.isPlaying()) {
            okMusic.stop();
            okMusic.release();
            okMusic = MediaPlayer.create(this, R.raw.sound_ott_ok);
        }
        okMusic.start();
        // Random
        final Random random = new Random();
        // OTT
        String player1 = sharedPreferences.getString("Select_Type", "");
        // The opponent's pick, set by the switch below.
        String player2 = "";
        // Which sound ends the round: none after a tie or a play without a pick.
        boolean won = false, lost = false;
        // nextInt(3) returns 0 to 2, so adding 1 selects exactly one of the three cases. For
        // example, a draw of 1 becomes case 2 and shows Bua.
        switch (random.nextInt(3) + 1) {
            case 1:
                chooseImageView2.setImageResource(R.drawable.ott_keo);
                player2 = "Keo";
                break;
            case 2:
                chooseImageView2.setImageResource(R.drawable.ott_bua);
                player2 = "Bua";
                break;
            case 3:
                chooseImageView2.setImageResource(R.drawable.ott_bao);
                player2 = "Bao";
                break;
        }
        // Luat
        // Neu 2 ben xuat cung 1 Loi
        if (player1.equals(player2)) {
            // With no stored pick, player1 is empty and never equals player2. In that case none of
            // the rules below match either, so no message is shown.
            showMessage(player1 + " - " + player2 + "\nHòa");
        } else {
            // At most one of these six pairs can match. They encode Keo over Bao, Bua over Keo and
            // Bao over Bua. For example, Bua against a drawn Keo sets won and later starts the win
            // sound.
            if (player1.equals("Keo") && player2.equals("Bua")) {
                showMessage(player1 + " - " + player2 + "\nThua");
                lost = true;
            }
            if (player1.equals("Keo") && player2.equals("Bao")) {
                showMessage(player1 + " - " + player2 + "\nThắng");
                won = true;
            }
            if (player1.equals("Bua") && player2.equals("Keo")) {
                showMessage(player1 + " - " + player2 + "\nThắng");
                won = true;
            }
            if (player1.equals("Bua") && player2.equals("Bao")) {
                showMessage(player1 + " - " + player2 + "\nThua");
                lost = true;
            }
            if (player1.equals("Bao") && player2.equals("Keo")) {
                showMessage(player1 + " - " + player2 + "\nThua");
                lost = true;
            }
            if (player1.equals("Bao") && player2.equals("Bua")) {
                showMessage(player1 + " - " + player2 + "\nThắng");
                won = true;
            }
        }
        // Am thanh
        if (winMusic.isPlaying()) {
            // Plays after a round won. It is recreated like the other sounds so it can restart
            // while still playing.
            winMusic.stop();
            winMusic.release();
            winMusic = MediaPlayer.create(this, R.raw.sound_ott_win);
        }
        // Recreated like winMusic, before either start call below runs.
        if (loseMusic.isPlaying()) {
            loseMusic.stop();
            loseMusic.release();
            loseMusic = MediaPlayer.create(this, R.raw.sound_ott_lose);
        }
        // won and lost are never both set, so at most one result sound starts.
        if (won) {
            winMusic.start();
        }
        if (lost) {
            loseMusic.start();
        }
    }

    // Lay thong tin tu Internet
    public void fetchAccountInfo() {
        try {
            // The form body carries Type=GetInfo, AccountID and PasswordOneTime. Each key and
            // value is URL-encoded as UTF-8, so an & or = inside the name cannot split a field.
            String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("GetInfo", "UTF-8");
            data += "&" + URLEncoder.encode("AccountID", "UTF-8") + "=" + URLEncoder.encode(userName, "UTF-8");
            data += "&" + URLEncoder.encode("PasswordOneTime", "UTF-8") + "=" + URLEncoder.encode(passwordOneTime, "UTF-8");
            // Lien ket
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            // Ghi du lieu
            URLConnection conn = url.openConnection();
            // Enabling output lets getOutputStream take the body. The writer is closed before the
            // response is read, so the whole body is written first.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.close();
            // Doc du lieu
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = "";
            // readLine strips the line breaks, which is harmless for a single JSON object.
            // Ket thuc
            try (rd) {
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
            }
            // Tra ve ket qua
            String result = sb.toString();
            // An empty reply is treated as an ended session, and logout is posted to the UI thread
            // because it starts an activity. A non-empty reply that is not a JSON object throws
            // and is caught below.
            if (!result.isEmpty()) {
                // Khoi tao
                JSONObject jsonObject = new JSONObject(result);
                // Luu tru
                if (jsonObject.has("SoDuKhaDung")) {
                    // Each key is stored only if present, so keys missing from the reply keep
                    // their cached value. Each put is applied separately, so if a later getInt
                    // throws on a non-number, the keys saved before it stay saved.
                    sharedPreferences.edit().putInt("SoDuKhaDung", jsonObject.getInt("SoDuKhaDung")).apply();
                }
                if (jsonObject.has("SoDuDongBang")) {
                    sharedPreferences.edit().putInt("SoDuDongBang", jsonObject.getInt("SoDuDongBang")).apply();
                }
                if (jsonObject.has("AndroidBonus")) {
                    sharedPreferences.edit().putInt("AndroidBonus", jsonObject.getInt("AndroidBonus")).apply();
                }
                if (jsonObject.has("RateOpenChest")) {
                    sharedPreferences.edit().putInt("RateOpenChest", jsonObject.getInt("RateOpenChest")).apply();
                }
                if (jsonObject.has("MessageAdmin")) {
                    sharedPreferences.edit().putString("MessageAdmin", jsonObject.getString("MessageAdmin")).apply();
                }
                if (jsonObject.has("AmountMax")) {
                    sharedPreferences.edit().putInt("AmountMax", jsonObject.getInt("AmountMax")).apply();
                }
                if (jsonObject.has("AmountTotal")) {
                    sharedPreferences.edit().putInt("AmountTotal", jsonObject.getInt("AmountTotal")).apply();
                }
            } else {
                // Dang xuat
                runOnUiThread(this::logout);
            }
        } catch (Exception ex) {
            // Network or parse failures are printed and shown. The screen keeps showing the cached
            // values.
            ex.printStackTrace();
            // The toast is posted to the UI thread, since this method runs on Background's thread.
            runOnUiThread(() -> showMessage("Error:\n" + ex));
        }
    }

    // Thoat
    public void logout() {
        // Luu tru
        sharedPreferences.edit().clear().apply();
        // Nhay vao Activity Dang Nhap
        Intent intent = new Intent(this, Login_Page.class);
        // The clear above removes every key in the Login file, including the user name, one-time
        // password and cached balances. finish then drops this screen, so back does not return to
        // it.
        startActivity(intent);
        // Ket thuc
        finish();
    }

    // Cap nhap gia tri
    public void updateBalance() {
        // Reads only the cached preferences, so any balance not yet fetched shows 0. Each
        // Background.run here calls it after fetchAccountInfo.
        userNameText.setText(String.format("Chào mừng %s quay trở lại!", userName));
        availableBalance.setText(String.valueOf(sharedPreferences.getInt("SoDuKhaDung", 0)));
        frozenBalance.setText(String.valueOf(sharedPreferences.getInt("SoDuDongBang", 0)));
        androidBonus.setText(String.valueOf(sharedPreferences.getInt("AndroidBonus", 0)));
    }
}
