/*
 * Static helpers shared by the services: looking up a string resource by name, two device
 * identifiers, and the attributes of a settings XML element as a map.
 */
package com.telvinix;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class Utils {
    private Utils() {}

    /**
     * Looks up a string resource by its name. Returns null when there is no such resource.
     */
    public static String getStringResource(Context context, String name) {
        // getIdentifier gives 0 for a name that is not declared as a string resource, and that
        // becomes the null result.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Every attribute of the node, by name.
     */
    public static Map<String, String> parametersFromXmlNode(Node node) {
        // A HashMap, so attribute order is not kept. XML allows each attribute name only once per
        // element, so no entry is overwritten; for example <x name='n' debug='true'/> gives two
        // entries.
        Map<String, String> parameters = new HashMap<String, String>();
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            parameters.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return parameters;
    }
}
