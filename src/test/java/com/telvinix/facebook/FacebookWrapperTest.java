/*
 * Tests the share wrapper. Each share starts an activity for result, and the result that comes
 * back becomes a native success or fail callback carrying the caller's request id. A fail callback
 * puts a numeric reason before the request id: 2 when a share is already pending, 3 when the share
 * errors or cannot start, 4 when there is no network. shownShare() runs pending work and takes the
 * next activity started for result. The tests feed results back with receiveResult.
 */
package com.telvinix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telvinix.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookWrapperTest extends GameTestBase {
    private FacebookWrapper facebook;

    @Before
    public void findWrapper() {
        // The wrapper is found by class name on the activity's first tool.
        facebook = (FacebookWrapper) activity.getTools().get(0).getWrapper("com.telvinix.facebook.FacebookWrapper");
    }

    private ShadowActivity.IntentForResult shownShare() {
        // The share is shown from queued work, so idle() must run first. The call returns null
        // when nothing was started.
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void sharedLinksReportTheirOutcome() {
        facebook.shareAppLink("title", "text", 7);
        ShadowActivity.IntentForResult share = shownShare();
        // A share of the app link with no URL opens the store search for the app's package.
        assertEquals("https://play.google.com/store/search?q=com.telvinix", share.intent.getDataString());
        // RESULT_OK becomes a success callback with id 7.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(nativeOutput().contains("native onFacebookSuccessSharing(7, telvinix_tools)"));

        facebook.shareCustomLinkWithImage("title", "text", "https://example.com/page", "https://example.com/a.png", 8);
        share = shownShare();
        assertEquals("https://example.com/page", share.intent.getDataString());
        assertEquals("https://example.com/a.png", share.intent.getStringExtra("image"));
        // RESULT_FIRST_USER is neither OK nor CANCELED, so it arrives as an error and is reported
        // with reason 3.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(nativeOutput().contains("native onFacebookFailSharing(3, 8, telvinix_tools)"));
    }

    @Test
    public void aSecondShareWhileOneIsPendingFails() {
        facebook.shareAppLinkWithImage("title", "text", "https://example.com/a.png", 1);
        // The first share is still pending and no idle() has run, so the second share fails at
        // once with reason 2 and its own id.
        facebook.shareCustomLink("title", "text", "https://example.com/", 2);

        assertTrue(nativeOutput().contains("native onFacebookFailSharing(2, 2, telvinix_tools)"));
    }

    @Test
    public void aShareThatCannotShowLeavesNoneInProgress() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. Share 5 therefore fails with reason 3 and is not left pending, which
        // is why share 6 can still be shown afterwards.
        shadowOf(activity.getApplication()).checkActivities(true);
        facebook.shareAppLink("title", "text", 5);
        idle();
        shadowOf(activity.getApplication()).checkActivities(false);
        facebook.shareAppLink("title", "text", 6);

        assertNotNull(shownShare());
        assertTrue(nativeOutput().contains("native onFacebookFailSharing(3, 5, telvinix_tools)"));
    }

    @Test
    public void aShareWithoutNetworkFails() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the share fail before anything starts, with reason 4.
        shadowOf(cm).setActiveNetworkInfo(null);
        facebook.shareAppLink("title", "text", 3);

        assertTrue(nativeOutput().contains("native onFacebookFailSharing(4, 3, telvinix_tools)"));
    }

    @Test
    public void openPageBrowsesTheSettingsLink() {
        // openPage starts a plain ACTION_VIEW of the page link from the settings, not for result.
        facebook.openPage();

        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.facebook.com/", browse.getDataString());
    }
}
