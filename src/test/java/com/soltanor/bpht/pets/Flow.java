package com.soltanor.bpht.pets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.splash.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Follows the app's own screen chain for the pets, photos and settings tests. */
public final class Flow {

    /** A new install: signs jsmith in, launches SplashActivity as the launcher does and shows the HomeActivity it starts. */
    public static HomeActivity home() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        return launch();
    }

    /** A launch from the launcher icon: SplashActivity, then the HomeActivity it starts. */
    public static HomeActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return open(HomeActivity.class);
    }

    /** Shows the next screen of that class the app started (the ones before it are passed over). */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, TestServer.started(cls)).setup().get();
    }


    /** Lets the main looper and the background work run for that long. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        TestServer.idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * A one-colour PNG of that size as a gallery app hands it over on this API level: a content
     * Uri, whose path names no file, with the bytes registered on the content resolver.
     */
    public static Uri png(String name, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Answers the image picker the activity opened with that image. */
    public static void pick(Activity activity, Uri image) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(request.getAction()) && !Intent.ACTION_PICK.equals(request.getAction())) {
            throw new AssertionError("not a picker: " + request);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** The centre pixel of a bitmap, or 0 for none. */
    public static int centre(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static int red() {
        return Color.rgb(200, 30, 30);
    }

    private Flow() {
    }
}
