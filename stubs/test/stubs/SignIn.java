/*
 * Stand-in for the sign-in service: stores a signed-in user where GBAppApiUser reads it. Not the
 * real sign-in.
 */
package stubs;

import android.content.Context;

import com.obvizo.v2.data.social.GBAppApiUser;

public class SignIn {

    public static void signIn(Context context, String userId, String name, String location, String description) {
        context.getSharedPreferences(GBAppApiUser.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("display_name", name)
                .putString("location", location).putString("description", description).commit();
    }

    public static void signOut(Context context) {
        context.getSharedPreferences(GBAppApiUser.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
