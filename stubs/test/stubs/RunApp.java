/*
 * The app's start, on Robolectric as its host: starts the backend stand-in, signs a user in when
 * asked, opens HomeRootActivity on the asked section, prints the screen's texts and writes a PNG of
 * it. mvn -q test -Dtest=RunApp [-Dsection=ID] [-Duser=ID] [-Ddeactivated=true]
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        Backend.start();
        Backend.setDeactivated(Boolean.getBoolean("deactivated"));
        String user = System.getProperty("user", "");
        if (!user.isEmpty() && !user.startsWith("$")) SignIn.signIn(RuntimeEnvironment.getApplication(), user, "User " + user, "Paris", "Visitor", "company", "Example Con");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class);
        String section = System.getProperty("section", "");
        if (!section.isEmpty() && !section.startsWith("$")) intent.putExtra("sectionId", section);
        Activity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        idle(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of section " + (section.isEmpty() ? "(first)" : section) + ":");
        for (String text : texts(root)) System.out.println("  " + text);
        System.out.println("Picture: " + png(root, "target/screen.png"));
    }

    /**
     * Runs the main thread's work, and what the background threads hand it, for that long.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds; fails after 10 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * The texts shown on the screen, top to bottom.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        Rect r = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(r)) return texts;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() == 0) t = ((TextView) view).getHint();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static String png(View view, String path) throws IOException {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
