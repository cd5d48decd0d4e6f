/*
 * Robolectric tests of the My Pets list, plus two helpers that the other pet tests reuse:
 * openMyPets goes from Home to a loaded list, and names reads each row's first text while skipping
 * the footer. The tests check which pets are listed, their row details and photos, and what a row
 * click and the footer start. They also check the error state and the retry when the server is
 * down.
 */
package com.soltanor.bpht.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyPetsTest {
    /**
     * The pet id the profile intent must carry after the first row, Rex, is clicked.
     */
    private static final String REX = "c1a00001-0000-4000-8000-000000000001";
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home's My Pets button, then the list once it is ready (the footer not counted). */
    static ListView openMyPets(HomeActivity home) {
        home.findViewById(R.id.btn_mypets).performClick();
        MyPetsActivity pets = Flow.open(MyPetsActivity.class);
        final ListView list = pets.findViewById(R.id.list_my_pets);
        // The adapter is set only once the pets have loaded, so its presence marks the list as
        // ready.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The pet names the list shows, in order. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The footer is part of the adapter's count, so it is subtracted to read pet rows only.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            names.add(TestServer.texts(adapter.getView(i, null, list)).get(0));
        }
        return names;
    }

    @Test
    public void myPetsShowsVisiblePetsWithPhotosAndOpensProfileAndAddPet() {
        final ListView list = openMyPets(Flow.home());
        // Buddy's status (4) is in the settings' hiddenPetStatuses.
        assertEquals(List.of("Rex", "Whiskers", "Kiwi"), names(list));
        // Waits until the first row's photo has been decoded into a bitmap before reading it.
        TestServer.idleUntil(() -> ((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.iv_primary_patient_pic)).getDrawable() instanceof BitmapDrawable);

        View rex = list.getAdapter().getView(0, null, list);
        assertEquals(List.of("Rex", "Labrador Retriever - 4 Years", "Species", "Canine", "Gender", "Neutered Male",
                "Color", "Yellow", "Last visit"), TestServer.texts(rex).subList(0, 9));
        Bitmap photo = ((BitmapDrawable) ((ImageView) rex.findViewById(R.id.iv_primary_patient_pic)).getDrawable()).getBitmap();
        // The same PNG the server serves is decoded from disk, and only the centre pixels are
        // compared.
        Bitmap served = BitmapFactory.decodeFile("stubs/server/images/rex-1.png");
        assertEquals(Flow.centre(served), Flow.centre(photo));
        // Kiwi has no main photo: the placeholder, without the photo's base.
        View kiwi = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, kiwi.findViewById(R.id.iv_primary_patient_pic_base).getVisibility());

        list.performItemClick(rex, 0, 0);
        assertEquals(REX, TestServer.started(PetProfileActivity.class).getStringExtra(PetProfileActivity.KEY_PARAM_PET_GUID));
        // Position 3 is the footer, right after the three listed pets.
        View footer = list.getAdapter().getView(3, null, list);
        footer.findViewById(R.id.layout_btn_add_pet).performClick();
        assertNotNull(TestServer.started(AddPetActivity.class));
    }

    @Test
    public void serverErrorShowsErrorStateAndRetryReloads() {
        HomeActivity home = Flow.home();
        // The port is kept so the server can be started again where the app already points.
        int port = server.getPort();
        server.stop();
        home.findViewById(R.id.btn_mypets).performClick();
        MyPetsActivity pets = Flow.open(MyPetsActivity.class);
        final ViewAnimator state = pets.findViewById(R.id.animator_card_state);
        // Child 2 of the card-state animator is the error state.
        TestServer.idleUntil(() -> state.getDisplayedChild() == 2);
        assertEquals(pets.getString(R.string.error_server_communication),
                ((android.widget.TextView) pets.findViewById(R.id.tv_card_error_state)).getText().toString());
        ListView list = pets.findViewById(R.id.list_my_pets);
        assertNull(list.getAdapter());

        server = StandInServer.start(port, StandInServer.defaultDataFile());
        // Signs in again against the restarted server before retrying.
        TestServer.signIn(pets);
        pets.findViewById(R.id.btn_network_retry).performClick();
        // Child 0 together with a set adapter means the retry has reloaded the list.
        TestServer.idleUntil(() -> state.getDisplayedChild() == 0 && list.getAdapter() != null);
        assertEquals(List.of("Rex", "Whiskers", "Kiwi"), names(list));
    }
}
