/*
 * Draws with lcdui Graphics into mutable Images and reads their bitmaps' pixels, in native
 * graphics mode. It checks turned regions placed by their anchor, a clip replaced by the next one,
 * a sprite's frame after a new sequence, bold-italic and underlined fonts, and the exact pixels
 * that lines and arcs cover.
 */
package app.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;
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
        // A 2 by 1 image: red at (0, 0), with the right pixel left white, as a new image starts.
        Image src = Image.createImage(2, 1);
        Graphics s = src.getGraphics();
        s.setColor(0xFF0000);
        s.fillRect(0, 0, 1, 1);
        Image dst = Image.createImage(10, 10);
        Graphics g = dst.getGraphics();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 10, 10);
        // Red-white turned a quarter clockwise is red over white, its bottom right corner at (5, 5).
        g.drawRegion(src, 0, 0, 2, 1, Sprite.TRANS_ROT90, 5, 5, Graphics.BOTTOM | Graphics.RIGHT);
        // The second clip replaces the first rather than intersecting it, so (1, 1) keeps the blue
        // and only (9, 9) turns green.
        g.setClip(0, 0, 2, 2);
        g.setClip(8, 8, 2, 2);
        g.setColor(0x00FF00);
        g.fillRect(0, 0, 10, 10);
        // Once turned, the region is 1 by 2 and anchored bottom right at (5, 5): it covers column
        // 4, rows 3 and 4, and column 5 is untouched.
        assertEquals(0xFFFF0000, dst.bitmap.getPixel(4, 3));
        assertEquals(0xFFFFFFFF, dst.bitmap.getPixel(4, 4));
        assertEquals(0xFF0000FF, dst.bitmap.getPixel(5, 3));
        assertEquals(0xFF0000FF, dst.bitmap.getPixel(1, 1));
        assertEquals(0xFF00FF00, dst.bitmap.getPixel(9, 9));
    }

    @Test
    public void aSpriteGivenAShorterSequencePaintsItsFirstFrame() {
        Image src = Image.createImage(2, 1);
        Graphics s = src.getGraphics();
        s.setColor(0xFF0000);
        s.fillRect(0, 0, 1, 1);
        Sprite sprite = new Sprite(src, 1, 1);
        // Frame 1 is the white pixel; the new one-entry sequence sets the frame back to 0, the red
        // one.
        sprite.setFrame(1);
        sprite.setFrameSequence(new int[] {0});
        Image dst = Image.createImage(1, 1);
        sprite.paint(dst.getGraphics());
        assertEquals(0xFFFF0000, dst.bitmap.getPixel(0, 0));
    }

    @Test
    public void boldItalicAndBoldUnderlinedFontsAreGiven() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        assertEquals(Typeface.BOLD_ITALIC, font.applyTo(new Paint()).getTypeface().getStyle());
        assertTrue(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM).isUnderlined());
    }

    @Test
    public void linesAndArcsCoverExactlyTheirPixelsEndsIncluded() {
        Image dst = Image.createImage(10, 10);
        Graphics g = dst.getGraphics();
        g.setColor(0x000000);
        // Both ends are drawn: (1, 1) to (6, 1) is six pixels, a line to its own start is one
        // pixel, and the reversed diagonal is three.
        g.drawLine(1, 1, 6, 1);
        g.drawLine(8, 2, 8, 2);
        g.drawLine(9, 9, 7, 7);
        g.drawArc(2, 4, 4, 4, 0, 360);
        StringBuilder rows = new StringBuilder();
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                int p = dst.bitmap.getPixel(x, y);
                // Any colour other than pure black or pure white shows as ?, so blended edge
                // pixels would fail the test.
                rows.append(p == 0xFF000000 ? '#' : p == 0xFFFFFFFF ? '.' : '?');
            }
            rows.append('\n');
        }
        // The circle's box covers width + 1 by height + 1 pixels, as drawRect's does.
        assertEquals(""
                + "..........\n"
                + ".######...\n"
                + "........#.\n"
                + "..........\n"
                + "...###....\n"
                + "..#...#...\n"
                + "..#...#...\n"
                + "..#...##..\n"
                + "...###..#.\n"
                + ".........#\n", rows.toString());
    }
}
