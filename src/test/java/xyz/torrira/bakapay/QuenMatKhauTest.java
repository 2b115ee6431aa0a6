package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuenMatKhauTest {
    /**
     * Backend state lasts for the whole JVM run, so the earlier test's password change for
     * "forgot" can still hold here; the asserts rely only on the security details, which never
     * change.
     */
    private Quen_Mat_Khau page;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        page = Robolectric.buildActivity(Quen_Mat_Khau.class).setup().get();
    }

    private void fill(String... values) throws Exception {
        // The values fill receives go to these six fields in this order; fewer than six values
        // throws ArrayIndexOutOfBoundsException.
        EditText[] fields = {page.tenTaiKhoan, page.soDienThoaiBaoMat, page.emailBaoMat, page.soCMND, page.matKhauMoi, page.xacNhanMatKhauMoi};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
        page.findViewById(R.id.DatLaiMatKhau).performClick();
        // Without this, the request and its toast would not have run yet when the asserts read
        // them.
        TestBackend.settle();
    }

    @Test
    public void matchingDetailsResetThePassword() throws Exception {
        // These match the "forgot" account in TestBackend.DATA.
        fill("forgot", "0900000002", "forgot@example.com", "000000000002", "new1", "new1");
        assertEquals("Đặt lại mật khẩu thành công!", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.logsIn("forgot", "new1"));
    }

    @Test
    public void refusedResets() throws Exception {
        // Only the first empty field is expected to get an error, as the next assert shows.
        fill("", "", "", "", "", "");
        assertEquals("Bạn chưa nhập tên tài khoản!", page.tenTaiKhoan.getError().toString());
        assertNull(page.soDienThoaiBaoMat.getError());
        fill("forgot", "0900000002", "forgot@example.com", "000000000002", "new2", "");
        assertEquals("Bạn chưa xác nhận mật khẩu mới!", page.xacNhanMatKhauMoi.getError().toString());
        // Both refusals so far are field errors set on the page, so no toast has been shown.
        assertEquals(0, ShadowToast.shownToastCount());

        // The backend checks phone, email and CMND before the passwords, so a wrong phone gives
        // this message even when the passwords match.
        fill("forgot", "0999999999", "forgot@example.com", "000000000002", "new2", "new2");
        assertEquals("Thông tin bảo mật không đúng!", ShadowToast.getTextOfLatestToast());
        fill("forgot", "0900000002", "forgot@example.com", "000000000002", "new2", "other");
        assertEquals("Mật khẩu mới và xác nhận không khớp!", ShadowToast.getTextOfLatestToast());
        assertFalse(TestBackend.logsIn("forgot", "new2"));
    }
}
