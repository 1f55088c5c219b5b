package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Touch areas: a group reports which of its areas a touch hits. */
public class TouchAreaTest {
    @Test
    public void aGroupReportsTheAreaATouchHitsAndNoneBetweenThem() {
        TouchArea group = new TouchArea(1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A 10-pixel square at (0, 0) and a circle of radius 5 at (25, 5).
        group.add(new TouchArea(0, 0, 0, 0, 0, 10, 10, 0, 0, 0));
        group.add(new TouchArea(0, 1, 1, 20, 0, 10, 10, 0, 0, 0));
        assertTrue(group.contains(5, 5));
        assertEquals(0, TouchArea.lastHitIndex);
        assertTrue(group.contains(25, 5));
        assertEquals(1, TouchArea.lastHitIndex);
        assertFalse(group.contains(15, 5));
        assertEquals(-1, TouchArea.lastHitIndex);
    }
}
