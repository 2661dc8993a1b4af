package com.dorrara.dorrara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Runs the app as Android would under Robolectric: against the backend replacement, it launches
 * activities with the intents the app sends, runs the services the app starts and waits for the
 * network calls (real threads) while idling the main looper.
 */
public class AppRunner {

    public final BackendServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public final List<Intent> startedServices = new ArrayList<>();

    public AppRunner() {
        server = startServer();
    }

    /** The app's server_url names the default port; another run on this machine may hold it a while. */
    private static BackendServer startServer() {
        long deadline = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                return BackendServer.start(BackendServer.DEFAULT_PORT);
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > deadline) {
                    throw busy;
                }
                sleep(200);
            }
        }
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER intent. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo info = found.get(0);
        return intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Creates, starts and resumes the activity the intent names, then waits until it settles. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(component.getClassName());
            Activity current = current();
            if (current != null && !current.isFinishing()) {
                controllerOf(current).pause().stop();
            }
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no screen for " + intent, e);
        }
    }

    /** The last activity launched that is not finished, or null. */
    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not launched here: " + activity);
    }

    /** The next activity intent the app started, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Forgets the activity intents the app started that the test does not follow. */
    public static void drainStartedActivities() {
        while (nextStartedActivity() != null) {
            // e.g. the first start's screens
        }
    }

    /**
     * Idles the main looper, runs the services the app started and waits for the network until
     * nothing has happened for a while (the backend replacement answers on this machine).
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int requests = server.state().requests().size();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ranService = runStartedServices();
            int now = server.state().requests().size();
            if (ranService || now != requests || !shadowOf(Looper.getMainLooper()).isIdle()) {
                requests = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                return;
            }
            sleep(20);
        }
    }

    private boolean runStartedServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            startedServices.add(intent);
            runService(intent);
            ran = true;
        }
        return ran;
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent)
                        .create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no service for " + intent, e);
        }
    }

    /**
     * Follows the activities the app starts, from the given intent, until a screen waits for the
     * user (it starts nothing more, or only the system's, e.g. a permission request); returns
     * that screen.
     */
    public Activity follow(Intent intent) {
        Activity screen = launch(intent);
        for (int hops = 0; hops < 10; hops++) {
            Intent next = nextStartedActivity();
            if (next == null || (next.getComponent() == null
                    && app().getPackageManager().resolveActivity(next, 0) == null)) {
                return screen;
            }
            screen = launch(next);
        }
        return screen;
    }

    /** Taps the view as the user would, then waits until the app settles. */
    public void tap(View view) {
        view.performClick();
        settle();
    }

    /**
     * The screen finished itself with a result: as Android does, the result goes to the screen
     * that started it for one (the screen under it), which comes back to the front unless the
     * result finished it too; then the app settles. Returns that screen.
     */
    public Activity returnResult(Activity finished) {
        ActivityController<? extends Activity> done = controllerOf(finished);
        done.pause();
        ActivityController<? extends Activity> under = null;
        for (int i = screens.indexOf(done) - 1; i >= 0 && under == null; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                under = screens.get(i);
            }
        }
        if (under == null) {
            throw new IllegalStateException("no screen under " + finished);
        }
        shadowOf(under.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        if (!under.get().isFinishing()) {
            under.restart().resume();
        }
        done.stop().destroy();
        settle();
        return under.get();
    }

    /**
     * The screen finished itself with no result for anyone: as Android does, the screen under it
     * comes back to the front; then the app settles. Returns that screen.
     */
    public Activity back(Activity finished) {
        ActivityController<? extends Activity> done = controllerOf(finished);
        done.pause().stop().destroy();
        Activity under = current();
        if (under == null) {
            throw new IllegalStateException("no screen under " + finished);
        }
        controllerOf(under).restart().resume();
        settle();
        return under;
    }

    /**
     * Logs a (seed) user in as the login screen does (UserSession's email login: tokens, then the
     * user), then waits until the app settles.
     */
    public void login(String email, String password) {
        com.dorrara.dorrara.session.UserSession.getInstance().login(email, password, true, 1);
        settle();
        if (!com.dorrara.dorrara.session.UserSession.isLoggedIn()) {
            throw new AssertionError("the login of " + email + " failed");
        }
    }

    /** The texts the screen shows, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts a part of a screen (a list row, a dialog's view) shows, top to bottom. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen's window into target/screens/&lt;name&gt;.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
