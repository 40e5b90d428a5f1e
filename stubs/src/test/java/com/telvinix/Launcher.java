/*
 * Plays the device for the README's start command: under Robolectric it creates and resumes
 * GameActivity with the shipped manifest, resources and settings, prints which services started,
 * then pauses and destroys it. It drives no job.
 */
package com.telvinix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        for (String tag : new String[] {"TelvinixTools", "TelvinixGameActivity"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                System.out.println(item.msg);
            }
        }
        System.out.println("GameActivity resumed");
        game.pause().stop().destroy();
        System.out.println("GameActivity destroyed");
    }
}
