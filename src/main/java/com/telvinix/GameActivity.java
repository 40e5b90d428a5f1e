/*
 * Boots the game: loads the native library, shows an empty FrameLayout, starts a game thread and
 * wraps its looper in a PostCallback, then reads the raw settings resource and creates the
 * services it names. Each tools element becomes a TelvinixTools, a purchase element goes to the
 * static PurchaseManager, and an offers element sets mOffers to the SupersonicOffers singleton.
 * Each lifecycle call and activity result is then forwarded to those services. Services and
 * wrappers reach back for the activity, the view and the callback through the public getters.
 */
package com.telvinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;

import com.telvinix.diag.Log;
import com.telvinix.offers.manager.AndroidOffers;
import com.telvinix.offers.supersonic.SupersonicOffers;
import com.telvinix.purchase.manager.PurchaseManager;
import com.telvinix.tools.TelvinixTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The game's activity. It loads the native core, creates the services named in the settings
 * (res/raw/telvinix.xml) and forwards every lifecycle call to them.
 */
public class GameActivity extends Activity {
    private static final String TAG = "TelvinixGameActivity";
    private static final String NATIVE_LIBRARY = "telvinix";

    private FrameLayout mView;
    private HandlerThread mGameThread;
    /**
     * Created in onCreate before readSettings, because AndroidOffers.init reads it through
     * getCallback.
     */
    private PostCallback mCallback;
    /**
     * One entry per tools element, in settings order; onActivityResult walks the list in that
     * order.
     */
    private final List<TelvinixTools> mTools = new ArrayList<TelvinixTools>();
    /**
     * Stays null when the settings have no offers element, hence the null check in every
     * forwarding method.
     */
    private AndroidOffers mOffers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first so that native methods declared by the services, such as the credit
        // callback in AndroidOffers, can bind when they are first called.
        System.loadLibrary(NATIVE_LIBRARY);

        mView = new FrameLayout(this);
        setContentView(mView);

        mGameThread = new HandlerThread("GameThread");
        mGameThread.start();
        // The thread has to be started before getLooper, which waits for its looper to exist; work
        // posted to this handler then runs on the game thread in posting order.
        mCallback = new PostCallback(mGameThread.getLooper());

        try {
            readSettings();
        } catch (Exception e) {
            // Any failure, whether in parsing or in creating a service, ends the activity's
            // creation with this unchecked exception.
            throw new IllegalStateException("Couldn't read the game settings", e);
        }

        // Runs after readSettings, so any purchase element has already reached
        // PurchaseManager.init.
        PurchaseManager.onCreate(savedInstanceState);
        if (mOffers != null) {
            mOffers.onCreate(savedInstanceState);
        }
    }

    private void readSettings() throws Exception {
        InputStream stream = getResources().openRawResource(R.raw.telvinix);
        NodeList nodes;
        try {
            nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
                    .getDocumentElement().getChildNodes();
        } finally {
            // Closed in finally, so the resource is released even when parsing throws.
            stream.close();
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Text and comment nodes between elements are skipped, and element names other than
            // tools, purchase and offers are ignored.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            String name = node.getNodeName();
            if ("tools".equals(name)) {
                // Each tools element adds its own TelvinixTools, so several may be listed.
                mTools.add(new TelvinixTools(this, node));
            } else if ("purchase".equals(name)) {
                Log.i(TAG, "Purchase provider: " + Utils.parametersFromXmlNode(node).get("name"));
                PurchaseManager.init(this, node);
            } else if ("offers".equals(name)) {
                mOffers = SupersonicOffers.instance;
                mOffers.init(this, Utils.parametersFromXmlNode(node));
                Log.i(TAG, "Offers provider: " + mOffers.getClass().getSimpleName());
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    public View getView() {
        return mView;
    }

    public PostCallback getCallback() {
        return mCallback;
    }

    public List<TelvinixTools> getTools() {
        return mTools;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PurchaseManager.onStart();
        if (mOffers != null) {
            mOffers.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PurchaseManager.onRestart();
        if (mOffers != null) {
            mOffers.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurchaseManager.onResume();
        if (mOffers != null) {
            mOffers.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Services are paused before the superclass call, the reverse of onStart and onResume,
        // where they start after it.
        PurchaseManager.onPause();
        if (mOffers != null) {
            mOffers.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        PurchaseManager.onStop();
        if (mOffers != null) {
            mOffers.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PurchaseManager.onDestroy();
        if (mOffers != null) {
            mOffers.onDestroy();
        }
        // quitSafely lets the messages that are already due run, then ends the game thread's loop.
        mGameThread.quitSafely();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PurchaseManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the purchase manager, the offers provider and every tools service in
        // order, and delivery does not stop once one of them handles it.
        PurchaseManager.handleActivityResult(requestCode, resultCode, data);
        if (mOffers != null) {
            mOffers.handleActivityResult(requestCode, resultCode, data);
        }
        for (TelvinixTools tools : mTools) {
            tools.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
