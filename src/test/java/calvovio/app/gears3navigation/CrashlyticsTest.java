package calvovio.app.gears3navigation;

import static org.junit.Assert.*;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import crashlytics.FileProvider;
import crashlytics.Logger;
import crashlytics.NoOpCrashlyticsDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The crash-report delegate that does nothing, and the logger's level gate. */
@RunWith(RobolectricTestRunner.class)
public class CrashlyticsTest {
    /**
     * Must match the tag the logger writes under, or the tag-based checks below find no items.
     */
    private static final String TAG = "FirebaseCrashlytics";

    @Test
    public void delegateAnswersAndGivesOneSetOfDirectories() {
        NoOpCrashlyticsDelegate delegate = new NoOpCrashlyticsDelegate();
        assertFalse(delegate.hasCrashRecord("s1"));
        assertTrue(delegate.isEnabled("s1"));
        assertTrue(delegate.isKeyValid("any"));

        FileProvider files = delegate.getFiles("s1");
        // getFiles ignores the session id and returns one shared provider.
        assertSame(files, delegate.getFiles("s2"));
        List<File> dirs = Arrays.asList(files.getCrashDir(), files.getNativeDir(), files.getSessionDir(),
                files.getReportsDir(), files.getPendingDir(), files.getDeviceFilesDir());
        // Six distinct paths. A smaller set means two getters return the same directory.
        assertEquals(6, new HashSet<>(dirs).size());
        for (File dir : dirs) {
            assertTrue(dir.isDirectory());
            // Every directory must exist and sit under the same parent as the crash directory.
            assertEquals(files.getCrashDir().getParentFile(), dir.getParentFile());
        }
    }

    private static List<Integer> levelsLogged() {
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG))
            levels.add(item.type);
        return levels;
    }

    private static void logAll(Logger logger, Throwable error) {
        logger.verbose("v");
        logger.debug("d");
        logger.info("i");
        logger.warn("w");
        logger.error("e", error);
    }

    @Test
    public void loggerLogsInfoAndUpAlwaysAndLowerLevelsOnlyWhenTheTagAllows() {
        Logger logger = Logger.getLogger();
        Throwable error = new RuntimeException("boom");

        // With ASSERT as the loggable level, the tag lets nothing below ASSERT through. Info, warn
        // and error still appear, so those three levels ignore the tag.
        ShadowLog.setLoggable(TAG, Log.ASSERT);
        logAll(logger, error);
        assertEquals(Arrays.asList(Log.INFO, Log.WARN, Log.ERROR), levelsLogged());
        // Index 2 is the error item, because verbose and debug were dropped.
        assertSame(error, ShadowLog.getLogsForTag(TAG).get(2).throwable);

        // Cleared so the second list holds only the second run's items.
        ShadowLog.clear();
        ShadowLog.setLoggable(TAG, Log.DEBUG);
        logAll(logger, error);
        // DEBUG lets debug through but still not verbose.
        assertEquals(Arrays.asList(Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR), levelsLogged());
    }
}
