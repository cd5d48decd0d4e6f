/*
 * Binds each Patient to a row_item_pet row through BindingAdapter's view-holder calls: newView
 * inflates a row, buildViewHolder caches its views, and bindView fills them. The photo is read
 * from SoltanorDbHelper by patient GUID on every bind. Each text field falls back to a fixed
 * "Unknown …" string when its value is null. setData replaces the backing list in place and
 * refreshes the list.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.Pet;
import com.soltanor.bpht.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyPetsListAdapter extends BindingAdapter<Patient, MyPetsListAdapter.ViewHolder> {
	/**
	 * Each field is looked up once per inflated row, so bindView can fill recycled rows without
	 * calling findViewById again.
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
			primaryImageView = ((ImageView) v.findViewById(R.id.iv_primary_patient_pic));
			baseImageView = ((ImageView) v.findViewById(R.id.iv_primary_patient_pic_base));
			nameTextView = (CustomTextView) v.findViewById(R.id.tv_patient_name);
			breedAndAgeTextView = (CustomTextView) v.findViewById(R.id.tv_patient_breed_age);

			speciesTextView = (CustomTextView) v.findViewById(R.id.tv_patient_species_text_value);
			genderTextView = (CustomTextView) v.findViewById(R.id.tv_patient_gender_text_value);
			colorTextView = (CustomTextView) v.findViewById(R.id.tv_patient_color_text_value);
			lastVisitedTextView = (CustomTextView) v.findViewById(R.id.tv_patient_last_visit_text_value);
		}
	}
	
	/**
	 * The pattern prints an abbreviated month name, a zero-padded day and a four-digit year. Joda
	 * formatters are immutable, so one static instance serves every row.
	 */
	private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");
	
    public MyPetsListAdapter(Context context, List<Patient> patientsList) {
        super(context, patientsList);
    }
    
	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		return inflater.inflate(R.layout.row_item_pet, container, false);
	}

	@Override
	public ViewHolder buildViewHolder(View v, int viewType) {
		return new ViewHolder(v);
	}

	@Override
	public void bindView(Patient item, int position, View view, ViewHolder viewHolder) {
		// Rows are recycled, so both branches set both views. A stored bitmap shows the base view
		// behind it, while a missing bitmap shows the placeholder drawable and sets the base view
		// to GONE.
		Bitmap petImage = SoltanorDbHelper.getInstance(context).getPatientImage(item.getPatientGUID());
        if(petImage != null) {
            viewHolder.primaryImageView.setImageBitmap(petImage);
            viewHolder.baseImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.primaryImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pet_profile_no_pet_photo));
            viewHolder.baseImageView.setVisibility(View.GONE);
        }
        if(item.getName() !=null) {
        	viewHolder.nameTextView.setText(item.getName());
        } else {
        	viewHolder.nameTextView.setText("Unknown Pet Name");
        }
        
        // The line needs both breed and birth date. If either is null, the whole line shows the
        // fallback text and no breed-only or age-only form is shown.
        if(item.getBreed() != null && item.getBirthDate() != null ) {
            viewHolder.breedAndAgeTextView.setText(item.getBreed().getName() + " - " + DateUtil.calcDisplayAge(item.getBirthDate()));
        } else {
        	viewHolder.breedAndAgeTextView.setText("Unknown breed and age");
        }
        
        if(item.getSpecies() != null) {
        	viewHolder.speciesTextView.setText(item.getSpecies().getName());
        } else {
        	viewHolder.speciesTextView.setText("Unknown species");
        }
        
        if(item.getSexCode() != null) {
        	// The stored sex code is displayed through Pet.Gender.shortCodeToFriendlyName rather
        	// than shown raw.
        	viewHolder.genderTextView.setText(Pet.Gender.shortCodeToFriendlyName(item.getSexCode()));
        } else {
        	viewHolder.genderTextView.setText("Unknown gender");
        }
        
        if(item.getColor() != null) {
        	viewHolder.colorTextView.setText(item.getColor());
        } else {
        	viewHolder.colorTextView.setText("Unknown color");
        }

        if(item.getLastVisitDate()!= null) {
        	// The last visit date is printed with the shared dtf pattern.
        	viewHolder.lastVisitedTextView.setText(dtf.print(item.getLastVisitDate()));
        } else {
        	viewHolder.lastVisitedTextView.setText("Unknown last visited date");
        }
	}
    
    /**
     * The inherited dataList is cleared in place, or created if it is null, and then filled with
     * the given patients. A null or empty argument leaves the list empty, and the adapter is
     * notified in every case.
     */
    public void setData(List<Patient> patientsList ){
        if(dataList!=null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<Patient>();
        }
        if(patientsList != null && patientsList.size() > 0) {
            dataList.addAll(patientsList);
        }
        notifyDataSetChanged();
    }
}
