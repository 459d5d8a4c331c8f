package springer.journal;

import com.brironix.JARO.R;
import com.brironix.ui.HomeActivity;
import com.brironix.ui.SpringerApplication;
import com.brironix.ui.phone.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import journalservice.JournalServer;

import springer.journal.db.SpringerDALAdapter;
import springer.journal.parsers.AppMetadataParser;
import springer.journal.utils.ArticlesPagingDataManager;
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
            // BindException means the port is already held, by a server that answers the same way.
            JournalServer.start();
        } catch (BindException e) {
            // The replacement already runs in another process on this machine; it answers the same.
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        SpringerApplication app = (SpringerApplication) RuntimeEnvironment.getApplication();
        // The database helper, the app folder, the recent-articles list and the fetched references are kept in
        // static fields, which outlive the test's application and its files.
        clear(SpringerDALAdapter.class, "dalHelper");
        clear(FileUtils.class, "mAppDir");
        clear(RecentArticleListManager.class, "manager");
        clear(ArticlesPagingDataManager.class, "mInstance");
        // So is the broadcast manager, with the receivers of earlier tests' screens: the application registers its
        // own again on a new one.
        clear(LocalBroadcastManager.class, "mInstance");
        // This runs again after the static fields are cleared, so the application's setup lands on
        // the fresh instances rather than on those of an earlier test.
        app.onCreate();
        SpringerDALAdapter.init(app);
        app.setAppMatadataBean(AppMetadataParser.parseAppMatadataXML(app.getResources().getXml(R.xml.springer_constants)));
        return app;
    }

    private static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // The receiver is null because each cleared field is static.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread's tasks until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The condition gets ten seconds (10000 ms). Each round runs the main thread's posted
        // tasks and then sleeps 20 ms so background threads can finish.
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
        // Once the condition holds, the main looper is idled one more time, so tasks posted by the
        // work that made it true also run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers through the app's own screens as a reader in a subscribing institution: the login screen, its
     * "Institutional (IP) Login" button (after the societies' ones), then that screen's button. Returns the login
     * screen showing the success view.
     */
    public static LoginActivity ipLogin() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ViewGroup buttons = (ViewGroup) login.findViewById(R.id.loginComponentContainer);
        await(() -> buttons.getChildCount() > 0);
        // The institutional login button is the last one, after the societies' buttons.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        await(() -> login.findViewById(R.id.loginIp) != null);
        login.findViewById(R.id.loginIp).performClick();
        await(() -> login.findViewById(R.id.btnDeleteRegisteration) != null);
        return login;
    }

    /** Builds the screen the intent starts, after checking that the intent names that screen. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // This fails with both class names when the intent starts a different screen.
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + screen.getName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The home of the current journal, once its content (the service run as the host would) and latest articles are in. */
    public static HomeActivity home() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The test runner records started services but never runs them. Home's content only
        // arrives once the service is run here.
        runService();
        await(() -> home.findViewById(R.id.total_article_layout).isShown());
        return home;
    }

    /** Runs the next IntentService the app has started, as the host would, on the service's own thread. */
    public static void runService() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        try {
            // This runs as one start command, with flags 0 and start id 1.
            Robolectric.buildIntentService(Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class),
                    intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Connects the device to a network, or leaves it with none. */
    public static void network(boolean on) {
        // A null active network means the device has no connection.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
