/*
 * Pairs one invoice line item with the hospital it was billed at; it is the value type stored in
 * the visit map and read when building the visit list.
 */
package com.soltanor.bpht.pets;

import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.InvoiceLineItem;

import java.io.Serializable;

public class VisitWrapper implements Serializable, Comparable<VisitWrapper> {

    private Hospital hospital;
    private InvoiceLineItem invoiceLineItem;

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public InvoiceLineItem getInvoiceLineItem() {
        return invoiceLineItem;
    }

    public void setInvoiceLineItem(InvoiceLineItem invoiceLineItem) {
        this.invoiceLineItem = invoiceLineItem;
    }

    @Override
    public int compareTo(VisitWrapper another) {
        // Compares the other item's order time to this one's, so a later order time sorts first.
        return another.getInvoiceLineItem().getOrderTime().compareTo(invoiceLineItem.getOrderTime());
    }
}
