/*
 * Builds one tools service from a settings element. It reads the element's id, then for each child
 * element loads the class named by its class attribute and constructs it reflectively with the
 * activity and this service. It then runs load and init and registers the wrapper under its class
 * name. Activity results are fanned out to the registered wrappers in creation order.
 */
package com.telvinix.tools;

import android.content.Intent;
import android.net.Uri;

import com.telvinix.GameActivity;
import com.telvinix.TelvinixException;
import com.telvinix.diag.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tools service from the settings: it has an id, and creates each wrapper element's class with
 * (GameActivity, TelvinixTools), then calls load() and init() with that element. The native core
 * reaches a wrapper through getWrapper.
 */
public class TelvinixTools {
    private static final String TAG = "TelvinixTools";

    private final GameActivity mGameActivity;
    private final String mId;
    private final Map<String, TelvinixWrapper> mWrappers = new LinkedHashMap<String, TelvinixWrapper>();

    public TelvinixTools(GameActivity gameActivity, Node toolsNode) throws TelvinixException {
        mGameActivity = gameActivity;
        // The id attribute is required; without it getNamedItem gives null and construction fails.
        mId = toolsNode.getAttributes().getNamedItem("id").getNodeValue();

        NodeList nodes = toolsNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            String className = node.getAttributes().getNamedItem("class").getNodeValue();
            TelvinixWrapper wrapper;
            try {
                // The class needs a public constructor taking exactly (GameActivity,
                // TelvinixTools). A missing class or constructor, or a class that is not a
                // TelvinixWrapper, ends in the TelvinixException below.
                wrapper = (TelvinixWrapper) Class.forName(className)
                        .getConstructor(GameActivity.class, TelvinixTools.class)
                        .newInstance(gameActivity, this);
            } catch (Exception e) {
                throw new TelvinixException("Couldn't create wrapper " + className, e);
            }
            wrapper.load();
            wrapper.init(node);
            // Registered only after init succeeds; a second element with the same class replaces
            // the first in the map.
            mWrappers.put(className, wrapper);
            Log.i(TAG, "Tools " + mId + " created " + className);
        }
    }

    public String getId() {
        return mId;
    }

    public TelvinixWrapper getWrapper(String className) {
        return mWrappers.get(className);
    }

    public void openURL(String url) {
        mGameActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (TelvinixWrapper wrapper : mWrappers.values()) {
            wrapper.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
