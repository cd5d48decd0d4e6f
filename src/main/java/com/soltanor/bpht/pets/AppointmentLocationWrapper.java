/*
 * Pairs an Appointment with the Hospital it belongs to, so the two travel together, including
 * through Java serialization. Sorting follows the Appointment's own ordering, while equality and
 * hashing use both halves. If the no-arg constructor is used, both setters must run before
 * compareTo, equals or hashCode, because those methods dereference the fields.
 */
package com.soltanor.bpht.pets;

import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.model.Hospital;

import java.io.Serializable;

/**
 * Link Appointment object to the associated Hospital object
 *
 */
public class AppointmentLocationWrapper implements Serializable, Comparable<AppointmentLocationWrapper> {

    private Appointment appointment;
    private Hospital hospital;

    public AppointmentLocationWrapper(Appointment appt, Hospital hospital) {
        this.appointment = appt;
        this.hospital = hospital;
    }

    /**
     * For filling in with the setters, as the appointments list does.
     */
    public AppointmentLocationWrapper() {
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    @Override
    public int compareTo(AppointmentLocationWrapper another) {
        // Ordering uses only the appointment; the hospital is ignored here.
        return appointment.compareTo(another.getAppointment());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // getClass is used instead of instanceof, so an instance of a subclass never equals a
        // plain wrapper.
        if (o == null || getClass() != o.getClass()) return false;

        AppointmentLocationWrapper that = (AppointmentLocationWrapper) o;

        return appointment.equals(that.appointment) && hospital.equals(that.hospital);
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier combination: with an appointment hash of 2 and a hospital hash
        // of 5, the result is 31*2+5 = 67.
        int result = appointment.hashCode();
        result = 31 * result + hospital.hashCode();
        return result;
    }
}
