/*
 * Runs the add-pet flow from Home through My Pets to the Add Pet screen against the test server,
 * signed in during setup. The test picks two years on the birth-year spinner, closes Add Pet,
 * opens it again from the same My Pets screen, and counts the month entries. tearDown finishes
 * every activity before stopping the server.
 */
package com.soltanor.bpht.registration;

import static com.soltanor.bpht.login.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.pets.AddPetActivity;
import com.soltanor.bpht.pets.MyPetsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Add pet's birth-date months, checked while running registration: each month once, however often a year is picked. */
@RunWith(RobolectricTestRunner.class)
public class AddPetMonthListTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.signIn(app());
    }

    @After
    public void tearDown() {
        finishAll();
        server.stop();
    }

    private static AddPetActivity openAddPet(MyPetsActivity pets) {
        final ListView list = (ListView) pets.findViewById(R.id.list_my_pets);
        // Waits until the pets have arrived, then makes the list lay out its rows before the add
        // button is clicked.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        shadowOf(list).populateItems();
        click(pets, R.id.layout_btn_add_pet);
        return follow(AddPetActivity.class);
    }

    @Test
    public void monthsListedOnceAfterYearPicks() {
        HomeActivity home = startApp();
        click(home, R.id.btn_mypets);
        MyPetsActivity pets = follow(MyPetsActivity.class);
        AddPetActivity add = openAddPet(pets);
        Spinner year = (Spinner) add.findViewById(R.id.sp_age_year);
        // Two different years, each followed by idle so the spinner's selection handling runs
        // before the next pick.
        year.setSelection(3);
        idle();
        year.setSelection(5);
        idle();
        add.finish();
        AddPetActivity again = openAddPet(pets);
        // 13 entries means the twelve months once plus one more. Repeated months would raise the
        // count.
        assertEquals(13, ((Spinner) again.findViewById(R.id.sp_age_month)).getCount());
    }
}
