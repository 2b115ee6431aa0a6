package xyz.torrira.bakapay;

import androidx.appcompat.app.AppCompatActivity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Account_Management extends AppCompatActivity {
    /**
     * 保存登录信息的SharedPreferences
     * @see #onCreate(Bundle)
     */
    public SharedPreferences prefs;
    /**
     * 包含用户的ID和密码
     */
    public String accountId, passwordOneTime;
    /**
     * 页面中重要的EditText
     */
    public EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    public EditText phoneInput, emailInput, cmndInput;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes this screen before NavigationHelper runs, so any menu item acts as up navigation.
        finish();
        NavigationHelper.onNavigateUp();
        return true;
    }

    public void showMessage(String str) {
        // An empty message is never shown, so no toast can be blank.
        if(!str.isEmpty()) runOnUiThread(() -> Toast.makeText(Account_Management.this, str, Toast.LENGTH_SHORT).show());
    }

    /**
     * Sends old, new and confirm passwords to the server. Matching new and confirm is left to the
     * server. This runs the request on the calling thread, Background's thread here.
     */
    public void changePassword(String oldPassword, String newPassword, String confirmPassword){
        try {
            // Every value is URL-encoded as UTF-8, so characters such as & or = inside a password
            // cannot split the form fields.
            String data = "Type=ChangePassword&AccountID=" + URLEncoder.encode(accountId, "UTF-8");
            data += "&Password=" + URLEncoder.encode(oldPassword, "UTF-8");
            data += "&NewPassword=" + URLEncoder.encode(newPassword, "UTF-8");
            data += "&ConfirmNewPassword=" + URLEncoder.encode(confirmPassword, "UTF-8");
            URL url = new URL(getResources().getString(R.string.LinkAppAndroid));
            URLConnection conn = url.openConnection();
            // setDoOutput makes the connection send the form as the request body.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a JSON body spread over several lines is joined into
            // one string before parsing.
            try (reader) {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            String reply = sb.toString();
            if(!reply.isEmpty()){
                JSONObject jsonObject = new JSONObject(reply);
                if(jsonObject.has("Message")){
                    // A Message key whose value is empty becomes "Error!", because showMessage
                    // would hide an empty string.
                    reply = jsonObject.getString("Message").isEmpty() ? "Error!" : jsonObject.getString("Message");
                }else {
                    reply = "Máy chủ phản hồi sai dữ liệu!\nVui lòng liên hệ Admin kiểm tra lại tính năng này!";
                }
            }else {
                reply = "Không nhận được phản hồi từ máy chủ!\nVui lòng liên hệ Admin kiểm tra lại tính năng này!";
            }
            showMessage(reply);
        } catch (Exception e){
            showMessage("Error:\n" + e);
        }
    }

    /**
     * Sends phone, email and ID number, authenticated by the stored one-time password instead of
     * the account password.
     */
    public void updateInfo(String phone, String email, String cmnd){
        try {
            String data = "Type=UpdateInfoAccount&AccountID=" + URLEncoder.encode(accountId, "UTF-8");
            // passwordOneTime is "" when no login was saved, so the request then goes out with an
            // empty value.
            data += "&PasswordOneTime=" + URLEncoder.encode(passwordOneTime, "UTF-8");
            data += "&Phone=" + URLEncoder.encode(phone, "UTF-8");
            data += "&Email=" + URLEncoder.encode(email, "UTF-8");
            data += "&CMND=" + URLEncoder.encode(cmnd, "UTF-8");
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
                if(jsonObject.has("Message")){
                    reply = jsonObject.getString("Message").isEmpty() ? "Error!" : jsonObject.getString("Message");
                }else {
                    reply = "Máy chủ phản hồi sai dữ liệu!\nVui lòng liên hệ Admin kiểm tra lại tính năng này!";
                }
            }else {
                reply = "Không nhận được phản hồi từ máy chủ!\nVui lòng liên hệ Admin kiểm tra lại tính năng này!";
            }
            showMessage(reply);
        } catch (Exception e){
            showMessage("Error:\n" + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_management);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // allow network requests on the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        prefs = getSharedPreferences("Login", MODE_PRIVATE);
        // Both values default to "" when the Login preferences hold no saved session.
        accountId = prefs.getString("Username", "");
        passwordOneTime = prefs.getString("PasswordOneTime", "");
        oldPasswordInput = findViewById(R.id.Update_Info_Password);
        newPasswordInput = findViewById(R.id.Update_Info_NewPassword);
        confirmPasswordInput = findViewById(R.id.Update_Info_ConfirmNewPassword);
        phoneInput = findViewById(R.id.Update_Info_Phone);
        emailInput = findViewById(R.id.Update_Info_Email);
        cmndInput = findViewById(R.id.Update_Info_CMND);
        View.OnClickListener changePasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordInput.getText().toString();
                String newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Every empty field gets its own error mark before anything is sent, so the user
                // sees all problems at once.
                int countError = 0;
                if(oldPassword.isEmpty()){
                    countError++;
                    oldPasswordInput.setError("Bạn chưa nhập mật khẩu!");
                }
                if (newPassword.isEmpty()){
                    countError++;
                    newPasswordInput.setError("Bạn chưa nhập mật khẩu mới!");
                }
                if (confirmPassword.isEmpty()){
                    countError++;
                    confirmPasswordInput.setError("Bạn chưa nhập xác nhận mật khẩu mới!");
                }
                if(countError == 0){
                    Background.run(Account_Management.this, () -> changePassword(oldPassword, newPassword, confirmPassword), null);
                    // Only the new and confirm fields are cleared; the old password stays in its
                    // field.
                    newPasswordInput.setText("");
                    confirmPasswordInput.setText("");
                }
            }
        };
        findViewById(R.id.ChangePassword).setOnClickListener(changePasswordListener);
        View.OnClickListener updateInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                String email = emailInput.getText().toString();
                String cmnd = cmndInput.getText().toString();
                int countErrors = 0;
                if(phone.isEmpty()){
                    countErrors++;
                    phoneInput.setError("Bạn chưa nhập số điện thoại!");
                }
                if(email.isEmpty()){
                    countErrors++;
                    emailInput.setError("Bạn chưa nhập địa chỉ Email!");
                }
                if(cmnd.isEmpty()){
                    countErrors++;
                    cmndInput.setError("Bạn chưa nhập Chứng Minh/Căn Cước!");
                }
                if(countErrors == 0){
                    Background.run(Account_Management.this, () -> updateInfo(phone, email, cmnd), null);
                }
            }
        };
        findViewById(R.id.Update_Info).setOnClickListener(updateInfoListener);
    }
}
