package com.solsatra.android.GAND.GloftR13P;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import app.lcdui.GameCanvas;
import app.lcdui.Graphics;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android.useragent.ScreenScaler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void forgetScannedActivities() {
        ScreenScaler.candidates.clear();
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void startsTheGameActivityThroughScreenScaler() {
        GameCanvas.setTranslation(9, 9, 1, 1);
        Start start = Robolectric.setupActivity(Start.class);
        Intent game = shadowOf(start).getNextStartedActivity();
        assertEquals(Start.class.getPackage().getName() + ".S800x480.GloftR13P", game.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getIntExtra("SCREEN_ORIENTATION", -1));
        assertEquals("800x480/", AppContext.folderPath);
        assertEquals(1, GameCanvas.scaleX, 0);
        assertEquals(0, GameCanvas.offsetX, 0);
        AppContext.setContext(start);
        GameCanvas canvas = new GameCanvas() {
            @Override
            public void paint2(Graphics g) {
            }
        };
        assertEquals(800, canvas.getWidth());
        assertEquals(480, canvas.getHeight());
    }

    @Test
    public void startsNothingOnASmallerScreen() {
        Start start = Robolectric.setupActivity(Start.class);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
