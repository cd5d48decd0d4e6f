/*
 * Renders each Patient as one pet-list row: newView inflates the row layout, buildViewHolder looks
 * up its child views once into a ViewHolder, and bindView writes one Patient into those cached
 * views. Every text field has its own null check and a fixed "Unknown ..." fallback, so a partly
 * filled record still yields a complete row. The photo is read from the database by patient GUID
 * on each bind, and context and dtf are inherited from PetListAdapter.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.Pet;
import com.soltanor.bpht.utils.DateUtil;

import java.util.List;

public class MyPetsListAdapter2 extends PetListAdapter<MyPetsListAdapter2.ViewHolder> {

    public MyPetsListAdapter2(Context context, List<Patient> mDataList) {
        super(context, mDataList);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // Passing the container with attachToRoot false lets the row's layout parameters resolve
        // against the parent while leaving the row unattached, as an adapter row must be.
        return inflater.inflate(R.layout.row_item_pet, container, false);
    }

    @Override
    public ViewHolder buildViewHolder(View v, int position) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(Patient itemData, int position, View convertView, ViewHolder holder) {
        // The lookup runs on every bind, so each row that is bound costs one database read; a null
        // result selects the placeholder branch.
        Bitmap patientImage = SoltanorDbHelper.getInstance(context).getPatientImage(itemData.getPatientGUID());
        if (patientImage != null) {
            holder.primaryImageView.setImageBitmap(patientImage);
            // The base image is shown only behind a real photo; with the placeholder it is removed
            // from layout with GONE.
            holder.baseImageView.setVisibility(View.VISIBLE);
        } else {
            holder.primaryImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pet_profile_no_pet_photo));
            holder.baseImageView.setVisibility(View.GONE);
        }

        if (itemData.getName() != null) {
            holder.nameTextView.setText(itemData.getName());
        } else {
            holder.nameTextView.setText("Unknown Pet Name");
        }

        // Breed and birth date must both be present, otherwise the combined line falls back as a
        // whole, so a known breed without a birth date still shows the fallback text.
        if (itemData.getBreed() != null && itemData.getBirthDate() != null) {
            holder.breedAndAgeTextView.setText(new StringBuilder(String.valueOf(itemData.getBreed().getName()))
                    .append(" - ")
                    .append(DateUtil.calcDisplayAge(itemData.getBirthDate()))
                    .toString());
        } else {
            holder.breedAndAgeTextView.setText("Unknown breed and age");
        }

        if (itemData.getSpecies() != null) {
            holder.speciesTextView.setText(itemData.getSpecies().getName());
        } else {
            holder.speciesTextView.setText("Unknown species");
        }

        if (itemData.getSexCode() != null) {
            holder.genderTextView.setText(Pet.Gender.shortCodeToFriendlyName(itemData.getSexCode()));
        } else {
            holder.genderTextView.setText("Unknown gender");
        }

        if (itemData.getColor() != null) {
            holder.colorTextView.setText(itemData.getColor());
        } else {
            holder.colorTextView.setText("Unknown color");
        }

        if (itemData.getLastVisitDate() != null) {
            holder.lastVisitedTextView.setText(dtf.print(itemData.getLastVisitDate()));
        } else {
            holder.lastVisitedTextView.setText("Unknown last visited date");
        }
    }

    /**
     * Holds the row's child views so bindView avoids repeated findViewById calls; being static, it
     * keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView primaryImageView;
        ImageView baseImageView;
        CustomTextView nameTextView;
        CustomTextView breedAndAgeTextView;
        CustomTextView speciesTextView;
        CustomTextView genderTextView;
        CustomTextView colorTextView;
        CustomTextView lastVisitedTextView;

        ViewHolder(View v) {
            primaryImageView = (ImageView) v.findViewById(R.id.iv_primary_patient_pic);
            baseImageView = (ImageView) v.findViewById(R.id.iv_primary_patient_pic_base);
            nameTextView = (CustomTextView) v.findViewById(R.id.tv_patient_name);
            breedAndAgeTextView = (CustomTextView) v.findViewById(R.id.tv_patient_breed_age);
            speciesTextView = (CustomTextView) v.findViewById(R.id.tv_patient_species_text_value);
            genderTextView = (CustomTextView) v.findViewById(R.id.tv_patient_gender_text_value);
            colorTextView = (CustomTextView) v.findViewById(R.id.tv_patient_color_text_value);
            lastVisitedTextView = (CustomTextView) v.findViewById(R.id.tv_patient_last_visit_text_value);
        }
    }
}
