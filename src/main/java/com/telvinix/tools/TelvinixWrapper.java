/*
 * Base for the wrappers created from the settings. It holds the activity and the owning tools
 * service and offers helpers that route through them. Subclasses supply load and init and may
 * override handleActivityResult, which does nothing by default.
 */
package com.telvinix.tools;

import android.content.Context;
import android.content.Intent;

import com.telvinix.GameActivity;
import com.telvinix.TelvinixException;
import com.telvinix.Utils;

import org.w3c.dom.Node;

/**
 * Base of the wrappers a tools service creates from the settings.
 */
public abstract class TelvinixWrapper {
    private final GameActivity mGameActivity;
    private final TelvinixTools mTelvinixTools;

    public TelvinixWrapper(GameActivity gameActivity, TelvinixTools tools) {
        mGameActivity = gameActivity;
        mTelvinixTools = tools;
    }

    public abstract void load() throws TelvinixException;

    /**
     * Called after load() with the wrapper's own settings element.
     */
    public abstract void init(Node initParams) throws TelvinixException;

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}

    public Context getContext() {
        // The activity itself, since GameActivity.getActivity returns this.
        return mGameActivity.getActivity();
    }

    public GameActivity getGameActivity() {
        return mGameActivity;
    }

    public TelvinixTools getTelvinixTools() {
        return mTelvinixTools;
    }

    public String getStringResource(String name) {
        return Utils.getStringResource(getContext(), name);
    }

    public void runOnUiThread(Runnable runnable) {
        // Runs at once when already on the UI thread and otherwise posts to it, as
        // Activity.runOnUiThread does.
        mGameActivity.runOnUiThread(runnable);
    }
}
