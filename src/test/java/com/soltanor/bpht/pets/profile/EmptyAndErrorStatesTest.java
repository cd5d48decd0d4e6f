/*
 * Checks the pet profile when there is nothing to show or the server cannot be reached. Each test
 * reaches the profile through the ProfileRun helpers and stops the test server at a chosen point.
 * Stopping it before the activity is built makes loading the pet itself fail. Stopping it after
 * the profile has settled makes only each tab's own request fail.
 */
package com.soltanor.bpht.pets.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.base.LoaderStates;
import com.soltanor.bpht.pets.PetProfileActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EmptyAndErrorStatesTest extends ProfileRun {

    @Test
    public void petWithoutRecordsShowsNoResultsOnEachTab() {
        open("Kiwi");
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
        // The no-results text names the default range, one year back to today. For the lab tab the
        // expected text is "No lab results", then " found from ", then both dates in MMM dd, yyyy
        // form.
        String range = " found from " + f.format(LocalDate.now().minusYears(1)) + " to " + f.format(LocalDate.now());
        // Index 0 is padding so both arrays line up with the tab constants 1 to 4. The pet info
        // tab has no list and is never looked up here.
        int[] texts = {0, R.id.tv_no_visit_details, R.id.tv_no_lab_results, R.id.tv_no_vaccinations, R.id.tv_no_pet_meds};
        String[] what = {null, "No visit details", "No lab results", "No vaccinations", "No medications"};
        for (int t = VISIT_DETAILS; t <= PET_MEDS; t++) {
            // The tab's label is the assertion message, so a failure names the tab. tab(t) has
            // already waited until the animator left its loading state.
            assertEquals(what[t], LoaderStates.no_results, tab(t).getDisplayedChild());
            assertEquals(what[t] + range, text(texts[t]));
        }
    }

    @Test
    public void tabsWhoseRequestFailsShowTheirErrorState() {
        open("Rex");
        // The pet has loaded and settled, so only the tab requests made by the taps below can
        // fail.
        server.stop();
        for (int t = VISIT_DETAILS; t <= PET_MEDS; t++) {
            assertEquals("tab " + t, LoaderStates.error, tab(t).getDisplayedChild());
        }
        // For the info tab this only taps. The error text appears once its request fails, hence
        // the wait.
        tab(PET_INFO);
        TestServer.idleUntil(() -> profile.findViewById(R.id.tv_error_message).getVisibility() == View.VISIBLE);
        assertEquals(profile.getString(R.string.error_server_communication), text(R.id.tv_error_message));
    }

    @Test
    public void petThatCannotLoadIsReportedAndItsProfileCloses() {
        // Signs in and taps the row while the server is still up. The server stops before the
        // profile activity is built, so loading the pet fails.
        Intent tapped = tapRow("Rex");
        server.stop();
        profile = Robolectric.buildActivity(PetProfileActivity.class, tapped).setup().get();
        // The activity finishes itself on that failure. The toast is checked only once finishing
        // is true.
        TestServer.idleUntil(() -> profile.isFinishing());
        assertEquals(profile.getString(R.string.pet_retrieval_fail), ShadowToast.getTextOfLatestToast());
    }
}
