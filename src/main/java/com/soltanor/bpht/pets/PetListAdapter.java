/*
 * Base list adapter for patients: it holds the patient list owned by BindingAdapter, lets setData
 * swap its contents, and leaves per-row binding to subclasses, which share a month-day-year
 * formatter.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.view.View;

import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.library.model.Patient;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class PetListAdapter<T> extends BindingAdapter<Patient, T> {

    protected static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");

    public PetListAdapter(Context context, List<Patient> patients) {
        super(context, patients);
    }

    /**
     * Refills the existing list in place, creating it if absent; null or empty input leaves it
     * empty, and the change is signalled either way.
     */
    public void setData(List<Patient> patients) {
        if (dataList != null){
            dataList.clear();
        } else {
            dataList = new ArrayList<Patient>();
        }
        if ((patients != null) && (patients.size() > 0)){
            dataList.addAll(patients);
        }

        notifyDataSetChanged();
    }

    @Override
    public abstract void bindView(Patient pet, int position, View reusableView, T viewHolder);
}
