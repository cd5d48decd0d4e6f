package com.soltanor.bpht.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.soltanor.bpht.R;

import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the home, widget and about tests share: the launcher start and following started screens. */
public final class AppFlow {


    /** Launches SplashActivity as the launcher does and returns it once it started HomeActivity. */
    public static ActivityController<SplashActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    /** Waits for the next screen started and checks it is the expected one. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> next[0] != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Launches the app and shows the HomeActivity the splash starts. */
    public static HomeActivity launchToHome() {
        launch();
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().get();
    }

    /** Builds and shows the screen the last step started. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    /** The drawer's rows as the user reads them. */
    public static List<String> drawerRows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_child)).getText().toString());
        }
        return rows;
    }

    /** Opens the drawer, taps the row at position and lets the drawer close, drawing frames as the screen would. */
    public static void tapDrawerRow(Activity activity, int position) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        final ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.openDrawer(list);
        drawFramesUntil(activity, () -> drawer.isDrawerOpen(list));
        list.performItemClick(null, position, position);
        drawFramesUntil(activity, () -> !drawer.isDrawerOpen(list) && !drawer.isDrawerVisible(list));
    }

    private static void drawFramesUntil(Activity activity, final BooleanSupplier done) {
        final View decor = activity.getWindow().getDecorView();
        final Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        TestServer.idleUntil(() -> {
            decor.draw(new Canvas(frame));
            return done.getAsBoolean();
        });
    }

    /** The action-bar menu the screen builds. */
    public static Menu optionsMenu(Activity activity) {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Titles of a menu's items, in order. */
    public static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Picks the item from the screen's own menu. */
    public static void pick(Activity activity, int itemId) {
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(itemId));
    }
}
