/*
 * Adapts a list of appointment-and-hospital pairs into rows that show the appointment's status
 * text, and its time followed by " at " and the hospital name. Every row opens the general
 * AppointmentsActivity when tapped, whatever its item.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltanor.bpht.R;
import com.soltanor.bpht.appointments.AppointmentStatusCode;
import com.soltanor.bpht.appointments.AppointmentsActivity;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.base.CustomTextView;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PetAppointmentsAdapter extends BindingAdapter<AppointmentLocationWrapper, PetAppointmentsAdapter.ViewHolder> {

    /**
     * Full month name, unpadded day, four-digit year, 12-hour hour, minutes and an AM/PM marker;
     * Joda formatters are immutable, so one static instance serves all rows.
     */
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMMM d, yyyy h:mma");

    public PetAppointmentsAdapter(Context context, List<AppointmentLocationWrapper> dataList) {
        super(context, dataList);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.appointment_list_entry, null);
    }

    @Override
    public ViewHolder buildViewHolder(View v, int position) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(AppointmentLocationWrapper itemData, int position, View convertView, ViewHolder holder) {
        // The raw status code is mapped through AppointmentStatusCode.lookup to its display text.
        holder.tvApptStatus.setText(AppointmentStatusCode.lookup(itemData.getAppointment().getStatusCode()).getDisplayText());
        holder.tvDescription.setText(new StringBuilder(dtf.print(itemData.getAppointment().getTime()))
                .append(" at ").append(itemData.getHospital().getName())
                .toString());

        // The listener is replaced on each bind, so a recycled row never keeps the previous item's
        // handler; it captures no item data, only the adapter's context.
        holder.apptRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), AppointmentsActivity.class));
            }
        });
    }

    class ViewHolder {
        CustomTextView tvApptStatus;
        CustomTextView tvDescription;
        RelativeLayout apptRow;

        public ViewHolder(View v) {
            tvApptStatus = (CustomTextView) v.findViewById(R.id.tv_appt_status);
            tvDescription = (CustomTextView) v.findViewById(R.id.tv_appt_description);
            apptRow = (RelativeLayout) v.findViewById(R.id.layout_appt_row);
        }

    }

}
