/*
 * Binds patients to rows of the show/hide list. The BindingAdapter base calls newView to inflate a
 * row, buildViewHolder to look up its widgets, and bindView to fill them. Each row shows the pet's
 * name and three widgets that all reflect whether the pet is visible.
 */
package com.soltanor.bpht.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.model.Patient;

import java.util.List;

public class ShowHidePetsAdapter extends BindingAdapter<Patient, ShowHidePetsAdapter.ViewHolder> {

    public ShowHidePetsAdapter(Context context, List<Patient> dataList) {
        super(context, dataList);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // With a null parent, the layout params on the row's XML root are not applied.
        return inflater.inflate(R.layout.fragment_showhidepet_item, null);
    }

    @Override
    public ShowHidePetsAdapter.ViewHolder buildViewHolder(View view, int position) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(com.soltanor.bpht.library.model.Patient item, int position, View view, ViewHolder vh) {
        vh.tvPetName.setText(item.getName());
        // All three widgets are on when the pet is not hidden. For example, isHidePet() true gives
        // an unchecked switch, radio_unchecked and an unchecked checkbox.
        vh.showStatus.setChecked(!item.isHidePet());
        vh.radioChecked.setImageResource(item.isHidePet() ?  R.drawable.radio_unchecked : R.drawable.radio_checked);
        vh.checkStatus.setChecked(!item.isHidePet());
    }

    /**
     * Holds the four widgets found in one row's view.
     */
    class ViewHolder {
        CustomTextView tvPetName;
        Switch showStatus;
        ImageView radioChecked;
        CheckBox checkStatus;

        public ViewHolder(View view) {
            tvPetName = (CustomTextView) view.findViewById(R.id.tv_petname);
            showStatus = (Switch) view.findViewById(R.id.switcher);
            radioChecked = (ImageView) view.findViewById(R.id.radio_checked);
            checkStatus = (CheckBox) view.findViewById(R.id.check_status);
        }
    }

}
