/*
 * Adapts a list of Species to rows of the platform's one-line dropdown layout, each row showing
 * the species' name. The list goes to BindingAdapter through the constructor. newView inflates a
 * row, buildViewHolder wraps it, and bindView writes the name into the holder's text view.
 */
package com.soltanor.bpht.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.bpht.library.model.Species;

import java.util.List;

public class SpeciesSpinnerAdapter extends BindingAdapter<Species, SpeciesSpinnerAdapter.ViewHolder> {

	public SpeciesSpinnerAdapter(Context context, List<Species> places) {
		super(context, places);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		return inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
	}

	@Override
	public ViewHolder buildViewHolder(View view, int position) {
		return new ViewHolder(view);
	}

	@Override
	public void bindView(Species item, int position, View view, ViewHolder vh) {
		// The text1 lookup is repeated here, so the holder points at this row's own text view
		// before the name is set.
		vh.text1 = (TextView) view.findViewById(android.R.id.text1);
		vh.text1.setText(item.getName());
	}

	/**
	 * Caches the row's android.R.id.text1 view, found when the holder is built.
	 */
	class ViewHolder {
		TextView text1;
		
		ViewHolder(View view) {
			this.text1 = (TextView) view.findViewById(android.R.id.text1);
		}
	}
}
