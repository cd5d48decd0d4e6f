/*
 * Pairs a hospital with a date and a document name, plus an optional second date, and defines how
 * such entries sort and match. Sorting runs on the full date-time, then the hospital name, then
 * the document name. Equality and hashing compare dates by calendar day only, so two entries at
 * different times of the same day, with all else alike, are equal yet do not compare as 0.
 */
package com.soltanor.bpht.library.model;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HospitalDateDoc implements Serializable, Comparable<HospitalDateDoc> {
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
    private Hospital hospital;
    private DateTime dateTime;
    private String docName;
    private DateTime actualDateTime;

    /**
     * Leaves actualDateTime null; the four-argument constructor below sets it.
     */
    public HospitalDateDoc(Hospital hospital, DateTime dateTime, String docName) {
        this.hospital = hospital;
        this.dateTime = dateTime;
        this.docName = docName;
    }
    public HospitalDateDoc(Hospital hospital, DateTime dateTime, DateTime actualDateTime, String docName) {
        this.hospital = hospital;
        this.dateTime = dateTime;
        this.docName = docName;
        this.actualDateTime = actualDateTime;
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

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public DateTime getActualDateTime() {
        return actualDateTime;
    }

    public void setActualDateTime(DateTime actualDateTime) {
        this.actualDateTime = actualDateTime;
    }

    @Override
    public int compareTo(HospitalDateDoc another) {
        // Same null rule as HospitalAndDate: a null argument, or one without a date while this
        // has one, makes this compare greater. Two null dates tie on date.
        int result = 1;
        // Enters the comparison unless another is null or only this side has a date. When both
        // dates are null, the date step ties at 0 and falls through to the names. When only this
        // date is null, the result is -1, so entries without a date sort first.
        if ( another != null && (another.getDateTime() != null || dateTime == null)) {
            if (dateTime != null) {
                // Joda compares instants to the millisecond, so 09:00 and 17:00 on one day give a
                // negative result even though equals treats the two as the same day.
                result = dateTime.compareTo(another.getDateTime());
            } else {
                result = another.getDateTime() != null ? -1 : 0;
            }

            if (result == 0) {
                // A null hospital name on this side ends the chain at 0 and skips the document
                // name; in the same way, a null docName leaves the tie at 0.
                if (hospital.getName() != null) {
                    result = hospital.getName().compareTo(another.getHospital().getName());
                    if (result == 0) {
                        if (docName != null) {
                            result = docName.compareTo(another.getDocName());
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HospitalDateDoc that = (HospitalDateDoc) o;

        if (dateTime != null
                ? that.dateTime == null || !dateTime.withTimeAtStartOfDay().equals(that.dateTime.withTimeAtStartOfDay())
                : that.dateTime != null)
            return false;
        if (docName != null ? !docName.equals(that.docName) : that.docName != null)
            return false;
        if (hospital != null ? !hospital.equals(that.hospital) : that.hospital != null)
            return false;
        // actualDateTime counts toward equality, compared by day, but is absent from hashCode;
        // that stays consistent, since objects equal here still agree on every field the hash
        // uses.
        if (actualDateTime != null
                ? that.actualDateTime == null || !actualDateTime.withTimeAtStartOfDay().equals(that.actualDateTime.withTimeAtStartOfDay())
                : that.actualDateTime != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = hospital != null ? hospital.hashCode() : 0;
        result = 31 * result + (dateTime != null && dateTime.withTimeAtStartOfDay() != null
                ? dateTime.withTimeAtStartOfDay().hashCode() : 0);
        result = 31 * result + (docName != null ? docName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints dateTime as day, month and year only, dropping the time, and leaves out
        // actualDateTime.
        return "HospitalDateDoc{" +
                "hospital=" + hospital +
                ", dateTime=" + (dateTime != null ? dtf.print(dateTime) : "null") +
                ", docName='" + docName + '\'' +
                '}';
    }
}
