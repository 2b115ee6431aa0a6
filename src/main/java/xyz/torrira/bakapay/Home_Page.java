/*
 * Main screen for a logged-in account. It reads the account ID and one-time token saved in the
 * "Login" preferences, posts form-encoded requests to the URL in R.string.LinkAppAndroid, and
 * shows what comes back. fetchAccountInfo does the network work through Background.run and caches
 * each returned figure in the preferences; refreshBalances then copies those cached values into
 * the views, so the screen shows only what was last stored. A rewarded video ad drives the bonus
 * button: the button is disabled while an ad loads, enabled once it is loaded, and the ad is
 * reloaded after each close. A granted reward is reported to the backend, and an empty GetInfo
 * reply or the log-out button clears every preference and returns to Login_Page.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class Home_Page extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * The shared "Login" preferences file, which Login_Page writes and MainActivity reads; here it
     * holds both the credentials and the cached account figures.
     */
    public SharedPreferences prefs;
    public String username;
    /**
     * Token that Login_Page stored from the login reply; every request from this screen sends it
     * alongside the account ID instead of a password.
     */
    public String passwordOneTime;
    public TextView welcomeText;
    public Button getBonusButton, availableBalanceButton, lockedBalanceButton, androidBonusButton;
    public TextView adminMessageView;

    public RewardedVideoAd rewardAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The requests to the backend run on Background's thread, away from the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // These are read only once, here. Later changes to the stored values are not picked up by
        // the fields while this activity lives.
        prefs = getSharedPreferences("Login",MODE_PRIVATE);
        username = prefs.getString("Username","");
        passwordOneTime = prefs.getString("PasswordOneTime","");

        welcomeText = findViewById(R.id.TextViewWellCome);
        availableBalanceButton = findViewById(R.id.SoDuKhaDung);
        lockedBalanceButton = findViewById(R.id.SoDuDongBang);
        androidBonusButton = findViewById(R.id.AndroidBonus);
        // Each of the three balance buttons fetches from the server and then redraws, so tapping a
        // figure refreshes all of them.
        findViewById(R.id.SoDuKhaDung).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Background.run(Home_Page.this, () -> fetchAccountInfo(), () -> refreshBalances());
            }
        });
        findViewById(R.id.SoDuDongBang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Background.run(Home_Page.this, () -> fetchAccountInfo(), () -> refreshBalances());
            }
        });
        findViewById(R.id.AndroidBonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Background.run(Home_Page.this, () -> fetchAccountInfo(), () -> refreshBalances());
            }
        });
        // This button is assigned before loadRewardAd runs below, because loadRewardAd disables
        // it; loading first would dereference a null field.
        getBonusButton = findViewById(R.id.GetAndroidBonus);
        adminMessageView = findViewById(R.id.MessageAdmin);
        initAds();

        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load so that the loaded and failed callbacks reach
        // this activity.
        rewardAd.setRewardedVideoAdListener(this);
        loadRewardAd();

        findViewById(R.id.AccountManagement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),Account_Management.class));
            }
        });
        findViewById(R.id.ConvertTKC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),Convert_TKC.class));
            }
        });
        findViewById(R.id.RutSoDu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),Withdrawal_Page.class));
            }
        });
        getBonusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while no ad is loaded does nothing, and the button is normally disabled in
                // that state anyway.
                if (rewardAd.isLoaded()) {
                    rewardAd.show();
                }
            }
        });
        findViewById(R.id.ChestGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),Chest_Game.class));
            }
        });
        findViewById(R.id.OTT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),OTT_Game.class));
            }
        });
        findViewById(R.id.LogOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts loading the next ad so a later tap has one to show; the button stays disabled
        // until onRewardedVideoAdLoaded.
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Nothing here retries the load, so the button stays disabled and shows the error code in
        // its text; for example, errorCode 3 gives text starting "[Code: 3]".
        getBonusButton.setText("[Code: "+errorCode+"] Tải QC thất bại vui lòng thử lại!");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The body is built on the calling thread before Background.run. The account and token go
        // through encodeParam, while the reward type and amount are appended as the ad SDK gives
        // them.
        String RewardPost = "Type=AndroidBonus"
                + "&AccountID=" + Login_Page.encodeParam(username)
                + "&PasswordOneTime=" + Login_Page.encodeParam(passwordOneTime)
                + "&RewardType=" + rewardItem.getType()
                + "&RewardAmount=" + rewardItem.getAmount();
        // The null follow-up means no redraw happens after the report; the only feedback is the
        // toasts below.
        Background.run(this, () -> { try {
            URL AppAndroid = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection con = AppAndroid.openConnection();
            con.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(RewardPost);
            out.close();
            BufferedReader inputReward = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sbReward = new StringBuilder();
            String lineReward = null;
            try (inputReward) {
                while ((lineReward = inputReward.readLine()) != null) {
                    sbReward.append(lineReward);
                }
            }
            String result = sbReward.toString();
            // A non-empty Message is shown and ends the handler. An empty reply, a reply without
            // Message, or an empty Message all fall through to the generic toast below.
            if (!result.isEmpty()) {
                // A reply that is not JSON makes this throw, so the catch shows the exception text
                // instead.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message") && !(jsonObject.getString("Message")).isEmpty()) {
                    showToast(jsonObject.getString("Message"));
                    return;
                }
            }
            showToast("Máy chủ không có phản hồi!\nVui lòng liên hệ Admin kiểm tra lại tính năng này!");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Error:\n" + e);
        } }, null);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // This re-enables the button that loadRewardAd disabled.
        getBonusButton.setText("Nhận AndroidBonus Miễn Phí!");
        getBonusButton.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoCompleted() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardAd.destroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardAd.pause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate. Coming back
        // from Convert_TKC or Withdrawal_Page therefore redraws the screen with freshly fetched
        // figures.
        Background.run(this, () -> fetchAccountInfo(), () -> refreshBalances());
        rewardAd.resume(this);
    }

    public void initAds(){
        // The SDK is initialized with the app ID before the banner request in adView is loaded.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * This is passed as the work runnable to Background.run. It does network I/O and writes
     * preferences, but reaches the UI only through runOnUiThread and showToast; drawing is left to
     * refreshBalances.
     */
    public void fetchAccountInfo() {
        String info = "Type=GetInfo"
                + "&AccountID=" + Login_Page.encodeParam(username)
                + "&PasswordOneTime=" + Login_Page.encodeParam(passwordOneTime);
        try {
            URL AppAndroid = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection con = AppAndroid.openConnection();
            con.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(info);
            out.close();
            BufferedReader inputInfo = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sbInfo = new StringBuilder();
            String lineInfo = null;
            try (inputInfo) {
                while ((lineInfo = inputInfo.readLine()) != null) {
                    sbInfo.append(lineInfo);
                }
            }
            String resultInfo = sbInfo.toString();
            // An empty reply is taken as an invalid session. logout is posted to the UI thread
            // because it starts an activity and finishes this one.
            if (!resultInfo.isEmpty()) {
                JSONObject infoObj = new JSONObject(resultInfo);
                // Each key is written only when present, so a missing key keeps its last cached
                // value; a reply of {"SoDuKhaDung":5} updates only that figure. A value that is
                // not an int makes getInt throw, which leaves the keys above it saved and the ones
                // after it unsaved.
                if (infoObj.has("SoDuKhaDung")) {
                    prefs.edit().putInt("SoDuKhaDung",infoObj.getInt("SoDuKhaDung")).apply();
                }
                if (infoObj.has("SoDuDongBang")) {
                    prefs.edit().putInt("SoDuDongBang",infoObj.getInt("SoDuDongBang")).apply();
                }
                if (infoObj.has("AndroidBonus")) {
                    prefs.edit().putInt("AndroidBonus",infoObj.getInt("AndroidBonus")).apply();
                }
                // RateOpenChest, AmountMax and AmountTotal are cached here but not read anywhere
                // in this class.
                if (infoObj.has("RateOpenChest")) {
                    prefs.edit().putInt("RateOpenChest",infoObj.getInt("RateOpenChest")).apply();
                }
                if (infoObj.has("MessageAdmin")) {
                    prefs.edit().putString("MessageAdmin",infoObj.getString("MessageAdmin")).apply();
                }
                if (infoObj.has("AmountMax")) {
                    prefs.edit().putInt("AmountMax",infoObj.getInt("AmountMax")).apply();
                }
                if (infoObj.has("AmountTotal")) {
                    prefs.edit().putInt("AmountTotal",infoObj.getInt("AmountTotal")).apply();
                }
            } else {
                runOnUiThread(this::logout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Error:\n" + e);
        }
    }

    public void showToast(String text) {
        // The toast is posted to the UI thread so that background runnables can call this.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public void logout() {
        // clear removes every key in "Login", both the credentials and the cached figures, so
        // MainActivity will route to Login_Page on the next start.
        prefs.edit().clear().apply();
        startActivity(new Intent(this,Login_Page.class));
        finish();
    }

    public void refreshBalances() {
        // This reads only the cache, never the network. A key that is absent shows 0, which is
        // what the buttons display before the first successful fetch.
        welcomeText.setText(String.format("Chào mừng %s quay trở lại!", username));
        availableBalanceButton.setText(String.valueOf(prefs.getInt("SoDuKhaDung",0)));
        lockedBalanceButton.setText(String.valueOf(prefs.getInt("SoDuDongBang",0)));
        androidBonusButton.setText(String.valueOf(prefs.getInt("AndroidBonus",0)));
        String adminNotice = prefs.getString("MessageAdmin","");
        // An empty notice leaves whatever text the view already had.
        if (!adminNotice.equals("")) {
            adminMessageView.setText(adminNotice);
        }
    }

    public final void loadRewardAd() {
        // The button stays disabled until onRewardedVideoAdLoaded enables it again.
        getBonusButton.setEnabled(false);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest);
    }
}
