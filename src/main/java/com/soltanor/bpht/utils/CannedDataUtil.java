package com.soltanor.bpht.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soltanor.bpht.R;
import com.soltanor.bpht.library.model.Breed;
import com.soltanor.bpht.library.model.Invoice;
import com.soltanor.bpht.library.model.InvoiceLineItem;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.Species;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Fixed sample data (line items, a patient, a photo, invoices) shaped like the real models.
 */
public class CannedDataUtil {
    private static final String TAG = CannedDataUtil.class.getSimpleName();

    /**
     * Create sample invoice line items and return them.
     *
     * @return Three sample line items.
     */
    public static List<InvoiceLineItem> getCannedLineItems() {
        List<InvoiceLineItem> lineItems = new ArrayList<InvoiceLineItem>();

        InvoiceLineItem lineItem = new InvoiceLineItem();
        lineItem.setInvoiceLineItemID(1L);
        lineItem.setDescription("You paid for this thing");
        lineItem.setActualPrice(3.00);

        InvoiceLineItem lineItem2 = new InvoiceLineItem();
        lineItem2.setInvoiceLineItemID(2L);
        lineItem2.setDescription("You paid for this too");
        lineItem2.setActualPrice(300.00);

        InvoiceLineItem lineItem3 = new InvoiceLineItem();
        lineItem3.setInvoiceLineItemID(3L);
        lineItem3.setDescription("You might want to dispute this charge. I'm just saying.");
        lineItem3.setActualPrice(300000.00);

        lineItems.add(lineItem);
        lineItems.add(lineItem2);
        lineItems.add(lineItem3);

        return lineItems;
    }

    /**
     * Just load a Patient with some fake data.
     * @return A Patient filled with sample data.
     */
    public static Patient loadCannedPatient() {
        Patient patient = new Patient();
        // Birth date is relative to now, so DateUtil.calcDisplayAge always shows "2 Years" for
        // this patient.
        patient.setBirthDate(new DateTime().minusYears(2));
        patient.setName("Charlie");
        patient.setSexCode("Male");
        patient.setWeight(3.2d);
        patient.setColor("Gray");
        patient.setClientID("12345");

        Species species = new Species();
        species.setName("Canine");
        species.setActive(true);
        species.setDescription("Dog");
        // Species identity 1 matches the breed's species ID set below, tying the breed to this
        // species.
        species.setIdentity(1);
        species.setSpeciesKey("Dog");
        patient.setSpecies(species);


        Breed breed = new Breed();
        breed.setIdentity(1);
        breed.setName("Doberman");
        breed.setBreedyKey("Doberman");
        breed.setIsActive(true);
        breed.setSpeciesID(1);
        patient.setBreed(breed);

        return patient;
    }

    /**
     * Reads a canned picture off the phone at its specialized location just for Charlie.
     *
     * @return A Bitmap if the file is found or the no-pet-photo placeholder otherwise.
     */
    public static Bitmap loadCannedImage(Context cntx) {
        Bitmap patientPic = null;

        try {
            String path = "/sdcard/Pictures/charlie.jpg";
            FileInputStream fis = new FileInputStream(path);
            try {
                patientPic = BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException fnfe) {
            // Only a missing file falls back to the placeholder drawable; a file that exists
            // returns whatever decodeStream gives for it.
            patientPic = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.pet_profile_no_pet_photo);
            Log.e(TAG, "Couldn't load file: " + fnfe.toString());
        }

        return patientPic;
    }

    /**
     * Just a canned version of this method that mocks up Invoices and line items and stuff.
     *
     * @return A list of invoices to mock what this would look like from the server.
     */
    public static List<Invoice> getCannedInvoices(String patientId) {
        List<Invoice> invoices = new ArrayList<Invoice>();

        // Ten invoices with IDs 0 to 9, each holding three line items, all at hospital 1.
        for (int num = 0; num < 10; num++) {
            Invoice invoice = new Invoice();
            invoice.setInvoiceID(num);
            invoice.setHospitalID(1);

            for (int j = 0; j < 3; j++) {
                InvoiceLineItem lineItem = new InvoiceLineItem();
                lineItem.setInvoiceLineItemID((long) (num * j));
                lineItem.setInvoiceID(num);
                lineItem.setHospitalID(1);
                lineItem.setRetailPrice(num + j + 1);
                lineItem.setActualPrice(num + j);
                lineItem.setDescription("Item " + num + " line " + j);

                lineItem.setPatientID(patientId);
                // Today's day of month minus the invoice number, floored at 1; on the 5th, invoice
                // 2 gets day 3 and invoice 7 gets day 1.
                int day = (DateTime.now().getDayOfMonth() - num) < 1 ? 1 : DateTime.now().getDayOfMonth() - num;
                // Two months back, with the day clamped to that month's length.
                DateTime orderMonth = DateTime.now().minusMonths(2);
                // withDayOfMonth throws for a day past the month's end, so without the clamp a run
                // on the 30th would fail when two months back is February.
                lineItem.setOrderTime(orderMonth
                        .withDayOfMonth(Math.min(day, orderMonth.dayOfMonth().getMaximumValue())));
                invoice.getInvoiceLineItems().add(lineItem);
            }
            invoices.add(invoice);
        }
        return invoices;
    }
}
