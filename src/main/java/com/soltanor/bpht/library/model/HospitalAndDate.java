package com.soltanor.bpht.library.model;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Pairs a hospital with a date. Equality uses hospital ID plus calendar day, while ordering uses
 * the exact instant, then the hospital name.
 */
public class HospitalAndDate implements Serializable, Comparable<HospitalAndDate> {
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
    private Hospital hospital;
    private DateTime dateTime;

    public HospitalAndDate(Hospital hospital, DateTime dateTime) {
        this.hospital = hospital;
        this.dateTime = dateTime;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Compare by date time, falling back to hospital names if necessary.
     * Entries with a null date time sort first.
     */
    @Override
    public int compareTo(HospitalAndDate another) {
        // Starts at 1, so a null argument, or one without a date, makes this compare greater,
        // unless this date is null too, in which case the two compare equal.
        int result = 1;
        if (another != null && another.getDateTime() == null && dateTime == null) {
            result = 0;
        }
        if ( another != null && another.getDateTime() != null) {
            if (dateTime != null) {
                result = dateTime.compareTo(another.getDateTime());
            } else {
                result = -1;
            }

            // Fall back to sorting by hospital name
            if (result == 0) {
                // Both hospitals and their names must be non-null here, or this throws
                // NullPointerException.
                result = hospital.getName().compareTo(another.getHospital().getName());
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HospitalAndDate that = (HospitalAndDate) o;

        // hospital must be non-null. Two null dates count as the same day; a null date never
        // matches a non-null one.
        if (!hospital.equals(that.hospital)) return false;
        // Check only date equality
        if (dateTime == null || that.dateTime == null) {
            if (dateTime != that.dateTime) return false;
        } else if (!dateTime.withTimeAtStartOfDay().equals(that.dateTime.withTimeAtStartOfDay()))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The day is taken in each DateTime's own zone. DateTime equals and hashCode include the
        // zone, so the same calendar day in two zones counts as different.
        int result = hospital.hashCode();
        // Use only date in check
        result = 31 * result + (dateTime != null && dateTime.withTimeAtStartOfDay() != null ? dateTime.withTimeAtStartOfDay().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HospitalAndDate{" +
                "hospital=" + hospital +
                ", dateTime=" + (dateTime != null ? dtf.print(dateTime) : "null") +
                '}';
    }
}
