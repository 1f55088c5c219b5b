/*
 * Opens the app's launcher activity and checks that it ends on the licence message and opens no
 * other activity. The licence check runs on its own thread, so the test polls, idling the main
 * looper each time so that the screen the check posts gets shown.
 */
package com.solsatra.android.drm.Solsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SolsatraDRMTest {
    @Test
    public void launcherEndsOnTheLicenceMessageAndStartsNothing() throws Exception {
        // The launch intent for the game's package resolves to the DRM activity, the app's entry
        // point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solsatra.android.GAND.GloftR13P");
        SolsatraDRM drm = Robolectric.buildActivity(SolsatraDRM.class, launch).setup().get();
        TextView message = null;
        // The check runs on its own thread and hands the screen to the main thread.
        for (int i = 0; i < 50 && message == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // getId looks the view's id up by its resource name.
            message = drm.findViewById(drm.getId("txMessageLicense"));
        }
        assertEquals("Football has no valid licence on this device.", message.getText().toString());
        assertNull(shadowOf(drm).getNextStartedActivity());
    }
}
