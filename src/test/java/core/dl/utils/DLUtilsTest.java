/*
 * Robolectric tests for three helpers of the plugin loader: a stored last-modified time kept per
 * .so file name, an ArrayMap reachable by key or by index, and DL logging gated by the static
 * isDebug_DL flag. The logging test puts the flag back in a finally block, so tests that run after
 * it still log.
 */
package core.dl.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DLUtilsTest {

    @Test
    public void soModifiedTimeIsKeptByName() {
        Application app = RuntimeEnvironment.getApplication();
        DLConfigs.setSoLastModifiedTime(app, "libplugin.so", 1500000000000L);
        assertEquals(1500000000000L, DLConfigs.getSoLastModifiedTime(app, "libplugin.so"));
        // A name that was never stored reads back as 0.
        assertEquals(0, DLConfigs.getSoLastModifiedTime(app, "libother.so"));
    }

    @Test
    public void arrayMapKeepsKeysAndValuesTogether() {
        ArrayMap<String, Integer> map = new ArrayMap<String, Integer>();
        map.add("b", 2);
        // Inserting at index 0 puts "a" ahead of "b", so the order becomes a, b, c and index 1
        // gives 2.
        map.add(0, "a", 1);
        map.add("c", 3);
        assertEquals(Integer.valueOf(1), map.get("a"));
        assertEquals(Integer.valueOf(2), map.get(1));

        map.remove("a");
        assertEquals(Integer.valueOf(2), map.get(0));
        // After "a" is gone the order is b, c, so index 1 removes "c".
        map.remove(1);
        assertNull(map.get("c"));
        // Indexes 5 and -1 are out of range, and the map is expected to stay unchanged rather than
        // throw.
        map.remove(5);
        map.remove(-1);
        assertEquals(Integer.valueOf(2), map.get("b"));
        assertNull(map.get(1));
        assertNull(map.get("z"));
    }

    @Test
    public void dlLogsOnlyWhileDebugIsOn() {
        try {
            // Logged before the flag is cleared, so this relies on debug being on when the test
            // starts.
            DL.e("dl-test", "shown");
            DL.isDebug_DL = false;
            DL.e("dl-test", "hidden");
            DL.d(DLUtilsTest.class, "hidden");
        } finally {
            DL.isDebug_DL = true;
        }
        assertEquals(1, ShadowLog.getLogsForTag("dl-test").size());
        assertEquals("shown", ShadowLog.getLogsForTag("dl-test").get(0).msg);
        // DL.d is expected to tag its log with the class name, so nothing under that tag means it
        // was suppressed.
        assertEquals(0, ShadowLog.getLogsForTag(DLUtilsTest.class.getName()).size());
    }
}
