/*
 * Checks the visit details tab: invoiced items grouped by visit, then the date filters. The filter
 * test covers a visit whose late item falls on the next day in the phone's zone, a from date after
 * the to date, and a range with no visits. Expected lists are joined with concat from shared
 * blocks.
 */
package com.soltanor.bpht.pets.profile;

import static com.soltanor.bpht.TestServer.hospitalDay;
import static org.junit.Assert.assertEquals;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.LoaderStates;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.Test;

public class VisitDetailsTabTest extends ProfileRun {
    /**
     * Each item is four texts, except the office visit, which shows only its name and $0.00.
     */
    private static final List<String> LAST_VISIT = Arrays.asList("Soltanor Pet Hospital Central Phoenix",
            "Office Visit", "$0.00", // inventory 730: retail price hidden
            "Rabies Vaccine 1 Year", "$25.00", "-", "$25.00",
            "Carprofen 75mg (30 tablets)", "$42.50", "-", "$42.50");
    /**
     * Kept separate because a time-zone shift moves this item out of a range that still holds the
     * rest of its visit.
     */
    private static final List<String> EAR_CLEANING = Arrays.asList("Ear Cleaning", "$18.00", "-", "$18.00");

    @Test
    public void visitDetailsShowInvoicedServicesByVisit() {
        open("Rex");
        // The default range holds both visits, so the animator shows its ready state.
        assertEquals(LoaderStates.ready, tab(VISIT_DETAILS).getDisplayedChild());
        assertEquals(concat(Arrays.asList(day(-30)), LAST_VISIT, EAR_CLEANING, Arrays.asList(day(-200),
                "Soltanor Pet Hospital Scottsdale", "Dental Cleaning", "$300.00", "-", "$270.00",
                "Clindamycin 150mg (14 capsules)", "$28.00", "-", "$28.00")), texts(R.id.lv_visits));
    }

    @Test
    public void dateFiltersKeepVisitHeaderAndShowErrorsAndNoResults() {
        // Both the platform and the Joda default zones are changed below. They are saved here and
        // restored in finally so the UTC setting does not leak into later tests.
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        // a phone on UTC: the ear cleaning, 22:45 at the hospital (-0700), is next morning here
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeZone.setDefault(DateTimeZone.UTC);
        try {
            open("Rex");
            tab(VISIT_DETAILS);
            // A start 100 days back leaves only the visit from 30 days back.
            pick(R.id.et_from_date, hospitalDay(-100));
            assertEquals(concat(Arrays.asList(day(-30)), LAST_VISIT, EAR_CLEANING), texts(R.id.lv_visits));
            // the visit's day as the last day: its late item drops out, its header stays
            pick(R.id.et_to_date, hospitalDay(-30));
            assertEquals(concat(Arrays.asList(day(-30)), LAST_VISIT), texts(R.id.lv_visits));

            // A from date of -10 is after the to date of -30, so it is refused. The error shows
            // and the field keeps -100.
            pick(R.id.et_from_date, hospitalDay(-10));
            assertEquals("From date must be before to date!", text(R.id.tv_from_date_error));
            assertEquals(day(-100), text(R.id.et_from_date));

            // Between 100 and 60 days back there is no visit, so the animator shows no results and
            // the message names that range.
            pick(R.id.et_to_date, hospitalDay(-60));
            assertEquals(LoaderStates.no_results, ((android.widget.ViewAnimator) profile.findViewById(R.id.va_visits)).getDisplayedChild());
            assertEquals("No visit details found from " + day(-100) + " to " + day(-60), text(R.id.tv_no_visit_details));
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }

    /**
     * Copies the parts in order into a new list, leaving the inputs untouched.
     */
    @SafeVarargs
    private static List<String> concat(List<String>... parts) {
        List<String> all = new java.util.ArrayList<>();
        for (List<String> part : parts) {
            all.addAll(part);
        }
        return all;
    }
}
