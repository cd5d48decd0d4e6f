/*
 * Tab that shows a pet's medication history, grouped by visit, within a date range the user picks.
 * The host activity must be a PetProfileListener; it supplies the patient whose ID starts a
 * PetMedsRequestGrouping. That grouping's result maps each visit (HospitalDateDoc) to its invoice
 * line items and is kept in lineItemsByHDD. filterAndDisplayResults rebuilds the rows from that
 * map when results arrive or either date picker changes the range. The grouping is cancelled on
 * pause and restarted on resume only while no results have been received, so pausing after the
 * data arrives does not fetch it again.
 */
package com.soltanor.bpht.pets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.LoaderStates;
import com.soltanor.bpht.base.TabFragment;
import com.soltanor.bpht.library.model.HospitalDateDoc;
import com.soltanor.bpht.library.model.InvoiceLineItem;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PetMedsFragment extends TabFragment implements RequestGroupingListener<Map<HospitalDateDoc, List<InvoiceLineItem>>> {

    private static final String TAG = PetMedsFragment.class.getSimpleName();

    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");
    private PetProfileListener listener;
    private ViewAnimator vaMedications;
    private LinearLayout lvMedicationHistory;
    private EditText etFromDate;
    private CustomTextView fromDateError;
    private EditText etToDate;
    private CustomTextView toDateError;
    private CustomTextView tvNoPetMeds;
    /**
     * The default range starts at midnight one year before the fragment is created and ends at the
     * last millisecond of that day, so the current day's entries fall inside.
     */
    private DateTime fromDate = new DateTime().minusYears(1).withTimeAtStartOfDay();
    private DateTime toDate = new DateTime().withTime(23, 59, 59, 999);
    /**
     * Null until the grouping responds; afterwards every refilter works from this map, and its
     * presence stops onResume from fetching again.
     */
    private Map<HospitalDateDoc, List<InvoiceLineItem>> lineItemsByHDD;
    private PetMedsRequestGrouping petMedsRequestGrouping;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_meds, container, false);

        vaMedications = (ViewAnimator) view.findViewById(R.id.va_medications);
        lvMedicationHistory = (LinearLayout) view.findViewById(R.id.lv_medication_history);
        etFromDate = (EditText) view.findViewById(R.id.et_from_date);
        fromDateError = (CustomTextView) view.findViewById(R.id.tv_from_date_error);
        etToDate = (EditText) view.findViewById(R.id.et_to_date);
        toDateError = (CustomTextView) view.findViewById(R.id.tv_to_date_error);
        tvNoPetMeds = (CustomTextView) view.findViewById(R.id.tv_no_pet_meds);

        // The pet argument is not used here; the date fields only need the default range.
        initUIComponents(null);
        // listener is set in onAttach, which runs before onCreateView, so the patient is available
        // here.
        petMedsRequestGrouping = new PetMedsRequestGrouping(listener.getPatient().getIdentity(), getActivity(), this);
        petMedsRequestGrouping.execute();

        // onStart runs after onCreateView and uses this view for the loading hint.
        tvGatheringInformation = view.findViewById(R.id.tv_gathering_information);

        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_pet_meds));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupLoadingHintText(tvGatheringInformation);
    }

    @Override
    public void initUIComponents(Patient pet) {
        etFromDate.setTag(fromDate);
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et = (EditText) v;
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from 0 and Joda months from 1, so a picked March
                        // arrives as 2 and becomes month 3; the time is reset to midnight so the
                        // whole chosen day is inside the range.
                        DateTime dt = fromDate.withYear(year).withMonthOfYear(monthOfYear + 1)
                                .withDayOfMonth(dayOfMonth).withTimeAtStartOfDay();
                        // The new start must be strictly before the current end; otherwise the
                        // error is shown and fromDate keeps its old value.
                        if (dt.isBefore(toDate)) {
                            fromDateError.setVisibility(View.GONE);
                            toDateError.setVisibility(View.GONE);
                            et.setError(null);
                            fromDate = dt;
                            et.setText(dtf.print(dt));
                            filterAndDisplayResults();
                        } else {
                            fromDateError.setVisibility(View.VISIBLE);
                            fromDateError.setText("From date must be before to date!");
                        }
                        // Runs whether or not the pick was accepted, so the empty-state text
                        // always names the range in effect.
                        updateNoResultsText();
                    }
                }, fromDate.getYear(),
                        fromDate.getMonthOfYear() - 1,
                        fromDate.getDayOfMonth());

                //Show the calendar view instead of the spinners.
                dpd.getDatePicker().setCalendarViewShown(true);
                dpd.getDatePicker().setSpinnersShown(false);
                dpd.show();
            }
        });
        etFromDate.setText(dtf.print(fromDate));

        etToDate.setTag(toDate);
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et = (EditText) v;
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // End dates are set to 23:59:59.999 of the picked day, so with the
                        // exclusive upper bound in filterAndDisplayResults every entry on that day
                        // up to its final millisecond is included.
                        DateTime dt = toDate.withYear(year).withMonthOfYear(monthOfYear + 1)
                                .withDayOfMonth(dayOfMonth).withTime(23, 59, 59, 999);
                        // Mirror of the from-date check: the end must be strictly after fromDate,
                        // or toDate stays unchanged and the to-date error shows.
                        if (dt.isAfter(fromDate)) {
                            fromDateError.setVisibility(View.GONE);
                            toDateError.setVisibility(View.GONE);
                            et.setError(null);
                            toDate = dt;
                            et.setText(dtf.print(dt));
                            filterAndDisplayResults();
                        } else {
                            toDateError.setVisibility(View.VISIBLE);
                            toDateError.setText("To date must come after from date!");
                        }
                        updateNoResultsText();
                    }
                }, toDate.getYear(),
                        toDate.getMonthOfYear() - 1,
                        toDate.getDayOfMonth());

                //Show the calendar view instead of the spinners.
                dpd.getDatePicker().setCalendarViewShown(true);
                dpd.getDatePicker().setSpinnersShown(false);
                dpd.show();
            }
        });
        etToDate.setText(dtf.print(toDate));

        updateNoResultsText();
    }

    /**
     * Text for the no-results state, rebuilt after each pick so it matches the current range.
     */
    private void updateNoResultsText(){
        tvNoPetMeds.setText("No medications found from " + dtf.print(fromDate) + " to " + dtf.print(toDate));
    }

    @Override
    public void onResponse(Map<HospitalDateDoc, List<InvoiceLineItem>> lineItemsByHDD) {
        // The whole map is stored so later date changes can refilter without a new request; it is
        // then drawn with the current range.
        this.lineItemsByHDD = lineItemsByHDD;
        filterAndDisplayResults();
    }

    @Override
    public void onError(VolleyError err) {
        // lineItemsByHDD stays null after an error, so the next onResume after a pause starts the
        // grouping again.
        vaMedications.setDisplayedChild(LoaderStates.error);
    }

    private void filterAndDisplayResults(){
        Log.e(TAG, "There are " + (lineItemsByHDD != null ? lineItemsByHDD.size() : "0") + " pet meds results.");
        // No results received yet; keep the current state until they arrive.
        if (lineItemsByHDD == null) {
            return;
        }
        // The loading state covers the rebuild; the last step picks ready or no-results by how
        // many rows passed the filter.
        vaMedications.setDisplayedChild(LoaderStates.loading);
        int row = 0;
        lvMedicationHistory.removeAllViews();
        // Keys are copied and sorted in the reverse of HospitalDateDoc's own order; a null
        // right-hand key compares as equal.
        List<HospitalDateDoc> hddList = new ArrayList<HospitalDateDoc>(lineItemsByHDD.keySet());
        Collections.sort(hddList, new Comparator<HospitalDateDoc>() {
            @Override
            public int compare(HospitalDateDoc lhs, HospitalDateDoc rhs) {
                return (rhs != null) ? rhs.compareTo(lhs) : 0;
            }
        });
        Log.e(TAG, "fromDate = " + dtf.print(fromDate) + " toDate = " + dtf.print(toDate));
        // Example with the default range: an entry at midnight one year back is shown, one a
        // millisecond earlier is skipped and logged, and one at the current day's 23:59:59.999 is
        // skipped because the upper bound is exclusive.
        for (HospitalDateDoc hdd : hddList) {
            // The lower bound is inclusive, so an entry stamped exactly at fromDate's midnight is
            // shown. Entries without a date are skipped.
            if (hdd.getDateTime() != null && !hdd.getDateTime().isBefore(fromDate) && hdd.getDateTime().isBefore(toDate)) {
                View medicationsRow = getLayoutInflater(null).inflate(R.layout.medication_history_row, null);
                MedicationHistoryViewHolder vh = new MedicationHistoryViewHolder(medicationsRow);
                // row counts rows actually added, not keys, so only the first shown row hides its
                // separator.
                if (row == 0) {
                    vh.separatorBar.setVisibility(View.GONE);
                }
                vh.tvMedicationDate.setText(dtf.print(hdd.getDateTime()));
                // A blank doctor name hides both the name and its dash; a missing hospital leaves
                // the location empty.
                if (!StringUtils.isBlank(hdd.getDocName())) {
                    vh.tvMedicationDoctor.setText(hdd.getDocName());
                } else {
                    vh.tvMedicationDoctor.setVisibility(View.GONE);
                    vh.tvDoctorDash.setVisibility(View.GONE);
                }
                vh.tvMedicationLocation.setText(hdd.getHospital() != null ? hdd.getHospital().getName() : "");
                // Each line item of the visit adds one text line holding its description.
                for (InvoiceLineItem lineItem : lineItemsByHDD.get(hdd)) {
                    CustomTextView tvVaccination = new CustomTextView(getActivity());
                    tvVaccination.setText(lineItem.getDescription());
                    vh.lvMedications.addView(tvVaccination);
                }

                lvMedicationHistory.addView(medicationsRow);
                row++;
            } else {
                Log.e(TAG, "Skipping hdd because of dates. hdd.getDateTime = " + (hdd.getDateTime() != null ? dtf.print(hdd.getDateTime()) : "null"));
            }
        }
        // Zero added rows shows the no-results state, whose text comes from updateNoResultsText.
        vaMedications.setDisplayedChild(row > 0 ? LoaderStates.ready : LoaderStates.no_results);
    }

    class MedicationHistoryViewHolder {
        View separatorBar;
        CustomTextView tvMedicationDate;
        CustomTextView tvMedicationDoctor;
        CustomTextView tvDoctorDash;
        CustomTextView tvMedicationLocation;
        LinearLayout lvMedications;

        public MedicationHistoryViewHolder(View view){
            separatorBar = view.findViewById(R.id.separator_bar);
            tvMedicationDate = (CustomTextView) view.findViewById(R.id.tv_medication_date);
            tvMedicationDoctor = (CustomTextView) view.findViewById(R.id.tv_medication_doctor);
            tvDoctorDash = (CustomTextView) view.findViewById(R.id.tv_doctor_dash);
            tvMedicationLocation = (CustomTextView) view.findViewById(R.id.tv_medication_location);
            lvMedications = (LinearLayout) view.findViewById(R.id.lv_medications);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PetProfileListener; otherwise this cast throws
        // ClassCastException.
        listener = (PetProfileListener) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the grouping's outstanding work when the tab pauses. If no results had arrived,
        // it is started again in onResume.
        if (petMedsRequestGrouping != null) {
            petMedsRequestGrouping.cancel();
            petMedsRequestGrouping = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreateView the grouping already exists, so no second request
        // starts; after a pause it is null, and a new one starts only while no results are stored.
        if (petMedsRequestGrouping == null && lineItemsByHDD == null) {
            petMedsRequestGrouping = new PetMedsRequestGrouping(listener.getPatient().getIdentity(), getActivity(), this);
            petMedsRequestGrouping.execute();
        }
    }

    @Override
    public CharSequence getTitle() {
        // The newline splits the tab title over two lines.
        return "Pet\nMeds";
    }

    @Override
    public int getSelectedIconId() {
        return R.drawable.icon_pet_meds_white;
    }

    @Override
    public int getUnselectedIconId() {
        return R.drawable.icon_pet_meds;
    }
}
