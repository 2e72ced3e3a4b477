/*
 * Stand-in for the sign-in service: stores a signed-in user where GBAppApiUser reads it. Not the
 * real sign-in.
 */
package stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.data.social.GBAppApiUser;

public class SignIn {

    /** attribs: the user's custom attributes, as pairs of field id and value. */
    public static void signIn(Context context, String userId, String name, String location, String description, String... attribs) {
        SharedPreferences.Editor e = context.getSharedPreferences(GBAppApiUser.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("display_name", name)
                .putString("location", location).putString("description", description);
        for (int i = 0; i + 1 < attribs.length; i += 2) e.putString("attrib_" + attribs[i], attribs[i + 1]);
        e.commit();
    }

    public static void signOut(Context context) {
        context.getSharedPreferences(GBAppApiUser.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
