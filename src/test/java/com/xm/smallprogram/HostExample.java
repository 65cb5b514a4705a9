/*
 * Runs a scripted session on the singleton SDK under Robolectric and asserts nothing. It calls
 * init on a fresh activity, sends three identical exit events, asks for more games, reports a
 * statistic and launches a given mini program, then prints the intent that launch started, if any.
 */
package com.xm.smallprogram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The game's part, with Robolectric as the Android host: mvn test -Dtest=HostExample
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        // Routes Android log output to the console, the only place this run's results show.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmallProgramSDK sdk = SmallProgramSDK.getInstance();
        sdk.init(activity);
        sdk.SendEvent("game", "level", "exit");
        sdk.SendEvent("game", "level", "exit");
        sdk.SendEvent("game", "level", "exit");
        sdk.moreGame();
        sdk.uploadStatic("more", "gh_000000000021", "wx0000000000000021");
        sdk.jump1(activity, "wx0000000000000012", "gh_000000000012", "0", "2");
        System.out.println("browser intent: " + shadowOf(activity).getNextStartedActivity());
    }
}
