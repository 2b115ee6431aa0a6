package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {
    private Account_Management page;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The session exists before the page is built.
        TestBackend.logIn("manage");
        page = Robolectric.buildActivity(Account_Management.class).setup().get();
    }

    /**
     * Taps, then waits until the backend replies have reached the screen.
     */
    private void tap(int button) throws Exception {
        page.findViewById(button).performClick();
        TestBackend.settle();
    }

    /**
     * values must have at least as many entries as fields.
     */
    private static void fill(EditText[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
    }

    @Test
    public void changePassword() throws Exception {
        EditText[] fields = {page.oldPasswordInput, page.newPasswordInput, page.confirmPasswordInput};
        // With all fields empty, each one is flagged and nothing is sent, so no toast appears.
        page.findViewById(R.id.ChangePassword).performClick();
        for (EditText field : fields) {
            assertNotNull(field.getError());
        }
        assertEquals(0, ShadowToast.shownToastCount());

        // The current password is wrong here, which is checked only after the reply.
        fill(fields, "wrong", "next", "next");
        page.findViewById(R.id.ChangePassword).performClick();
        // The tap returns before the reply: the request runs away from the main thread.
        assertEquals(0, ShadowToast.shownToastCount());
        TestBackend.settle();
        assertEquals("Mật khẩu hiện tại không đúng!", ShadowToast.getTextOfLatestToast());

        fill(fields, "pw", "next", "next");
        tap(R.id.ChangePassword);
        assertEquals("Đổi mật khẩu thành công!", ShadowToast.getTextOfLatestToast());
        // After success the new and confirm fields are emptied.
        assertEquals("", page.newPasswordInput.getText().toString());
        assertEquals("", page.confirmPasswordInput.getText().toString());
        // The backend now accepts the new password.
        assertTrue(TestBackend.logsIn("manage", "next"));
        // Puts the password back to pw directly on the backend.
        TestBackend.post("Type=ChangePassword&AccountID=manage&Password=next&NewPassword=pw&ConfirmNewPassword=pw");
    }

    @Test
    public void updateInfo() throws Exception {
        EditText[] fields = {page.phoneInput, page.emailInput, page.cmndInput};
        // Empty fields are each flagged and no request is sent.
        page.findViewById(R.id.Update_Info).performClick();
        for (EditText field : fields) {
            assertNotNull(field.getError());
        }
        assertEquals(0, ShadowToast.shownToastCount());

        fill(fields, "0911111111", "new@example.com", "999999999999");
        tap(R.id.Update_Info);
        assertEquals("Cập nhật thông tin thành công!", ShadowToast.getTextOfLatestToast());
        // The new details are the ones a password reset now asks for.
        assertEquals("Đặt lại mật khẩu thành công!", new JSONObject(TestBackend.post("Type=QuenMatKhau&AccountID=manage"
                + "&Phone=0911111111&Email=new%40example.com&CMND=999999999999&NewPassword=pw&ConfirmNewPassword=pw")).getString("Message"));
    }
}
