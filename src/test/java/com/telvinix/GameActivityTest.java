/*
 * Checks, against the shipped settings, that GameActivity creates the expected tools service and
 * wrappers and resumes and pauses its purchase and offers providers. It also checks that an
 * activity result reaches a wrapper and ends in a native call, and how the Utils helpers read
 * resources and XML attributes.
 */
package com.telvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.telvinix.admob.AdmobWrapper;
import com.telvinix.facebook.FacebookWrapper;
import com.telvinix.tools.TelvinixTools;
import com.thumzap.api.ThumzapSDK;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GameActivityTest extends GameTestBase {
    @Test
    public void startsTheServicesOfTheShippedSettings() {
        // The shipped settings hold a single tools element, whose id is telvinix_tools.
        assertEquals(1, activity.getTools().size());
        TelvinixTools tools = activity.getTools().get(0);
        assertEquals("telvinix_tools", tools.getId());
        assertTrue(tools.getWrapper("com.telvinix.admob.AdmobWrapper") instanceof AdmobWrapper);
        assertTrue(tools.getWrapper("com.telvinix.facebook.FacebookWrapper") instanceof FacebookWrapper);
        assertTrue("Thumzap is the resumed purchase provider", ThumzapSDK.resumed);
        assertEquals("telvinix-game", SupersonicFactory.getInstance().appId);

        game.pause();
        // After pause, neither provider reports itself resumed, which shows the forwarding in
        // onPause.
        assertTrue(!ThumzapSDK.resumed && !SupersonicFactory.getInstance().resumed);
    }

    @Test
    public void anActivityResultReachesTheWrapper() {
        FacebookWrapper facebook = (FacebookWrapper) activity.getTools().get(0).getWrapper("com.telvinix.facebook.FacebookWrapper");
        facebook.shareCustomLink("title", "text", "https://example.com/", 5);
        // Runs what the share call posted, so that the started activity is there to read.
        idle();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data travels through GameActivity.onActivityResult to the
        // wrapper.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);

        // The 5 passed to shareCustomLink and the tools id both appear in the native report.
        assertTrue(nativeOutput().contains("native onFacebookFailSharing(1, 5, telvinix_tools)"));
    }

    @Test
    public void stringResourcesAndXmlParameters() throws Exception {
        assertEquals("telvinix-game", Utils.getStringResource(activity, "supersonic_game_id"));
        assertNull(Utils.getStringResource(activity, "no_such_string"));

        Map<String, String> parameters = Utils.parametersFromXmlNode(element("<purchase name='Thumzap' debug='true'/>"));
        assertEquals(2, parameters.size());
        assertEquals("Thumzap", parameters.get("name"));
        assertEquals("true", parameters.get("debug"));
    }
}
