// Stand-in for the JPush push client (its servers and Android SDK can't be had): init is accepted, and the tags
// and alias the app sets are kept in SharedPreferences so they can be read back.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (tags == null) {
            e.remove("tags");
        } else {
            e.putStringSet("tags", new HashSet<>(tags));
        }
        e.apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static Set<String> getTags(Context context) {
        return prefs(context).getStringSet("tags", new HashSet<String>());
    }

    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
