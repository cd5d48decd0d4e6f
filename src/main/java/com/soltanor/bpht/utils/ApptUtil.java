package com.soltanor.bpht.utils;

import android.content.Context;

import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Appointment;

import java.util.ArrayList;
import java.util.List;

public class ApptUtil {

    /**
     * Filters the given appointment list to only return the appointments with statuses we care to see.
     *
     * @param cntx           Context used to reach the database.
     * @param appts          The list to check for showable appointments and filter by.
     * @return Just the showable appointments specified by the app settings in the DB.
     */
    public static List<Appointment> filterShowableAppointments(Context cntx, List<Appointment> appts) {
        List<Appointment> showableAppts = new ArrayList<Appointment>();

        // Input order is kept, and an empty list returns an empty list without ever reaching the
        // database.
        for (Appointment appt : appts) {
            SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(cntx);
            List<Integer> statuses = dbHelper.getAppSettings().getShowableAppointmentStatuses();
            // An appointment is kept only when its status code is in the showable statuses from
            // the app settings.
            if (statuses.contains(appt.getStatusCode())) {
                showableAppts.add(appt);
            }
        }

        return showableAppts;
    }
}
