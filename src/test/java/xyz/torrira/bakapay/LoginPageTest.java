package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    private Login_Page page;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        page = Robolectric.buildActivity(Login_Page.class).setup().get();
        // This is the same "Login" preferences file the page writes its session to.
        prefs = page.getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    /**
     * Types the fields and taps, without waiting for any reply.
     */
    private void logIn(String name, String password) {
        ((EditText) page.findViewById(R.id.Login_AccountID)).setText(name);
        ((EditText) page.findViewById(R.id.Password)).setText(password);
        page.findViewById(R.id.DangNhap).performClick();
    }

    @Test
    public void rightPasswordSavesSessionAndOpensHome() throws Exception {
        logIn("login", "pw");
        // The tap returns before the reply: the request runs away from the main thread.
        assertNull(shadowOf(page).getNextStartedActivity());
        TestBackend.settle();
        assertEquals("login", prefs.getString("Username", ""));
        // A session is the username plus a non-empty one-time password.
        assertFalse(prefs.getString("PasswordOneTime", "").isEmpty());
        assertEquals(Home_Page.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedLogins() throws Exception {
        // An empty name or password is flagged on its field, and no toast is shown.
        logIn("", "pw");
        assertEquals("Bạn chưa nhập tên tài khoản!", page.username.getError().toString());
        logIn("login", "");
        assertEquals("Bạn chưa nhập mật khẩu!", page.password.getError().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        // A wrong password gives a toast, saves no session and opens no screen.
        logIn("login", "wrong");
        TestBackend.settle();
        assertEquals("Sai tên tài khoản hoặc mật khẩu!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("PasswordOneTime"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void registerOpensBankingPageAndForgotOpensReset() {
        page.findViewById(R.id.DangKy).performClick();
        // Register opens a browser view of the LinkBanking address.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page.getString(R.string.LinkBanking), browser.getDataString());
        page.findViewById(R.id.QuenMatKhau).performClick();
        assertEquals(Quen_Mat_Khau.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
