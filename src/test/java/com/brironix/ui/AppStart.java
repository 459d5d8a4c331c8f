package com.brironix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brironix.JARO.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import journalservice.JournalServer;

import springer.journal.TestSupport;

/**
 * The app's start, with Robolectric as its host: starts the journal-service replacement, launches SplashActivity
 * on a phone (-Dtablet=true: a large tablet), follows each screen it starts, picks the first journal of the
 * journal list as a user taps it, and for each screen prints its visible texts and saves a screenshot under
 * target/start/. Not one of the tests: `mvn -Pstart test` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File dir = new File(System.getProperty("start.dir", "target/start"));

    private int screens = 0;

    @Test
    public void start() throws Exception {
        try {
            // Started before the first screen is built, so the screens' requests have something to
            // answer them.
            JournalServer.start();
        } catch (BindException e) {
            // The replacement already runs in another process on this machine; it answers the same.
        }
        if (Boolean.getBoolean("tablet")) {
            // Set before any activity is built, so the large resources and the tablet checks both
            // see a large screen.
            RuntimeEnvironment.setQualifiers("large-land");
        }
        // setup takes the screen through create, start and resume, as a launch would.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        screen = follow(screen);
        // When the followed screen is not the journal list, the run ends there.
        if (screen instanceof MultiJournalActivity) {
            ListView rows = (ListView) screen.findViewById(R.id.multijournal_list);
            // Taps the first row through the list's item click, as a user would.
            rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
            screen = follow(screen);
        }
    }

    /** Opens the screen the given one started, runs the services it starts and waits for its content. */
    private Activity follow(Activity from) throws Exception {
        // peek leaves the intent queued for the get on the next line.
        TestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        List<IntentService> services = new ArrayList<>();
        // Takes every service the application was asked to start and gives each its start command,
        // as the system would.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            services.add(Robolectric.buildIntentService(Class.forName(s.getComponent().getClassName())
                    .asSubclass(IntentService.class), s).create().startCommand(0, 1).get());
        }
        // The screen's content depends on what the services fetch, so all of them must have
        // stopped themselves first.
        TestSupport.await(() -> services.stream().allMatch(s -> shadowOf(s).isStoppedBySelf()));
        // A shown view with the platform's progress id means the screen is still loading.
        TestSupport.await(() -> !loading(screen.getWindow().getDecorView()));
        show(screen);
        return screen;
    }

    private static boolean loading(View view) {
        if (view.getId() == android.R.id.progress && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Prints the texts of the screen and of its open dialogs, and saves them drawn as the user sees them. */
    private void show(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // Numbered in the order shown, so the files sort as the run went, e.g.
        // 1-SplashActivity.png.
        File png = new File(dir, ++screens + "-" + screen.getClass().getSimpleName() + ".png");
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + png + ")");
        texts(decor);
        // The decor must be laid out by now; createBitmap refuses a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only this screen's dialogs; dialogs shown for earlier screens are still in the
            // shadow's list.
            if (dialog.isShowing() && dialog.getOwnerActivity() == screen) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("  -- dialog");
                texts(window);
                // Dims the screen behind the dialog, then draws the dialog centred on it.
                canvas.drawColor(0x99000000);
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
        }
        // Made only now, since the directory may not exist at the first save.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view) {
        // A TextView is printed only when it is shown and holds text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
