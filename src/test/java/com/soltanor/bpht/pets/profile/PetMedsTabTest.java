/*
 * Checks the medications tab: its default one-year list, then the list with a later start date.
 * Each entry is five texts: date, "-", doctor, hospital and medication.
 */
package com.soltanor.bpht.pets.profile;

import static com.soltanor.bpht.TestServer.hospitalDay;
import static org.junit.Assert.assertEquals;

import com.soltanor.bpht.R;

import java.util.Arrays;

import org.junit.Test;

public class PetMedsTabTest extends ProfileRun {

    @Test
    public void medicationsByDateDoctorAndHospital() {
        open("Rex");
        tab(PET_MEDS);
        assertEquals(Arrays.asList(day(-30), "-", "Dr. Anna Lee", "Soltanor Pet Hospital Central Phoenix", "Carprofen 75mg (30 tablets)",
                day(-200), "-", "Dr. Ben Ortiz", "Soltanor Pet Hospital Scottsdale", "Clindamycin 150mg (14 capsules)"),
                texts(R.id.lv_medication_history));
        // A start 100 days back leaves only the entry from 30 days back. The Clindamycin entry
        // from 200 days back drops out.
        pick(R.id.et_from_date, hospitalDay(-100));
        assertEquals(Arrays.asList(day(-30), "-", "Dr. Anna Lee", "Soltanor Pet Hospital Central Phoenix", "Carprofen 75mg (30 tablets)"),
                texts(R.id.lv_medication_history));
    }
}
