/*
 * Adds records to a named RecordStorage store, reopens it, and reads the same store through the
 * content provider, whose getType answers with the whole store as one string of header and record
 * bytes.
 */
package app.platform.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import com.solsatra.android.GAND.GloftR13P.javax_microedition_rms_RecordStoreProvider;
import com.solsatra.android.useragent.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RecordStorageTest {
    @Test
    public void recordsReadBackAfterReopeningAndSeenByTheProvider() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        RecordStorage store = RecordStorage.open("UUID", true);
        // Stores only bytes 1 and 2 of the array, "ab", as record 1; the next record added gets ID
        // 2.
        store.addRecord("xab".getBytes(), 1, 2);
        assertEquals(2, store.addRecord("cde".getBytes(), 0, 3));
        store.close();

        store = RecordStorage.open("UUID", false);
        assertEquals(2, store.getNumRecords());
        assertArrayEquals("cde".getBytes(), store.getRecord(2));
        // Header fields are four chars each, low byte first: the count 2, then offsets 12 (octal
        // \14) and 14 (\16), right after the 12-char header and two chars later.
        String all = Robolectric.setupContentProvider(javax_microedition_rms_RecordStoreProvider.class)
                .getType(Uri.parse("content://com.solsatra.android.GAND.GloftR13P.recordstore/UUID"));
        // The count, each record's offset, then the records back to back.
        assertEquals("\2\0\0\0\14\0\0\0\16\0\0\0abcde", all);
    }

    @Test
    public void theProviderServesAStoreOfAHundredRecords() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        RecordStorage store = RecordStorage.open("scores", true);
        for (int i = 0; i < 100; i++)
            store.addRecord(new byte[] {(byte) i}, 0, 1);
        String all = Robolectric.setupContentProvider(javax_microedition_rms_RecordStoreProvider.class)
                .getType(Uri.parse("content://com.solsatra.android.GAND.GloftR13P.recordstore/scores"));
        // A 404-char header (the count, 100), then the records; the last starts at 404 + 99.
        assertEquals(504, all.length());
        assertEquals(100, all.charAt(0));
        // The last offset field is chars 400 to 403; its two low chars give 503.
        assertEquals(404 + 99, all.charAt(400) + 256 * all.charAt(401));
    }
}
