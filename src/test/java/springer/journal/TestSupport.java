package springer.journal;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import journalservice.JournalServer;

import springer.journal.db.SpringerDALAdapter;
import springer.journal.parsers.AppMetadataParser;
import springer.journal.utils.FileUtils;
import springer.journal.utils.RecentArticleListManager;

/**
 * Sets the application up as SplashActivity does, on the fresh application and database of each test, with the
 * journal-service replacement running; and waits for background work as the device's main thread would.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static SpringerApplication app() {
        try {
            JournalServer.start();
        } catch (BindException e) {
            // The replacement already runs in another process on this machine; it answers the same.
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        SpringerApplication app = (SpringerApplication) RuntimeEnvironment.getApplication();
        // The database helper, the app folder and the recent-articles list are kept in static fields, which
        // outlive the test's application and its files.
        clear(SpringerDALAdapter.class, "dalHelper");
        clear(FileUtils.class, "mAppDir");
        clear(RecentArticleListManager.class, "manager");
        SpringerDALAdapter.init(app);
        app.setAppMatadataBean(AppMetadataParser.parseAppMatadataXML(app.getResources().getXml(R.xml.springer_constants)));
        return app;
    }

    private static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread's tasks until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
