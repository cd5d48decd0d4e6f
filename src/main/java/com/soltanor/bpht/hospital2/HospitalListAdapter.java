/*
 * Shows a list of hospitals, one row per hospital from the hospital_list_result layout, with name,
 * address, distance and phone number. newView inflates a row, buildViewHolder wraps it, and
 * bindView fills it from one hospital. The adapter itself is the click listener for every phone
 * field, and each field carries its raw number as its tag so that onClick can open the dialer with
 * the right number.
 */
package com.soltanor.bpht.hospital2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class HospitalListAdapter extends BindingAdapter<Hospital, HospitalListAdapter.ViewHolder> implements View.OnClickListener {

	static class ViewHolder {
		CustomTextView locationName;
		CustomTextView locationDistance;
		CustomTextView locationAddress;
		CustomTextView locationPhone;

        ViewHolder(View view) {
            locationName = (CustomTextView)view.findViewById(R.id.location_name);
            locationDistance = (CustomTextView)view.findViewById(R.id.location_distance);
            locationAddress = (CustomTextView)view.findViewById(R.id.location_address);
            locationPhone = (CustomTextView)view.findViewById(R.id.location_phone);
		}
	}

    private Context context;

	public HospitalListAdapter(Context context, List<Hospital> data){
        super(context, data);
        this.context = context;
    }

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		return inflater.inflate(R.layout.hospital_list_result, container, false);
	}

	@Override
	public ViewHolder buildViewHolder(View view, int position) {
		return new ViewHolder(view);
	}

	@Override
	public void bindView(final Hospital hospital, int position, View view, ViewHolder holder) {
		// Street, city and state are joined with a comma and a space between each part.
		holder.locationName = (CustomTextView)view.findViewById(R.id.location_name);
		holder.locationName.setText(hospital.getName());
		holder.locationAddress = (CustomTextView)view.findViewById(R.id.location_address);
		holder.locationAddress.setText(hospital.getStreetAddress1() + ", " + hospital.getCity() + ", " + hospital.getState());
		holder.locationDistance = (CustomTextView)view.findViewById(R.id.location_distance);
        holder.locationDistance.setText(LocationUtils.formatDistance(hospital));
		holder.locationPhone = (CustomTextView)view.findViewById(R.id.location_phone);
		// The shown text is formatted for reading, while the unformatted number is kept as the tag
		// so the dial intent gets the plain digits.
		holder.locationPhone.setText(PhoneNumberUtils.formatNumber(hospital.getPhoneNumber()));
		holder.locationPhone.setTag(hospital.getPhoneNumber());
		// One listener instance serves all rows; the tag set just above is what tells rows apart.
		holder.locationPhone.setOnClickListener(this);
	}


	/**
	 * Refills the inherited dataList in place, creating it first if it is null; null or empty
	 * input leaves the list empty, and the change is always announced with notifyDataSetChanged.
	 */
	public void setData(List<Hospital> data) {
		if (this.dataList != null) {
			this.dataList.clear();
		} else {
			this.dataList = new ArrayList<Hospital>();
		}
		if (data != null && data.size() > 0) {
			this.dataList.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call
		// itself.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
	}
}
