/*
 * Shows lcdui Forms on a bare Host activity and checks them by what is drawn: the form's view
 * becomes the content's first child, its text is the title followed by the appended strings, and
 * the count of drawn pixels changes with the text. An Alert's message shows as a toast.
 */
package app.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DisplayTest {
    /** Shows the form and draws it: the pixels its text covers. */
    private static int drawn(Host host, Form form) {
        DisplayManager.getInstance(host).setCurrent(form);
        // Runs the main looper's pending work, so that whatever setCurrent posted has run before
        // the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        form.getView().draw(new Canvas(shown));
        int[] pixels = new int[800 * 480];
        shown.getPixels(pixels, 0, 800, 0, 0, 800, 480);
        // The bitmap starts fully transparent (0), so only pixels the view paints are counted; an
        // empty form counts 0.
        int drawn = 0;
        for (int p : pixels)
            drawn += p != 0 ? 1 : 0;
        return drawn;
    }

    @Test
    public void formTextAndAlertMessageAreShown() {
        Host host = Robolectric.setupActivity(Host.class);
        Form form = new Form("Title");
        form.append(" and text");
        int title = drawn(host, form);
        ViewGroup content = host.findViewById(android.R.id.content);
        assertSame(form.getView(), content.getChildAt(0));
        // The title and the appended text join with nothing between them, so the leading space
        // must come from the appended string.
        assertEquals("Title and text", form.textView.getText().toString());
        assertNotEquals(0, title);

        // Constructing the Alert is all it takes for its toast to show.
        new Alert("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormUpdatedAfterItWasShownDrawsTheNewText() {
        Host host = Robolectric.setupActivity(Host.class);
        Form form = new Form("Title");
        int title = drawn(host, form);
        form.append(" and a longer text after it");
        assertTrue(drawn(host, form) > title);
        form.clearText();
        assertEquals(0, drawn(host, form));
        // Made with items (which it does not keep), it shows its title.
        assertEquals(title, drawn(host, new Form("Title", new Item[0])));
    }
}
