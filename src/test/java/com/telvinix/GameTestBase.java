/*
 * Test base that runs GameActivity through Robolectric from the real settings. Before each test it
 * clears the static state of the billing and payment SDK classes, captures System.out, where
 * native calls are printed, and builds a fresh activity. idle flushes the main looper and then the
 * game thread, so assertions see the results of posted work.
 */
package com.telvinix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.thumzap.api.ThumzapSDK;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Starts GameActivity from the shipped settings, as a device would, and reads what the native
 * core stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> game;
    protected GameActivity activity;
    private final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startGame() {
        // These SDK classes keep static state, which would otherwise carry over from one test to
        // the next.
        ThumzapSDK.tracked.clear();
        ThumzapSDK.grantResults.clear();
        InAppBillingService.catalogue.clear();
        InAppBillingService.owned.clear();
        systemOut = System.out;
        // Autoflush makes each print show up in nativeOut at once.
        System.setOut(new PrintStream(nativeOut, true));
        restartGame();
    }

    protected void restartGame() {
        if (game != null) {
            // Tears down the running activity first, so its game thread is quit before a new one
            // starts.
            game.pause().stop().destroy();
        }
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activity = game.get();
        idle();
    }

    @After
    public void stopGame() {
        game.pause().stop().destroy();
        System.setOut(systemOut);
    }

    /** Runs what is due on the main thread, then everything posted to the game thread so far. */
    protected void idle() {
        // The main looper is idled first, because main-thread work may post to the game thread.
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        // The game handler runs its messages in order, so the latch counts down only after
        // everything posted before it has run.
        activity.getCallback().postToGameThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            // await returns after five seconds even if the game thread never got there, and the
            // test then carries on.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the native core stand-in printed since the game started. */
    protected String nativeOutput() {
        // Flushes pending game-thread work first, so its output is already in the buffer.
        idle();
        return nativeOut.toString();
    }

    protected static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    protected static Node element(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** Waits up to five seconds for a stand-in that answers from another thread. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 checks 50 ms apart, five seconds in all; it returns without failing if the
        // condition never holds.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
    }
}
