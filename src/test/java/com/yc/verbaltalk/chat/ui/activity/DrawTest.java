/*
 * Tests the draw flow against the in-process ApiServer. fillBox stocks two notes per gender and
 * stores an imei. drawAfterAd opens a count screen, taps draw and follows the started intent into
 * the draw screen. errorPaths walks a failed ad load, a used-up count and a missing imei.
 * openWithCount waits until a screen's count text shows the expected number, which also checks how
 * the count drops after a draw.
 */
package com.yc.verbaltalk.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.interstitial.api.ATInterstitial;
import com.yc.verbaltalk.R;

import api.example.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The draw count, the ad, and the draw screens.
 */
public class DrawTest extends ServerTest {

    @Before
    public void fillBox() {
        for (int gender = 1; gender <= 2; gender++) {
            for (int i = 1; i <= 2; i++) {
                // Notes are added gender 1 first, so the first man's note has index 0 and the
                // first woman's has index 2. The server hands out the lowest undrawn index of the
                // asked gender, hence "note 1" in both draws.
                server.notes.add(new ApiServer.Note("gender " + gender + " note " + i, "contact " + i, "owner", gender, new byte[]{1}));
            }
        }
        setImei("imei-1");
    }

    @Test
    public void drawsAMan() throws Exception {
        drawAfterAd(ShowLoveManActivity.class, GetLoveActivity.class, "gender 1 note 1");
    }

    @Test
    public void drawsAWoman() throws Exception {
        drawAfterAd(ShowLoveWomanActivity.class, GetLoveWomanActivity.class, "gender 2 note 1");
    }

    private void drawAfterAd(Class<? extends Activity> show, Class<? extends Activity> get, String introduce) throws Exception {
        // The server allows three draws a day per imei by default, so a fresh screen shows 3;
        // after one draw, the last call expects 2.
        Activity showing = openWithCount(show, 3);
        showing.findViewById(R.id.btn_get_love).performClick();
        Intent started = shadowOf(showing).getNextStartedActivity();
        assertEquals(get.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));

        Activity drawing = Robolectric.buildActivity(get, started).setup().get();
        TextView tvIntroduce = drawing.findViewById(R.id.tv_introduce);
        waitFor(() -> introduce.equals(tvIntroduce.getText().toString()));
        ImageView imgIcon = drawing.findViewById(R.id.img_icon);
        // The icon is loaded from the url in the server's answer, so the drawable appears only
        // after that second request completes.
        waitFor(() -> imgIcon.getDrawable() != null);
        openWithCount(show, 2);
    }

    @Test
    public void errorPaths() throws Exception {
        // the ad fails to load: a tap opens the draw screen at once
        ATInterstitial.failLoads = true;
        Activity noAd = openWithCount(ShowLoveManActivity.class, 3);
        noAd.findViewById(R.id.btn_get_love).performClick();
        assertEquals(GetLoveActivity.class.getName(), shadowOf(noAd).getNextStartedActivity().getComponent().getClassName());

        // no draws left: a toast and no new screen; the draw screen shows the server's msg and closes
        server.dailyDraws = 0;
        Activity usedUp = openWithCount(ShowLoveWomanActivity.class, 0);
        usedUp.findViewById(R.id.btn_get_love).performClick();
        assertEquals("今天次数已经用完！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(usedUp).getNextStartedActivity());
        Activity drawing = Robolectric.buildActivity(GetLoveWomanActivity.class).setup().get();
        waitFor(drawing::isFinishing);
        assertEquals("今天次数已经用完", ShadowToast.getTextOfLatestToast());

        // no imei: the count screen shows the server's msg and closes
        setImei(null);
        Activity noImei = Robolectric.buildActivity(ShowLoveManActivity.class).setup().get();
        waitFor(noImei::isFinishing);
        assertEquals("缺少imei", ShadowToast.getTextOfLatestToast());
    }

    private Activity openWithCount(Class<? extends Activity> show, int count) throws Exception {
        Activity activity = Robolectric.buildActivity(show).setup().get();
        TextView tvShowCount = activity.findViewById(R.id.tv_show_count);
        waitFor(() -> ("今日抽取剩余次数: " + count).equals(tvShowCount.getText().toString()));
        return activity;
    }
}
