/*
 * Wraps a numeric hospital ID and renders it as the query fragment "&ID=<id>", for example
 * "&ID=42".
 */
package com.soltanor.bpht.library.petware.hospital;

import com.soltanor.bpht.library.SoltanorParams;

public class GetHospitalParams implements SoltanorParams {
    public int ID;

    public GetHospitalParams(int ID) {
        this.ID = ID;
    }

    @Override
    public String asString() {
        return "&ID=" + ID;
    }
}
