package app.lcdui;

import static org.junit.Assert.assertEquals;

import app.wrapper.game.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GraphicsTest {
    @Test
    public void drawsATurnedRegionAtItsAnchorAndClipsToTheLastClip() {
        Image src = Image.cK(2, 1);
        Graphics s = src.rN();
        s.setColor(0xFF0000);
        s.fillRect(0, 0, 1, 1);
        Image dst = Image.cK(10, 10);
        Graphics g = dst.rN();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 10, 10);
        // Red-white turned a quarter clockwise is red over white, its bottom right corner at (5, 5).
        g.b(src, 0, 0, 2, 1, Sprite.TRANS_ROT90, 5, 5, Graphics.BOTTOM | Graphics.RIGHT);
        g.setClip(0, 0, 2, 2);
        g.setClip(8, 8, 2, 2);
        g.setColor(0x00FF00);
        g.fillRect(0, 0, 10, 10);
        assertEquals(0xFFFF0000, dst.bitmap.getPixel(4, 3));
        assertEquals(0xFFFFFFFF, dst.bitmap.getPixel(4, 4));
        assertEquals(0xFF0000FF, dst.bitmap.getPixel(5, 3));
        assertEquals(0xFF0000FF, dst.bitmap.getPixel(1, 1));
        assertEquals(0xFF00FF00, dst.bitmap.getPixel(9, 9));
    }
}
