/*
 * Starts StubServer, sets up the Picasso and Firebase providers, then launches the splash. Each
 * started intent is followed into the next activity until one starts nothing within its wait. That
 * last screen is reported, first as text and then as an image where native drawing works.
 */
package com.cyvadex.tajsoft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvadex.tajsoft.stubserver.StubServer;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a fresh install, against the server stand-in on
 * this machine. It launches activitySplash, follows where it routes, and prints the screen reached
 * with its visible texts; with native graphics it also saves that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started first, so the app's first requests can reach it.
        StubServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);

        Activity activity = Robolectric.buildActivity(activitySplash.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            // Each target is loaded by class name and built with its own intent, so extras are
            // carried on to the next screen.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            // Polls up to 100 times, 20 ms apart, for the screen to start another. Server answers
            // come on other threads, so the sleep between idles gives them time. If nothing comes,
            // next stays null and the outer loop stops on this screen.
            for (int i = 0; i < 100 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        // Prints only whether a token arrived, not the token itself.
        System.out.println("Push token from Firebase: " + (MyApplication.firebaseId == null ? "none" : "received"));
        printTexts(root);
        // Catching Throwable also covers errors when native graphics cannot run, so the run still
        // ends with the texts printed.
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } catch (Throwable t) {
            System.out.println("No screenshot: native graphics did not run here (" + t + ")");
        }
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE together with all its
     * children. A TextView prints its text, or its hint marked "(hint)" when the text is empty. It
     * prints nothing when the text is empty and the hint is null or empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(hint) " + text.getHint();
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
