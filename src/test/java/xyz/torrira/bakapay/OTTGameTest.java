package xyz.torrira.bakapay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OTTGameTest {
    private OTT_Game game;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        TestBackend.logIn("ott");
        // The backend holds its replies so the placeholder balance label can be checked first.
        CountDownLatch server = TestBackend.hold();
        game = Robolectric.buildActivity(OTT_Game.class).setup().get();
        // Resuming doesn't wait for the reply: the request runs away from the main thread.
        assertEquals("Số Dư Khả Dụng", game.availableBalance.getText().toString());
        server.countDown();
        TestBackend.settle();
    }

    /**
     * Fails if the view's background is not a plain ColorDrawable.
     */
    private static int background(ImageView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickThenPlayShowsTheRoundsResult() {
        assertEquals("Chào mừng ott quay trở lại!", game.userNameText.getText().toString());
        assertEquals("700", game.availableBalance.getText().toString());

        // Only the last pick counts: Keo turns red (#FF0000), the others go back to #90CAF9, and
        // Keo shows as the player's choice.
        game.findViewById(R.id.Bua).performClick();
        game.findViewById(R.id.Keo).performClick();
        assertEquals(Color.parseColor("#FF0000"), background(game.keoImageView));
        assertEquals(Color.parseColor("#90CAF9"), background(game.buaImageView));
        assertEquals(Color.parseColor("#90CAF9"), background(game.baoImageView));
        assertEquals(R.drawable.ott_keo, shown(game.chooseImageView1));

        game.findViewById(R.id.OTT).performClick();
        // The opponent's choice is not fixed, so the expected result is worked out from whichever
        // image it shows.
        int theirs = shown(game.chooseImageView2);
        String expected = theirs == R.drawable.ott_keo ? "Keo - Keo\nHòa"
                : theirs == R.drawable.ott_bua ? "Keo - Bua\nThua" : "Keo - Bao\nThắng";
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playWithoutPickShowsNoResult() {
        // Playing without a pick shows no result.
        game.findViewById(R.id.OTT).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
