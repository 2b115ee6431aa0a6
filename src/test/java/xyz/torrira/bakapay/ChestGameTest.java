package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChestGameTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The host's part: media info for the raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Logs in, then passes through Home_Page and waits for its fetch before the chest screen
     * opens, as a user would.
     */
    private static Chest_Game open(String account) throws Exception {
        TestBackend.logIn(account);
        // As a user comes: Home_Page fetches the account first.
        Robolectric.buildActivity(Home_Page.class).setup();
        TestBackend.settle();
        Chest_Game game = Robolectric.buildActivity(Chest_Game.class).setup().get();
        TestBackend.settle();
        return game;
    }

    /**
     * Returns the resource id the chest image was created from.
     */
    private static int shownChest(Chest_Game game) {
        return shadowOf(((ImageView) game.findViewById(R.id.Chest)).getDrawable()).getCreatedFromResId();
    }

    /** Taps MoRuong: once the reply is in, the chest shakes untouchable for three seconds, then shows the result. */
    private static void openChest(Chest_Game game) throws Exception {
        game.findViewById(R.id.MoRuong).performClick();
        // The button is disabled as soon as it is tapped, before any reply.
        assertFalse(game.findViewById(R.id.MoRuong).isEnabled());
        // The tap returns before the reply: the request runs away from the main thread.
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        TestBackend.settle();
        assertFalse(game.findViewById(R.id.MoRuong).isEnabled());
        // Once the reply is in, the whole window ignores touches while the chest shakes.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // 3500 ms is past the three-second shake with 500 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(game.findViewById(R.id.MoRuong).isEnabled());
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void winningChestShowsPrize() throws Exception {
        Chest_Game game = open("chestwin");
        // chestwin starts with full luck, 100/100, and 100 bonus.
        assertEquals("Điểm May Mắn: 100/100", game.rateText.getText().toString());
        assertEquals(100, game.rateProgress.getProgress());
        assertEquals("100", game.androidBonusButton.getText().toString());

        openChest(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chúc mừng bạn đã trúng thưởng", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // (?s) lets .* match across line breaks. The prize is one of the two amounts.
        assertTrue(message, message.matches("(?s)Gói TKC Mobifone (10000|20000)\n.*"));
        assertEquals(R.drawable.mobifone, shadowOf(((ImageView) shadowOf(dialog).getView()).getDrawable()).getCreatedFromResId());
        assertTrue(shownChest(game) == R.drawable.chest3 || shownChest(game) == R.drawable.chest4);
        // A win resets luck to 0 and costs 10 bonus: 100 becomes 90.
        assertEquals("Điểm May Mắn: 0/100", game.rateText.getText().toString());
        assertEquals("90", game.androidBonusButton.getText().toString());
    }

    @Test
    public void losingChestRaisesLuck() throws Exception {
        Chest_Game game = open("chestlose");
        openChest(game);
        // A loss shows chest2 and a toast, and no dialog. Luck goes from 0 to 1.
        assertEquals(R.drawable.chest2, shownChest(game));
        assertEquals("Chúc Bạn May Mắn Lần Sau!\nĐiểm may mắn lần mở sau +1", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Điểm May Mắn: 1/100", game.rateText.getText().toString());
        assertEquals(1, game.rateProgress.getProgress());
    }

    @Test
    public void tooLittleBonusOpensNothing() throws Exception {
        // chestpoor has too little bonus. The button comes back, the chest stays closed and luck
        // stays at 50.
        Chest_Game game = open("chestpoor");
        game.findViewById(R.id.MoRuong).performClick();
        TestBackend.settle();
        assertTrue(game.findViewById(R.id.MoRuong).isEnabled());
        assertEquals(R.drawable.chest0, shownChest(game));
        assertEquals(50, TestBackend.info().getInt("RateOpenChest"));
    }

    @Test
    public void leavingBeforeTheReplyShowsNothing() throws Exception {
        TestBackend.logIn("chestlose");
        ActivityController<Chest_Game> controller = Robolectric.buildActivity(Chest_Game.class).setup();
        TestBackend.settle();
        int luck = TestBackend.info().getInt("RateOpenChest");
        controller.get().findViewById(R.id.MoRuong).performClick();
        // The screen is destroyed before the reply arrives.
        controller.pause().stop().destroy();
        TestBackend.settle();
        // The destroyed screen never locks its window.
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The request still reached the backend, so the open is counted: luck goes up by 1.
        assertEquals(luck + 1, TestBackend.info().getInt("RateOpenChest"));
    }

    @Test
    public void upArrowLeavesAndBackKeyDoesNothing() throws Exception {
        Chest_Game game = open("chestpoor");
        // The back key is ignored, while the up arrow (android.R.id.home) closes the screen.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        shadowOf(game).clickMenuItem(android.R.id.home);
        assertTrue(game.isFinishing());
    }
}
