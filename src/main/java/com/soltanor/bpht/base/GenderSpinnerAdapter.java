package com.soltanor.bpht.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.bpht.library.model.Pet;

import java.util.List;

/**
 * Shows Pet.Gender values as spinner rows. Each row is inflated from the framework's simple
 * spinner item layout, its text1 view is held in a ViewHolder, and bindView writes the gender's
 * friendly name into it.
 */
public class GenderSpinnerAdapter extends BindingAdapter<Pet.Gender, GenderSpinnerAdapter.ViewHolder>{

	public GenderSpinnerAdapter(Context context, List<Pet.Gender> dataList) {
		super(context, dataList);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		// The parent is null, so the row is not attached to the container and the layout root's
		// params are dropped.
		return inflater.inflate(android.R.layout.simple_spinner_item, null);
	}

	@Override
	public ViewHolder buildViewHolder(View view, int position) {
		return new ViewHolder(view);
	}

	@Override
	public void bindView(Pet.Gender gender, int position, View view, ViewHolder vh) {
		vh.text1 = (TextView)view.findViewById(android.R.id.text1);
		// The row shows friendlyName() rather than the enum constant's name.
		vh.text1.setText(gender.friendlyName());
	}
	
	static class ViewHolder{
		TextView text1;
		
		ViewHolder(View view) {
			text1 = (TextView)view.findViewById(android.R.id.text1);
		}
	}
}
