package app.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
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
    @Test
    public void formTextAndAlertMessageAreShown() {
        Host host = Robolectric.setupActivity(Host.class);
        Form form = new Form("Title");
        form.appendText(" and text");
        DisplayManager.getInstance(host).setCurrent(form);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = host.findViewById(android.R.id.content);
        assertSame(form.getView(), content.getChildAt(0));
        assertEquals("Title and text", form.textView.getText().toString());
        Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        form.getView().draw(new Canvas(shown));
        int[] pixels = new int[800 * 480];
        shown.getPixels(pixels, 0, 800, 0, 0, 800, 480);
        int drawn = 0;
        for (int p : pixels)
            drawn += p != 0 ? 1 : 0;
        assertNotEquals(0, drawn);

        new Alert("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
