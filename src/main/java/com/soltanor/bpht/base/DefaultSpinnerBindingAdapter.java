/*
 * Shows a list of strings as spinner rows. Each row is inflated from the framework's simple
 * spinner item layout, its text1 view is held in a ViewHolder, and bindView sets that view's text
 * to the string at that position.
 */
package com.soltanor.bpht.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DefaultSpinnerBindingAdapter extends BindingAdapter<String, DefaultSpinnerBindingAdapter.ViewHolder>{

	public DefaultSpinnerBindingAdapter(Context context, List<String> dataList) {
		super(context, dataList);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		// The parent is null, so the inflated view is not attached to the container and the layout
		// root's params are not applied.
		return inflater.inflate(android.R.layout.simple_spinner_item, null);
	}

	@Override
	public ViewHolder buildViewHolder(View view, int position) {
		return new ViewHolder(view);
	}

	@Override
	public void bindView(String item, int position, View view, ViewHolder vh) {
		vh.text1 = (TextView)view.findViewById(android.R.id.text1);
		// The string is shown exactly as given, so a null entry gives an empty row.
		vh.text1.setText(item);
	}
	
	static class ViewHolder{
		TextView text1;
		
		ViewHolder(View view) {
			text1 = (TextView)view.findViewById(android.R.id.text1);
		}
	}
}
