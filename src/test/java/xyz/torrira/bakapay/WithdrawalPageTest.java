package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalPageTest {
    private Withdrawal_Page page;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The login must be saved before the page is built, because the page reads the session
        // when it is created.
        TestBackend.logIn("withdraw");
        page = Robolectric.buildActivity(Withdrawal_Page.class).setup().get();
        // Lets the page's first load land, so the available balance shows 10000.
        TestBackend.settle();
    }

    @Test
    public void rateSwitchSetsTheDiscount() {
        // The switch alternates between 35 and 40.
        page.Rate.performClick();
        assertEquals(35, page.iRate);
        assertEquals("Rút chiết khấu 35%", page.Rate.getText().toString());
        page.Rate.performClick();
        assertEquals(40, page.iRate);
        assertEquals("Rút chiết khấu 40%", page.Rate.getText().toString());
    }

    @Test
    public void withdrawToWallet() throws Exception {
        assertEquals("10000", page.SoDuKhaDung.getText().toString());
        page.findViewById(R.id.Momo).performClick();
        // Without a wallet ID the page refuses on its own: no toast, no request, and the balance
        // stays unchanged.
        assertEquals("Vui lòng nhập Tài Khoản Ví Điện Tử Để Nhận Tiền Về Ví!", page.IDBank.getError().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(10000, TestBackend.info().getInt("SoDuKhaDung"));

        page.IDBank.setText("0901112223");
        // One click sets the rate to 35, so the payout is 10000 × (100 − 35) / 100 = 6500.
        page.Rate.performClick();
        page.findViewById(R.id.ZaloPay).performClick();
        TestBackend.settle();
        assertEquals("Yêu cầu rút 10000 đang chờ duyệt: 6500 sẽ được chuyển về ví ZaloPay 0901112223.", ShadowToast.getTextOfLatestToast());
        // The backend moves the whole available balance into the frozen one.
        assertEquals(0, TestBackend.info().getInt("SoDuKhaDung"));
        assertEquals(10000, TestBackend.info().getInt("SoDuDongBang"));

        page.findViewById(R.id.AirPay).performClick();
        TestBackend.settle();
        assertEquals("Bạn không có số dư khả dụng để rút!", ShadowToast.getTextOfLatestToast());
    }
}
