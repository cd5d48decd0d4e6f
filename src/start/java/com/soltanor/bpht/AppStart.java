/*
 * Runs the app end to end under Robolectric with native graphics. It starts the local server
 * through TestServer, launches SplashActivity with a launcher intent and waits for the splash to
 * start HomeActivity. It then builds HomeActivity from the captured intent, prints the screen's
 * title and every visible text in view order, and draws the window into a 480 by 800 PNG under
 * target.
 */
package com.soltanor.bpht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (mvn -q test -Pstart): the host's part. It starts the stand-in server, launches
 * SplashActivity as the launcher does, waits until HomeActivity is started, shows it, prints the texts
 * on screen and writes a PNG of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = TestServer.start();
        System.out.println("Stand-in server: " + server.getBaseUrl());
        // A MAIN/LAUNCHER intent naming SplashActivity, so the splash receives the same kind of
        // intent a device launcher sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // A one-element array lets the lambda hand out the matching intent; started intents for
        // other activities are taken off the queue and dropped.
        final Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && HomeActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        // Robolectric does not create the next activity itself, so HomeActivity is built from the
        // splash's own intent to keep its extras.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        TestServer.idleUntil(() -> true);
        View root = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getClass().getSimpleName() + " \"" + home.getTitle() + "\"");
        for (String text : TestServer.texts(root)) {
            System.out.println("  " + text);
        }
        // The decor view is measured and laid out at exactly 480 by 800 so it has that size when
        // drawn into the bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
