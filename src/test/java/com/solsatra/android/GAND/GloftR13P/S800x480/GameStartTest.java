package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import com.solsatra.android.GAND.GloftR13P.Start;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStartTest {
    @After
    public void stopTheGame() {
        GLLib.shutdown();
        GloftR13P.gameCore = null;
    }

    @Test
    public void theGameStartedFromStartRunsFramesAndItsCanvasDraws() throws Exception {
        Intent intent = shadowOf(Robolectric.setupActivity(Start.class)).getNextStartedActivity();
        GloftR13P game = Robolectric.buildActivity(GloftR13P.class, intent).setup().get();
        long first = GLLib.frameCounter;
        for (int wait = 0; wait < 100 && GLLib.frameCounter < first + 3; wait++) {
            Thread.sleep(50);
        }
        assertTrue("frames run: " + (GLLib.frameCounter - first), GLLib.frameCounter >= first + 3);

        View view = game.getWindow().getDecorView();
        view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 480);
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The pitch colour that the game paints under everything.
        assertEquals(0xFF2E8B3A, screen.getPixel(100, 400));
    }
}
