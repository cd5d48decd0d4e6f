/*
 * Lets tab fragments ask their host activity for the loaded patient.
 */
package com.soltanor.bpht.pets;

import com.soltanor.bpht.library.model.Patient;

public interface PetProfileListener {
    public Patient getPatient();
}
