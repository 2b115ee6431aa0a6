package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import org.json.JSONObject;

public class Chest_Game extends AppCompatActivity {
    public MediaPlayer waitSound,failSound,successSound;
    public SharedPreferences prefs;
    /**
     * 包含用户的ID和密码
     */
    public String accountId, passwordOneTime;
    public TextView welcomeText;
    public Button availableBalanceButton;
    public Button frozenBalanceButton;
    public Button androidBonusButton;
    public TextView rateText;
    public ProgressBar rateProgress;
    public ImageView chestImage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavigationHelper.onNavigateUp();
        return true;
    }

    /**
     * Left empty so the back button does nothing; the screen is left only through the options
     * menu.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 开始播放打开rương的动画
     * @param viewId 按下nút mở rương的组件ID
     * @param status 结果：1 表示中奖，其它表示未中奖
     * @param skinId 皮肤ID
     * @param amount 金额数值
     */
    public void playOpenAnimation(int viewId, int status,int skinId,int amount) {
        // FLAG_NOT_TOUCHABLE ignores all touches while the animation runs. Only onFinish clears
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Chest_Game.this.findViewById(viewId).setEnabled(false);
        // A player that is still playing is released and recreated so start() below plays from the
        // beginning.
        if(waitSound.isPlaying()){
            waitSound.stop();
            waitSound.release();
            waitSound = MediaPlayer.create(Chest_Game.this, R.raw.sound_wait_open_chest);
        }
        if(successSound.isPlaying()){
            successSound.stop();
            successSound.release();
            successSound = MediaPlayer.create(Chest_Game.this, R.raw.sound_open_chest_ok);
        }
        if(failSound.isPlaying()){
            failSound.stop();
            failSound.release();
            failSound = MediaPlayer.create(Chest_Game.this, R.raw.sound_open_chest_fail);
        }
        waitSound.start();
        // Three seconds at 250 ms ticks switches between chest0 and chest1 about 12 times.
        new CountDownTimer(3000, 250) {
            int frame = R.drawable.chest0;
            public void onTick(long millisUntilFinished) {
                // set image for chest
                chestImage.setImageResource(frame);
                // change frame
                if(frame==R.drawable.chest0) frame=R.drawable.chest1;
                else frame=R.drawable.chest0;
            }
            public void onFinish() {
                /**
                 * 根据请求服务器的结果，将相应的图片标识转换为资源ID
                 * 以便设置动画结束时的图片
                 */
                int imgChest = R.drawable.chest2;
                if (status == 1) {
                    if(skinId==1)imgChest=R.drawable.chest3;
                    if(skinId==2)imgChest=R.drawable.chest4;
                    successSound.start();
                    String returnResultString = "Chúc mừng bạn đã trúng thưởng";
                    String returnMessageString = "Gói TKC Mobifone " + amount + "\nGói quà tặng sẽ được gửi vào SDT đăng ký tài khoản ExampleWallet";
                    showDialog(returnResultString,returnMessageString,false);
                } else {
                    showToast("Chúc Bạn May Mắn Lần Sau!\nĐiểm may mắn lần mở sau +1");
                    failSound.start();
                }
                chestImage.setImageResource(imgChest);
                // Re-enabling the button and clearing the touch flag in onFinish means only one
                // open can run at a time.
                Chest_Game.this.findViewById(viewId).setEnabled(true);
                updateRateView();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }.start();
    }
    public void showToast(String text){
        runOnUiThread(() -> Toast.makeText(Chest_Game.this,text,Toast.LENGTH_SHORT).show());
    }
    public void showDialog(String returnResultString, String returnMessageString, boolean isCancelable){
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(Chest_Game.this);
        alertdialogbuilder.setTitle(returnResultString);
        alertdialogbuilder.setMessage(returnMessageString);
        alertdialogbuilder.setCancelable(isCancelable);
        ImageView imageView  = new ImageView(Chest_Game.this);
        imageView.setImageResource(R.drawable.mobifone);
        alertdialogbuilder.setView(imageView);
        alertdialogbuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertdialogbuilder.create();
        dialog.show();
    }
    public void openChest(int viewId) {
        try {
            String data = "Type=OpenChest&AccountID=" + URLEncoder.encode(accountId, "UTF-8");
            data += "&PasswordOneTime=" + URLEncoder.encode(passwordOneTime, "UTF-8");
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            try (reader) {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            String reply = sb.toString();
            if(!reply.isEmpty()){
                JSONObject jsonObject = new JSONObject(reply);
                // A missing Status, SkinChest or Amount is treated as 0, and playOpenAnimation
                // treats a status of 0 as a loss.
                int result = jsonObject.has("Status") ? jsonObject.getInt("Status") : 0;
                int chestSkin = jsonObject.has("SkinChest") ? jsonObject.getInt("SkinChest") : 0;
                int amount = jsonObject.has("Amount") ? jsonObject.getInt("Amount") : 0;
                // Balances are refreshed before the animation starts, so the new values appear
                // while the chest is still shaking.
                refreshInfo();
                runOnUiThread(this::updateBalanceViews);
                // With an empty reply the animation is skipped and nothing is shown to the user.
                // A screen left while the request ran has released its sounds, and shows nothing.
                runOnUiThread(() -> {
                    if (!isDestroyed()) playOpenAnimation(viewId, result, chestSkin, amount);
                });
            }
        } catch (Exception e){
            showToast("Error:\n" + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chest_game);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // ADS
        setupAds();
        prefs = getSharedPreferences("Login", MODE_PRIVATE);
        accountId = prefs.getString("Username", "");
        passwordOneTime = prefs.getString("PasswordOneTime", "");
        welcomeText = findViewById(R.id.TextViewWellCome);
        availableBalanceButton = findViewById(R.id.SoDuKhaDung);
        frozenBalanceButton = findViewById(R.id.SoDuDongBang);
        androidBonusButton = findViewById(R.id.AndroidBonus);
        // Reload thông tin tài khoản
        View.OnClickListener refreshBalanceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Background.run(Chest_Game.this, () -> refreshInfo(), () -> updateBalanceViews());
            }
        };
        findViewById(R.id.SoDuKhaDung).setOnClickListener(refreshBalanceListener);
        findViewById(R.id.SoDuDongBang).setOnClickListener(refreshBalanceListener);
        findViewById(R.id.AndroidBonus).setOnClickListener(refreshBalanceListener);
        rateText = findViewById(R.id.TextViewRateOpenChest);
        rateProgress = findViewById(R.id.ProgressBarRateOpenChest);
        chestImage = findViewById(R.id.Chest);
        updateRateView();
        waitSound = MediaPlayer.create(Chest_Game.this, R.raw.sound_wait_open_chest);
        failSound = MediaPlayer.create(Chest_Game.this, R.raw.sound_open_chest_fail);
        successSound = MediaPlayer.create(Chest_Game.this, R.raw.sound_open_chest_ok);
        View.OnClickListener openChestListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is off while the request runs. It comes back on here, unless
                // playOpenAnimation has taken the screen untouchable, when its onFinish does.
                v.setEnabled(false);
                Background.run(Chest_Game.this, () -> openChest(R.id.MoRuong), () -> v.setEnabled(
                        (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0));
            }
        };
        findViewById(R.id.MoRuong).setOnClickListener(openChestListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Background.run(this, () -> refreshInfo(), () -> updateBalanceViews());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waitSound.release();
        failSound.release();
        successSound.release();
    }

    public void setupAds(){
        // Ads are initialised before the first ad request is made on the banner.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void refreshInfo() {
        try {
            // Runs on the calling thread: Background's, for onResume, every balance tap and an
            // open.
            String data = "Type=GetInfo&AccountID="+URLEncoder.encode(accountId, "UTF-8")+"&PasswordOneTime="+URLEncoder.encode(passwordOneTime, "UTF-8");
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            try (reader) {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            String reply = sb.toString();
            if(!reply.isEmpty()){
                JSONObject jsonObject = new JSONObject(reply);
                // Each field is saved only when present, so missing keys keep the values stored
                // earlier.
                if(jsonObject.has("SoDuKhaDung")){
                    int SoDuKhaDung = jsonObject.getInt("SoDuKhaDung");
                    prefs.edit().putInt("SoDuKhaDung", SoDuKhaDung).apply();
                }
                if(jsonObject.has("SoDuDongBang")){
                    int SoDuDongBang = jsonObject.getInt("SoDuDongBang");
                    prefs.edit().putInt("SoDuDongBang", SoDuDongBang).apply();
                }
                if(jsonObject.has("AndroidBonus")){
                    int AndroidBonus = jsonObject.getInt("AndroidBonus");
                    prefs.edit().putInt("AndroidBonus", AndroidBonus).apply();
                }
                if(jsonObject.has("RateOpenChest")){
                    int RateOpenChest = jsonObject.getInt("RateOpenChest");
                    prefs.edit().putInt("RateOpenChest", RateOpenChest).apply();
                }
                if(jsonObject.has("MessageAdmin")){
                    String MessageAdmin = jsonObject.getString("MessageAdmin");
                    prefs.edit().putString("MessageAdmin", MessageAdmin).apply();
                }
                if(jsonObject.has("AmountMax")){
                    int AmountMax = jsonObject.getInt("AmountMax");
                    prefs.edit().putInt("AmountMax", AmountMax).apply();
                }
                if(jsonObject.has("AmountTotal")){
                    int AmountTotal = jsonObject.getInt("AmountTotal");
                    prefs.edit().putInt("AmountTotal", AmountTotal).apply();
                }
            }else {
                // An empty reply is taken as a lost session: preferences are cleared and the login
                // screen opens. Exceptions are printed and shown, and do not log out.
                runOnUiThread(this::logout);
            }
        }catch (Exception e){
            e.printStackTrace();
            showToast("Error:\n" + e);
        }
    }
    public void logout(){
        // clear() also removes Username and PasswordOneTime, so the next screen starts logged out.
        prefs.edit().clear().apply();
        Intent intent = new Intent(Chest_Game.this, Login_Page.class);
        startActivity(intent);
        finish();
    }
    public void updateBalanceViews() {
        welcomeText.setText(String.format("Chào mừng %s quay trở lại!", accountId));
        // Values that were never fetched show as 0.
        int SoDuKhaDung = prefs.getInt("SoDuKhaDung",0);
        int SoDuDongBang = prefs.getInt("SoDuDongBang",0);
        int AndroidBonus = prefs.getInt("AndroidBonus",0);
        availableBalanceButton.setText(String.valueOf(SoDuKhaDung));
        frozenBalanceButton.setText(String.valueOf(SoDuDongBang));
        androidBonusButton.setText(String.valueOf(AndroidBonus));
    }
    public void updateRateView(){
        // May mắn
        int RateOpenChest = prefs.getInt("RateOpenChest",0);
        // giá trị tối đa của tiến trình
        rateProgress.setMax(100);
        // hiện tại rate
        rateProgress.setProgress(RateOpenChest);
        // hiển thị số
        rateText.setText("Điểm May Mắn: " + RateOpenChest+"/100");
    }
}
