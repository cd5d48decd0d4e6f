/*
 * Checks the vaccine tab: past vaccines in the default one-year range, and coming due dates shown
 * as alerts once the end date is moved into the future. A later start date then trims the history.
 */
package com.soltanor.bpht.pets.profile;

import static com.soltanor.bpht.TestServer.hospitalDay;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.soltanor.bpht.R;

import java.util.Arrays;

import org.junit.Test;

public class VaccineHistoryTabTest extends ProfileRun {

    @Test
    public void vaccineHistoryOfTheLastYear() {
        open("Rex");
        tab(VACCINE_HISTORY);
        // DHPP, given 400 days ago, is before the range; the coming due dates after it
        assertEquals(Arrays.asList(day(-30), "-", "Dr. Anna Lee", "Soltanor Pet Hospital Central Phoenix", "Rabies 1 Year",
                day(-150), "-", "Dr. Ben Ortiz", "Soltanor Pet Hospital Scottsdale", "Bordetella"),
                texts(R.id.lv_vaccination_history));
        // With today as the end date nothing is due yet, so the alerts list is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.lv_vaccination_alerts).getVisibility());
    }

    @Test
    public void laterEndDateShowsComingVaccinesAsAlerts() {
        open("Rex");
        tab(VACCINE_HISTORY);
        // An end date a year ahead takes in the due dates 335 and 30 days ahead. They appear as
        // alerts, not history.
        pick(R.id.et_to_date, hospitalDay(365));
        assertEquals(Arrays.asList(day(335), "-", "Dr. Anna Lee", "Soltanor Pet Hospital Central Phoenix", "Rabies 1 Year",
                day(30), "-", "Dr. Ben Ortiz", "Soltanor Pet Hospital Scottsdale", "Bordetella"),
                texts(R.id.lv_vaccination_alerts));
        // A start 100 days back drops Bordetella, given 150 days back, from the history.
        pick(R.id.et_from_date, hospitalDay(-100));
        assertEquals(Arrays.asList(day(-30), "-", "Dr. Anna Lee", "Soltanor Pet Hospital Central Phoenix", "Rabies 1 Year"),
                texts(R.id.lv_vaccination_history));
    }
}
