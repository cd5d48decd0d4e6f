/*
 * Robolectric tests, with native graphics, of a pet's photo gallery and single-photo screen,
 * reached from Home through My Pets, Rex's profile and its photos menu item. The grid is measured
 * and laid out by hand so its tiles exist as children. Photos are compared by centre pixel against
 * the PNG files the server serves. The tests cover listing and picking a photo, uploading after
 * leaving the profile mid-lookup, deleting a selection, setting the profile image and app
 * background, and the error state with retry.
 */
package com.soltanor.bpht.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.android.volley.toolbox.NetworkImageView;
import com.soltanor.bpht.R;
import com.soltanor.bpht.RealTabHost;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.pets.photos.PetPhotoActivity;
import com.soltanor.bpht.pets.photos.PetPhotosActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetPhotosTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Reads and decodes the named file from the server's image folder and returns its centre
    // pixel, which is the colour a tile showing that photo must have.
    private static int served(String file) throws Exception {
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/images", file));
        return Flow.centre(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    /** My Pets, Rex's profile, then its menu's photos. */
    private static PetPhotosActivity openGallery(HomeActivity home) {
        ListView list = MyPetsTest.openMyPets(home);
        // Row 0 is Rex, whose photos the tests expect.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PetProfileActivity profile = Flow.open(PetProfileActivity.class);
        TestServer.idleUntil(() -> profile.getPatient() != null); // the menu item waits for the pet
        shadowOf(profile).clickMenuItem(R.id.action_pet_photos);
        return Flow.open(PetPhotosActivity.class);
    }

    /** The grid once ready, laid out so its tiles load. */
    private static GridView grid(PetPhotosActivity gallery) {
        final GridView grid = gallery.findViewById(R.id.gridview_pet_photos);
        final ViewAnimator state = gallery.findViewById(R.id.animator_card_state);
        TestServer.idleUntil(() -> state.getDisplayedChild() == 0 && grid.getAdapter() != null);
        // A GridView creates no child views until it is measured and laid out, and the tests reach
        // tiles through getChildAt, so the grid is given an exact 480 by 800 layout here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** The descriptions of the grid's photos, after the add tile. */
    private static List<String> photos(GridView grid) {
        List<String> out = new ArrayList<>();
        // Starts at 1 because position 0 is the add tile.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            out.add(((PatientImage) grid.getAdapter().getItem(i)).getDescription());
        }
        return out;
    }

    private static int tileColour(GridView grid, int position) {
        Drawable d = ((NetworkImageView) grid.getChildAt(position).findViewById(R.id.iv_pet_photo)).getDrawable();
        // Returns 0 until the tile holds a bitmap, so callers can poll it inside idleUntil.
        return d instanceof BitmapDrawable ? Flow.centre(((BitmapDrawable) d).getBitmap()) : 0;
    }

    @Test
    public void galleryShowsPhotosMainFirstAndAddsAPickedPhoto() throws Exception {
        PetPhotosActivity gallery = openGallery(Flow.home());
        final GridView grid = grid(gallery);
        assertEquals(List.of("Rex photo 1", "Rex photo 2"), photos(grid));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_add_photo).getVisibility());
        final int rex1 = served("rex-1.png");
        final int rex2 = served("rex-2.png");
        // Tiles 1 and 2 follow the add tile in the same order as the descriptions.
        TestServer.idleUntil(() -> tileColour(grid, 1) == rex1 && tileColour(grid, 2) == rex2);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Flow.pick(gallery, Flow.png("picked.png", 300, 200, Flow.red()));
        // Four items are the add tile, the two served photos and the picked one.
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 4);
        // The picked photo is added with an empty description.
        assertEquals(List.of("Rex photo 1", "Rex photo 2", ""), photos(grid));
        // Laid out again so that a child view exists for the new fourth tile.
        final GridView after = grid(gallery);
        TestServer.idleUntil(() -> tileColour(after, 3) == Flow.red());
    }

    @Test
    public void leavingTheProfileBeforeItsHospitalLookupStillUploads() throws Exception {
        ListView list = MyPetsTest.openMyPets(Flow.home());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // Rex, who has a future appointment
        ActivityController<PetProfileActivity> profile = Robolectric.buildActivity(PetProfileActivity.class,
                TestServer.started(PetProfileActivity.class)).setup();
        // task by task until Pet Info's hospital lookup is in flight: only the main looper
        // delivers its reply, so none is delivered before the profile is left
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Twenty seconds bound the step-by-step loop below.
        long end = System.currentTimeMillis() + 20000;
        // Loops until the profile has its pet and at least one uncancelled hospital request tagged
        // for Pet Info is in flight.
        while (profile.get().getPatient() == null || TestServer.inFlight(r -> r instanceof GetHospitalRequest
                && "PetInfoRequestGrouping".equals(r.getTag()) && !r.isCanceled()) == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When the main looper has nothing to run, a short sleep gives background threads time
            // to send the request; otherwise exactly one task runs, so no reply is delivered
            // early.
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        shadowOf(profile.get()).clickMenuItem(R.id.action_pet_photos);
        // The profile is paused, as the gallery covers it, while its hospital lookup is still
        // unanswered.
        profile.pause(); // the gallery comes to the front
        PetPhotosActivity gallery = Flow.open(PetPhotosActivity.class);
        final GridView grid = grid(gallery);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Flow.pick(gallery, Flow.png("picked.png", 300, 200, Flow.red()));
        // The grid reaching four items shows the upload finished despite the pending lookup on the
        // paused profile.
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 4);
    }

    @Test
    public void deletingSelectedPhotosReloadsWithoutThem() throws Exception {
        PetPhotosActivity gallery = openGallery(Flow.home());
        final GridView grid = grid(gallery);
        // As a user would: the photos are on screen (and the main photo's lookup is back) before the long press.
        TestServer.idleUntil(() -> tileColour(grid, 1) != 0 && tileColour(grid, 2) != 0);
        // A further settle gives the main photo's lookup time to return before the selection
        // starts.
        Flow.settle(300);
        grid.setItemChecked(1, true);
        grid.setItemChecked(2, true);
        // AbsListView keeps its multi-choice action mode in a private field, so reflection is used
        // to reach the mode, its title and its menu.
        Field modeField = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
        modeField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(grid);
        // Two checked items give the plural title.
        assertEquals("2 photos selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // A count of 1 leaves only the add tile, so both photos are gone.
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of(), photos(grid(gallery)));
        // The main photo went with them: Rex is left without one on My Pets.
        ListView list = MyPetsTest.openMyPets(Flow.launch());
        Flow.settle(500);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_primary_patient_pic_base).getVisibility());
    }

    @Test
    public void onePhotoBecomesProfileImageAndAppBackground() throws Exception {
        PetPhotosActivity gallery = openGallery(Flow.home());
        GridView grid = grid(gallery);
        // Position 2 is the second photo, served from rex-2.png.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        PetPhotoActivity photo = Flow.open(PetPhotoActivity.class);
        final ImageView image = photo.findViewById(R.id.iv_pet_photo);
        final int rex2 = served("rex-2.png");
        TestServer.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && Flow.centre(((BitmapDrawable) image.getDrawable()).getBitmap()) == rex2);

        photo.findViewById(R.id.btn_set_profile_image).performClick();
        // Each button shows one toast when done, so the counts 1 and 2 wait for each action in
        // turn.
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        photo.findViewById(R.id.btn_set_app_background).performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());

        // A new launch makes Home read the saved background, whose centre pixel must match rex-2.
        HomeActivity home = Flow.launch();
        Drawable background = ((ImageView) home.findViewById(R.id.background)).getDrawable();
        assertEquals(rex2, Flow.centre(((BitmapDrawable) background).getBitmap()));
        final ListView list = MyPetsTest.openMyPets(home);
        TestServer.idleUntil(() -> ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_primary_patient_pic))
                .getDrawable() instanceof BitmapDrawable);
        ImageView rex = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_primary_patient_pic);
        assertEquals(rex2, Flow.centre(((BitmapDrawable) rex.getDrawable()).getBitmap()));
        list.performItemClick(rex, 0, 0);
        // The profile's own image must also switch to the chosen photo.
        final ImageView profilePic = Flow.open(PetProfileActivity.class).findViewById(R.id.iv_primary_patient_pic);
        TestServer.idleUntil(() -> profilePic.getDrawable() instanceof BitmapDrawable
                && Flow.centre(((BitmapDrawable) profilePic.getDrawable()).getBitmap()) == rex2);
    }

    @Test
    public void failedLoadShowsErrorStateAndRetryLoadsAgain() {
        HomeActivity home = Flow.home();
        ListView list = MyPetsTest.openMyPets(home);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PetProfileActivity profile = Flow.open(PetProfileActivity.class);
        TestServer.idleUntil(() -> profile.getPatient() != null); // the menu item waits for the pet
        int port = server.getPort();
        server.stop();
        shadowOf(profile).clickMenuItem(R.id.action_pet_photos);
        PetPhotosActivity gallery = Flow.open(PetPhotosActivity.class);
        final ViewAnimator state = gallery.findViewById(R.id.animator_card_state);
        TestServer.idleUntil(() -> state.getDisplayedChild() == 2);

        server = StandInServer.start(port, StandInServer.defaultDataFile());
        TestServer.signIn(gallery);
        gallery.findViewById(R.id.btn_network_retry).performClick();
        // The click alone moves the state off the error child, before any idling.
        assertTrue(state.getDisplayedChild() != 2);
        // grid() waits for the card state and the adapter, so the photos are read only once they
        // have reloaded.
        assertEquals(List.of("Rex photo 1", "Rex photo 2"), photos(grid(gallery)));
    }
}
