package com.dalvatec.dalvatec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here (README: the start command; kept out of the
 * plain test run): the stand-in server, then MainActivity; prints the texts the screen shows and
 * writes a picture of it to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        // visible() attaches the window so the decor view is laid out. createBitmap needs a width
        // and height above zero.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs work posted to the main looper, so texts set late are shown.
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode, set on the class, is what makes draw put real pixels into the
        // bitmap.
        root.draw(new Canvas(picture));
        // The target directory must already exist, otherwise opening the file throws.
        FileOutputStream out = new FileOutputStream("target/main-activity.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to target/main-activity.png");
    }

    /**
     * Depth first. An invisible or gone view hides its whole subtree, and empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
