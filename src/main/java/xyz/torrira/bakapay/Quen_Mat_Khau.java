/*
 * Collects an account name, phone, email, ID number and a new password twice, checks that none is
 * empty, and posts them with Type=QuenMatKhau to the configured link. The request runs through
 * Background.run inside the button listener. The server's Message field is shown as a toast when
 * it is non-empty, and any exception is shown the same way. showMessage posts its toast to the UI
 * thread, so the background task can call it directly.
 */
package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class Quen_Mat_Khau extends AppCompatActivity {

    /**
     * Bound in onCreate; their text is read only when the reset button is tapped.
     */
    public EditText tenTaiKhoan, soDienThoaiBaoMat, emailBaoMat, soCMND, matKhauMoi, xacNhanMatKhauMoi;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, is handled as up
        // navigation.
        NavigationHelper.onNavigateUp();
        return true;
    }

    public void showMessage(String message) {
        // Empty text is skipped. Posting through runOnUiThread lets the background request call
        // this method directly.
        if (!message.isEmpty()) {
            runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quen_mat_khau);
        // Bat buoc Dung
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Cho phep truyen du lieu tren Internet
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The reset request below runs on Background's thread, not the UI thread.
        StrictMode.setThreadPolicy(policy);
        // Google AdMOb
        setupAds();
        // Lien ket Text
        tenTaiKhoan = findViewById(R.id.ResetPassword_AccountID);
        soDienThoaiBaoMat = findViewById(R.id.ResetPassword_Phone);
        emailBaoMat = findViewById(R.id.ResetPassword_Email);
        soCMND = findViewById(R.id.ResetPassword_CMND);
        matKhauMoi = findViewById(R.id.ResetPassword_NewPassword);
        xacNhanMatKhauMoi = findViewById(R.id.ResetPassword_ConfirmNewPassword);
        // Su kien Nhan Dat Lai Mat Khau
        findViewById(R.id.DatLaiMatKhau).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Khai bao
                String taiKhoan = tenTaiKhoan.getText().toString();
                String soDienThoai = soDienThoaiBaoMat.getText().toString();
                String email = emailBaoMat.getText().toString();
                String cmnd = soCMND.getText().toString();
                String matKhau = matKhauMoi.getText().toString();
                String xacNhanMatKhau = xacNhanMatKhauMoi.getText().toString();
                // Kiem tra du lieu
                if (taiKhoan.isEmpty()) {
                    // Fields are checked in screen order and only the first empty one gets an
                    // error, so each tap reports at most one missing field. The new password and
                    // its confirmation are not compared here; both are sent to the server.
                    tenTaiKhoan.setError("Bạn chưa nhập tên tài khoản!");
                } else if (soDienThoai.isEmpty()) {
                    soDienThoaiBaoMat.setError("Bạn chưa nhập số điện thoại bảo mật!");
                } else if (email.isEmpty()) {
                    emailBaoMat.setError("Bạn chưa nhập Email bảo mật!");
                } else if (cmnd.isEmpty()) {
                    soCMND.setError("Bạn chưa nhập số CMND/Căn Cước!");
                } else if (matKhau.isEmpty()) {
                    matKhauMoi.setError("Bạn chưa nhập mật khẩu mới!");
                } else if (xacNhanMatKhau.isEmpty()) {
                    xacNhanMatKhauMoi.setError("Bạn chưa xác nhận mật khẩu mới!");
                } else {
                    Background.run(Quen_Mat_Khau.this, () -> { try {
                        // The form body carries Type=QuenMatKhau plus all six fields. Each key and
                        // value is URL-encoded as UTF-8, so separators typed into a field cannot
                        // split it.
                        String data = URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode("QuenMatKhau", "UTF-8");
                        data += "&" + URLEncoder.encode("AccountID", "UTF-8") + "=" + URLEncoder.encode(taiKhoan, "UTF-8");
                        data += "&" + URLEncoder.encode("Phone", "UTF-8") + "=" + URLEncoder.encode(soDienThoai, "UTF-8");
                        data += "&" + URLEncoder.encode("Email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
                        data += "&" + URLEncoder.encode("CMND", "UTF-8") + "=" + URLEncoder.encode(cmnd, "UTF-8");
                        data += "&" + URLEncoder.encode("NewPassword", "UTF-8") + "=" + URLEncoder.encode(matKhau, "UTF-8");
                        data += "&" + URLEncoder.encode("ConfirmNewPassword", "UTF-8") + "=" + URLEncoder.encode(xacNhanMatKhau, "UTF-8");
                        // Lien ket
                        URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
                        // Ghi du lieu
                        URLConnection conn = url.openConnection();
                        // Output must be enabled before getOutputStream. The writer is closed
                        // before the reply is read, so the full body is sent first.
                        conn.setDoOutput(true);
                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                        wr.write(data);
                        wr.close();
                        // Doc du lieu
                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        // The reply lines are joined into one string. An empty or non-JSON reply
                        // then makes the JSONObject constructor throw, which ends in the catch and
                        // is shown as an error.
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        // Ket thuc
                        try (rd) {
                            while ((line = rd.readLine()) != null) {
                                sb.append(line);
                            }
                        }
                        // Tra ve ket qua
                        String result = sb.toString();
                        // Khoi tao
                        JSONObject jsonObject = new JSONObject(result);
                        // Ghi doc thong bao
                        if (jsonObject.has("Message") && !jsonObject.getString("Message").isEmpty()) {
                            // A reply without Message, or with an empty one, finishes with no
                            // toast.
                            showMessage(jsonObject.getString("Message"));
                        }
                    } catch (Exception ex) {
                        // Failures are printed and shown to the user.
                        ex.printStackTrace();
                        showMessage("Error:\n" + ex);
                    } }, null);
                }
            }
        });
    }

    // Google Ads
    public void setupAds() {
        // Starts the ads SDK and loads a banner into the layout's adView, after setContentView has
        // inflated it.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Banner
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
    }
}
