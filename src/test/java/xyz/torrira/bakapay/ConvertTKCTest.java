package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import android.widget.Button;

import com.android.billingclient.api.PlayStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConvertTKCTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.logIn("convert");
        PlayStore.clear();
    }

    /** The host's part: a Play Store whose billing service binds. */
    private static void installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the billing service component and bind action the Play billing library looks
        // for. The binder lets the bind succeed.
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new Binder());
    }

    private static Convert_TKC open() throws Exception {
        installPlayStore();
        Convert_TKC page = Robolectric.buildActivity(Convert_TKC.class).setup().get();
        TestBackend.settle();
        return page;
    }

    /**
     * Fails unless all 18 buttons share one enabled state, and returns that state.
     */
    private static boolean buttonsEnabled(Convert_TKC page) {
        Button[] buttons = {page.button6k, page.button6k5, page.button7k, page.button7k5, page.button8k, page.button8k5, page.button9k,
                page.button9k5, page.button10k, page.button20k, page.button30k, page.button40k, page.button50k, page.button100k,
                page.button200k, page.button300k, page.button400k, page.button500k};
        for (Button button : buttons) {
            assertEquals(buttons[0].isEnabled(), button.isEnabled());
        }
        return buttons[0].isEnabled();
    }

    @Test
    public void withoutPlayStoreSetupFails() throws Exception {
        // With no Play Store installed, the bind fails: the failure toast shows and every button
        // stays disabled.
        Convert_TKC page = Robolectric.buildActivity(Convert_TKC.class).setup().get();
        TestBackend.settle();
        assertEquals("Thiết lập thanh toán CHPLAY thất bại!", ShadowToast.getTextOfLatestToast());
        assertFalse(buttonsEnabled(page));
    }

    @Test
    public void withPlayStoreSetupCompletes() throws Exception {
        Convert_TKC page = open();
        assertEquals("Thiết lập thanh toán CHPLAY hoàn tất!", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsEnabled(page));
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        Convert_TKC page = open();
        int before = TestBackend.info().getInt("SoDuKhaDung");
        // No payment is queued, so the store cancels the purchase and the balance is unchanged.
        page.button10k.performClick();
        // This waits on the toast itself, because the purchase result comes through billing
        // callbacks.
        TestBackend.waitFor(() -> "Hủy mua hàng!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(buttonsEnabled(page));
        assertEquals(before, TestBackend.info().getInt("SoDuKhaDung"));
    }

    @Test
    public void leavingBeforeTheCheckLaunchesNoPurchase() throws Exception {
        // The tap is followed at once by destroying the screen.
        installPlayStore();
        ActivityController<Convert_TKC> controller = Robolectric.buildActivity(Convert_TKC.class).setup();
        TestBackend.settle();
        controller.get().button10k.performClick();
        controller.pause().stop().destroy();
        TestBackend.settle();
        // The latest toast is still the setup one, so no purchase flow started and no cancel toast
        // appeared.
        assertEquals("Thiết lập thanh toán CHPLAY hoàn tất!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsCreditedOnceAndRepeated() throws Exception {
        Convert_TKC page = open();
        int before = TestBackend.info().getInt("SoDuKhaDung");
        // With auto-renew on, a paid purchase is followed by a second one of the same amount.
        page.autoRenewSwitch.setChecked(true);
        // Only one payment is queued, so the repeat purchase is cancelled.
        PlayStore.pay("10000");
        page.button10k.performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("Nạp thành công 10000\nTài Khoản Nhận Số Dư: convert"));
        // The switch buys the same amount again, and the unpaid store cancels it.
        TestBackend.waitFor(() -> "Hủy mua hàng!".equals(ShadowToast.getTextOfLatestToast()));
        // Runs main-looper posts delayed by up to 1.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestBackend.settle();
        int after = TestBackend.info().getInt("SoDuKhaDung");
        // The purchase is credited exactly once: the balance rises by 10000.
        assertEquals(before + 10000, after);
        assertEquals(String.valueOf(after), page.availableBalanceButton.getText().toString());
        // The progress text shows the balance against 500000, and the bar holds the same number.
        assertEquals("Vốn thu hiện tại: " + after + "/500000", page.progressText.getText().toString());
        assertEquals(after, page.progressBar.getProgress());
        assertTrue(buttonsEnabled(page));

        // The history resubmits the purchase, and the backend does not credit it again.
        page.findViewById(R.id.LichSuMuaHang).performClick();
        // The expected record is built from the first history entry, as
        // "Amount:10000|Time:<purchaseTime>" followed by a newline.
        String record = "Amount:10000|Time:" + PlayStore.history().get(0).parsedJson.optLong("purchaseTime") + "\n";
        TestBackend.waitFor(() -> ShadowToast.showedToast(record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Neither the balance nor AmountTotal changed, so the resubmitted purchase was not
        // credited twice.
        assertEquals(after, TestBackend.info().getInt("SoDuKhaDung"));
        assertEquals(after, TestBackend.info().getInt("AmountTotal"));
    }

    @Test
    public void productsAndEmptyHistory() throws Exception {
        Convert_TKC page = open();
        // Products are listed in the order they were added, with their prices exactly as given.
        PlayStore.addProduct("6000", "6.000 ₫");
        PlayStore.addProduct("7000", "7.000 ₫");
        page.findViewById(R.id.CheckPurchases).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Các mệnh giá"));
        assertEquals("Các mệnh giá đang hoạt động có thể mua:\n Sku: 6000 - Mệnh Giá: 6.000 ₫\n Sku: 7000 - Mệnh Giá: 7.000 ₫",
                ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.LichSuMuaHang).performClick();
        // An empty purchase history gives its own toast.
        TestBackend.waitFor(() -> "Bạn chưa có đơn hàng nào ở Gmail này!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
