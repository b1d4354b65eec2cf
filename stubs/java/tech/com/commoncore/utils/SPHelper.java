// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: serializable values kept in SharedPreferences.
package tech.com.commoncore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPHelper {
    private static final String NAME = "commoncore_device_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores value (a Serializable) under key, Java-serialized and Base64-encoded. */
    public static void saveDeviceData(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /** The stored value, or null when none is stored or it can no longer be read. */
    public static Object getDeviceData(Context context, String key) {
        String data = prefs(context).getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void removeSF(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
