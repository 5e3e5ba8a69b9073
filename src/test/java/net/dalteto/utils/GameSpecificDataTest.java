/*
 * Checks bbGameSpecificData's save file round trip on a plain activity, and that its backup agent
 * registers a helper for that same file.
 */
package net.dalteto.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.backup.BackupHelper;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The local save file as the engine reads and writes it, and its backup. */
@RunWith(RobolectricTestRunner.class)
public class GameSpecificDataTest {

    @Test
    public void savedBytesLoadBackAndAMissingFileGivesNull() {
        bbGameSpecificData data = new bbGameSpecificData();
        data.activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Before any save the file is absent, so the load gives null rather than an empty array.
        assertNull(data.internalLoad("userdefaults.gsd"));
        data.internalSave("userdefaults.gsd", "level=3".getBytes());
        assertEquals("level=3", new String(data.internalLoad("userdefaults.gsd")));
        // Saving null leaves the earlier bytes in place, as the next load shows.
        data.internalSave("userdefaults.gsd", null);
        assertEquals("level=3", new String(data.internalLoad("userdefaults.gsd")));
    }

    @Test
    public void backupCoversTheSaveFile() {
        bbGameSpecificData agent = Robolectric.buildBackupAgent(bbGameSpecificData.class).create().get();
        // Private fields of the backup dispatcher and file helper are read by reflection: the
        // helper sits under key userdefaults.gsd.key and covers exactly one file.
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        String[] files = ReflectionHelpers.getField(helpers.get("userdefaults.gsd.key"), "mFiles");
        assertArrayEquals(new String[] {"userdefaults.gsd"}, files);
    }
}
