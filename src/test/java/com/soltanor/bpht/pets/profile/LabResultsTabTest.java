/*
 * Checks the lab results tab: results grouped by visit with their ranges, the hospitals the tab
 * has to fetch, and a narrowed date range. A second test checks that results still arrive when the
 * screen is paused and resumed during loading.
 */
package com.soltanor.bpht.pets.profile;

import static com.soltanor.bpht.TestServer.hospitalDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.soltanor.bpht.R;
import com.soltanor.bpht.library.database.SoltanorDbHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LabResultsTabTest extends ProfileRun {

    @Test
    public void labResultsByVisitWithRangesAndHospitalsStored() {
        // The app's own database, so the test can empty the hospitals table and later read back
        // what the tab stored.
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(RuntimeEnvironment.getApplication());
        open("Rex");
        // neither hospital stored yet (the home-screen widget stores the last visited one at sign-in)
        db.getWritableDatabase().delete("hospitals", null, null);
        // The tab loads after the delete, so it finds no hospital locally and must fetch both.
        tab(LAB_RESULTS);
        // the radiograph report, a link, is left out
        assertEquals(Arrays.asList(day(-30), "Soltanor Pet Hospital Central Phoenix",
                "ALT", "(High)", "142", "Range:", "10-125 U/L", "WBC", "(Normal)", "9.8", "Range:", "6.0-17.0 K/uL",
                day(-200), "Soltanor Pet Hospital Scottsdale", "BUN", "(Normal)", "18", "Range:", "7-27 mg/dL"),
                texts(R.id.lv_lab_results));
        // the two hospitals the tab had to fetch are stored
        assertEquals("Soltanor Pet Hospital Central Phoenix", db.getHospital(1).getName());
        assertEquals("Soltanor Pet Hospital Scottsdale", db.getHospital(2).getName());

        // With the start moved to 100 days back, the visit from 200 days back drops out.
        pick(R.id.et_from_date, hospitalDay(-100));
        assertEquals(Arrays.asList(day(-30), "Soltanor Pet Hospital Central Phoenix"),
                texts(R.id.lv_lab_results).subList(0, 2));
        // The remaining 12 texts are two for the visit header (date, hospital) and five for each
        // of ALT and WBC.
        assertEquals(12, texts(R.id.lv_lab_results).size());
    }

    @Test
    public void labResultsArriveAfterLeavingTheScreenBriefly() {
        open("Rex");
        ((FragmentTabHost) profile.findViewById(R.id.pet_tabhost)).getTabWidget().getChildTabViewAt(LAB_RESULTS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();
        tab(LAB_RESULTS);
        // tab() waited for the loader to finish after the resume, and the newest visit comes
        // first.
        assertEquals(day(-30), texts(R.id.lv_lab_results).get(0));
    }
}
