/*
 * Checks the pet info tab: pet details, wellness plan, last visit, and the list of upcoming
 * appointments. Rex has a plan, a recent visit and one scheduled appointment, which opens the
 * appointments screen when tapped. Kiwi's test covers an overdue visit, no plan, and no
 * appointment with a status that is shown.
 */
package com.soltanor.bpht.pets.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.soltanor.bpht.R;
import com.soltanor.bpht.appointments.AppointmentsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PetInfoTabTest extends ProfileRun {

    @Test
    public void petInfoShowsDetailsPlanAndUpcomingAppointments() {
        open("Rex");
        // The plan block lists label-value pairs in screen order: renewal 265 days ahead, last
        // payment 15 days back.
        assertEquals(Arrays.asList("Rex's Wellness Plan", "Plan", "Active Care Adult Dog", "Status", "Active",
                "Renews", day(265), "Last payment", day(-15)), texts(R.id.ll_wellness_plan));
        assertEquals(day(-30), text(R.id.tv_last_appt_date));
        // Rex's last visit was 30 days ago, so no status is shown. Kiwi's test shows the "Overdue"
        // case.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_last_appt_status).getVisibility());
        assertEquals("Canine", text(R.id.tv_species));
        assertEquals("Labrador Retriever", text(R.id.tv_breed));
        assertEquals("Neutered Male", text(R.id.tv_gender));
        assertEquals("Yellow", text(R.id.tv_color));
        assertEquals("4 Years", text(R.id.tv_age));
        assertEquals(day(-30), text(R.id.tv_last_visit));
        assertEquals("Yes", text(R.id.tv_vaccine_allergies));
        assertEquals("No", text(R.id.tv_medical_allergies));
        assertEquals("AVI-0042", text(R.id.tv_microchip_tag1));
        assertEquals("985112003456789", text(R.id.tv_microchip_tag2));
        assertEquals("R-22871", text(R.id.tv_national_pet_id));
        assertEquals("MC-77120", text(R.id.tv_registration_county));
        assertEquals("MC-77120", text(R.id.tv_tag_number));
        // Rex's scheduled appointment; his declined one and Whiskers' are left out
        assertEquals(Arrays.asList("Appointment scheduled", day(5) + " at Soltanor Pet Hospital Central Phoenix"),
                texts(R.id.ll_appointments));
        ((ViewGroup) profile.findViewById(R.id.ll_appointments)).getChildAt(0).performClick();
        // getNextStartedActivity reports the intent the tap fired without running that activity.
        assertEquals(AppointmentsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overdueVisitNoPlanAndNoShowableAppointment() {
        open("Kiwi");
        // Kiwi's last visit is old enough to be marked overdue.
        assertEquals("Overdue", text(R.id.tv_last_appt_status));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_wellness_plan).getVisibility());
        // Kiwi's only appointment is tentative, a status not shown
        assertEquals(View.GONE, profile.findViewById(R.id.tv_appointments_header).getVisibility());
        assertEquals(0, ((ViewGroup) profile.findViewById(R.id.ll_appointments)).getChildCount());
        // The error text stays hidden, so the empty sections are not the result of a failed
        // request.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_error_message).getVisibility());
    }
}
