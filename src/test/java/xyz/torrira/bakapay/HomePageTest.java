package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.logIn("home");
    }

    private static Home_Page open() throws Exception {
        Home_Page page = Robolectric.buildActivity(Home_Page.class).setup().get();
        TestBackend.settle();
        return page;
    }

    private static String text(Home_Page page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void resumeShowsAccountAndBalanceTapFetchesAgain() throws Exception {
        // The backend holds its replies until countDown, so the screen can be checked before any
        // reply arrives.
        CountDownLatch server = TestBackend.hold();
        Home_Page page = Robolectric.buildActivity(Home_Page.class).setup().get();
        // Resuming doesn't wait for the reply: the request runs away from the main thread.
        assertEquals("", text(page, R.id.TextViewWellCome));
        server.countDown();
        TestBackend.settle();
        assertEquals("Chào mừng home quay trở lại!", text(page, R.id.TextViewWellCome));
        assertEquals("Bảo trì lúc 23h", text(page, R.id.MessageAdmin));
        assertEquals("1200", text(page, R.id.SoDuKhaDung));
        assertEquals("300", text(page, R.id.SoDuDongBang));
        // The bonus is read from the backend rather than fixed in the test.
        int bonus = TestBackend.info().getInt("AndroidBonus");
        assertEquals(String.valueOf(bonus), text(page, R.id.AndroidBonus));

        // Credits 2 bonus directly on the backend using the page's one-time password. Tapping
        // SoDuDongBang must then fetch again and show bonus + 2.
        TestBackend.post("Type=AndroidBonus&AccountID=home&PasswordOneTime=" + page.passwordOneTime + "&RewardType=t&RewardAmount=2");
        page.findViewById(R.id.SoDuDongBang).performClick();
        TestBackend.settle();
        assertEquals(String.valueOf(bonus + 2), text(page, R.id.AndroidBonus));
    }

    @Test
    public void rewardedAdCreditsAndroidBonus() throws Exception {
        Home_Page page = open();
        Button getBonus = page.findViewById(R.id.GetAndroidBonus);
        assertTrue(getBonus.isEnabled());
        int before = TestBackend.info().getInt("AndroidBonus");

        getBonus.performClick();
        // The button stays disabled from the tap until the reward is handled.
        assertFalse(getBonus.isEnabled());
        TestBackend.settle();
        assertEquals("Bạn nhận được " + RewardedVideoAd.REWARD_AMOUNT + " AndroidBonus!", ShadowToast.getTextOfLatestToast());
        assertEquals(before + RewardedVideoAd.REWARD_AMOUNT, TestBackend.info().getInt("AndroidBonus"));
        // The button comes back later, so the test waits for it rather than checking once.
        TestBackend.waitFor(getBonus::isEnabled);

        // The failure code appears in the button text.
        page.onRewardedVideoAdFailedToLoad(3);
        assertEquals("[Code: 3] Tải QC thất bại vui lòng thử lại!", getBonus.getText().toString());
    }

    @Test
    public void buttonsOpenTheScreens() throws Exception {
        Home_Page page = open();
        int[] buttons = {R.id.AccountManagement, R.id.ConvertTKC, R.id.RutSoDu, R.id.ChestGame, R.id.OTT};
        // This array runs parallel to buttons: index i pairs a button with the screen it opens.
        Class<?>[] screens = {Account_Management.class, Convert_TKC.class, Withdrawal_Page.class, Chest_Game.class, OTT_Game.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass checks only the screen just
            // started.
            assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutAndLostSessionOpenLogin() throws Exception {
        Home_Page page = open();
        page.findViewById(R.id.LogOut).performClick();
        assertEquals(Login_Page.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // Logging out removes the saved username.
        assertFalse(page.prefs.contains("Username"));

        // commit writes the stale session before the next page is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("Username", "home").putString("PasswordOneTime", "stale").commit();
        Home_Page stale = open();
        // The backend refuses the stale password, so the page opens Login and drops the saved
        // password.
        assertEquals(Login_Page.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertFalse(stale.prefs.contains("PasswordOneTime"));
    }
}
