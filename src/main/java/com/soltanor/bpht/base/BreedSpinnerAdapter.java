/*
 * Shows a list of Breed objects as dropdown rows. Each row is inflated from the framework's
 * one-line dropdown layout, wrapped in a ViewHolder that finds its text1 view, and then bindView
 * writes the breed's name into that text view. BindingAdapter controls the order of these calls.
 */
package com.soltanor.bpht.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.bpht.library.model.Breed;

import java.util.List;

public class BreedSpinnerAdapter extends BindingAdapter<Breed, BreedSpinnerAdapter.ViewHolder>{

	public BreedSpinnerAdapter(Context context, List<Breed> dataList) {
		super(context, dataList);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		// With a null parent, any layout params declared on the inflated layout's root are not
		// applied to a container.
		return inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
	}

	@Override
	public ViewHolder buildViewHolder(View view, int position) {
		return new ViewHolder(view);
	}

	@Override
	public void bindView(Breed breedObject, int position, View view, ViewHolder vh) {
		vh.text1 = (TextView)view.findViewById(android.R.id.text1);
		// The row shows only the breed's name, so each Breed in the list must return a name.
		vh.text1.setText(breedObject.getName());
	}
	
	class ViewHolder{
		TextView text1;
		
		ViewHolder(View view) {
			text1 = (TextView)view.findViewById(android.R.id.text1);
		}
	}
}
