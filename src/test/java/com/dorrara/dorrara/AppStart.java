package com.dorrara.dorrara;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start as Android does it: the backend replacement on this machine, then the
 * manifest's launcher with the real DorraRaApplication, following the screens the app opens until
 * one waits for the user, twice: a first run and a second one, which ends on the home feed.
 * Prints the second run's screen and its texts and saves a PNG of it under target/screens/. Run
 * with {@code mvn test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRunner runner = new AppRunner();
        try {
            // The first run ends in the tutorial (or, while it is not in the build, with the
            // splash finishing); the second run starts where a returning user lands: home.
            Activity first = runner.follow(AppRunner.launcherIntent());
            System.out.println("First run: " + first.getClass().getName());
            Activity screen = runner.follow(AppRunner.launcherIntent());
            File png = AppRunner.screenshot(screen, "start");
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppRunner.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            if (screen.isFinishing()) {
                System.out.println("  (finished; it started no screen that is in the build)");
            }
            System.out.println("Picture: " + png.getAbsolutePath());
            System.out.println("Backend requests:");
            for (String request : runner.server.state().requests()) {
                System.out.println("  " + request);
            }
        } finally {
            runner.stop();
        }
    }
}
