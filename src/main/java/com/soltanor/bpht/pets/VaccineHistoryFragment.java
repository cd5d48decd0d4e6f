/*
 * Shows a pet's vaccinations grouped by visit (date, doctor, hospital), limited to a date window
 * the user picks with two date pickers. onCreateView binds the views, sets up the pickers and
 * starts a grouped request for the patient supplied by the host activity's PetProfileListener.
 * onResponse stores the returned map, and filterAndDisplayResults rebuilds both lists from it;
 * each accepted date change runs the same method on the stored map without a new request. Visits
 * after now go to the alerts list and the rest to the history list. onAttach must run before
 * onCreateView because the listener is used there.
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
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.VaccinationHistory;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.request.RequestGroupingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class VaccineHistoryFragment extends TabFragment
        implements RequestGroupingListener<Map<HospitalDateDoc, List<VaccinationHistory>>> {

    private static final String TAG = VaccineHistoryFragment.class.getSimpleName();
    /**
     * Shared by both date fields, the visit rows and the no-results message, so they all show
     * dates in one format.
     */
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");
    private PetProfileListener listener;
    private ViewAnimator vaVaccinations;
    private LinearLayout lvVaccinationAlerts;
    private LinearLayout lvVaccinationHistory;
    private EditText etFromDate;
    /**
     * Defaults to midnight one year ago. The filter uses isAfter, so a visit stamped exactly at
     * this instant is excluded.
     */
    private DateTime fromDate = new DateTime().minusYears(1).withTimeAtStartOfDay();
    private CustomTextView fromDateError;
    private EditText etToDate;
    /**
     * Defaults to the last millisecond of today, so visits from later today still pass the
     * isBefore check.
     */
    private DateTime toDate = new DateTime().withTime(23, 59, 59, 999);
    private CustomTextView toDateError;
    private CustomTextView tvNoVaccinations;
    /**
     * Set to null in onPause after cancelling. onResume uses null here, together with a null
     * groupedResults, to decide whether to request again.
     */
    private VaccinationHistoryRequestGrouping requestGrouping;
    /**
     * Null until the first onResponse; while it is null, filterAndDisplayResults draws nothing.
     */
    private Map<HospitalDateDoc, List<VaccinationHistory>> groupedResults;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vaccine_history, container, false);
        this.vaVaccinations = (ViewAnimator) view.findViewById(R.id.va_vaccinations);
        this.lvVaccinationAlerts = (LinearLayout) view.findViewById(R.id.lv_vaccination_alerts);
        this.lvVaccinationHistory = (LinearLayout) view.findViewById(R.id.lv_vaccination_history);
        this.etFromDate = (EditText) view.findViewById(R.id.et_from_date);
        this.fromDateError = (CustomTextView) view.findViewById(R.id.tv_from_date_error);
        this.etToDate = (EditText) view.findViewById(R.id.et_to_date);
        this.toDateError = (CustomTextView) view.findViewById(R.id.tv_to_date_error);
        this.tvNoVaccinations = (CustomTextView) view.findViewById(R.id.tv_no_vaccinations);
        // Passing null is fine because initUIComponents never reads its Patient argument.
        initUIComponents(null);

        // The listener was set in onAttach. Results or failures come back to this fragment through
        // onResponse or onError.
        requestGrouping = new VaccinationHistoryRequestGrouping(listener.getPatient().getIdentity(),
                getActivity(), this);
        requestGrouping.execute();

        // Inherited field; it must be assigned here because onStart passes it to
        // setupLoadingHintText.
        this.tvGatheringInformation = view.findViewById(R.id.tv_gathering_information);
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_vaccine_history));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupLoadingHintText(tvGatheringInformation);
    }

    @Override
    public void initUIComponents(Patient p) {
        this.etFromDate.setTag(this.fromDate);
        this.etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final EditText et = (EditText) v;
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // DatePicker months are zero-based, so the +1 converts to Joda's
                                // 1–12. Starting from fromDate keeps its time zone, and the time
                                // is reset to midnight.
                                DateTime dt = fromDate.withYear(year)
                                        .withMonthOfYear(monthOfYear + 1)
                                        .withDayOfMonth(dayOfMonth).withTimeAtStartOfDay();
                                // Picking the same day as toDate is accepted, because midnight is
                                // before toDate's 23:59:59.999. On rejection, fromDate and the
                                // list keep their previous values.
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
                                // Runs on both branches, but the message only changes when a date
                                // was stored.
                                updateNoResultsText();
                            }
                        }, fromDate.getYear(), fromDate.getMonthOfYear() - 1,
                        fromDate.getDayOfMonth());
                dpd.getDatePicker().setCalendarViewShown(true);
                dpd.getDatePicker().setSpinnersShown(false);
                dpd.show();
            }
        });
        this.etFromDate.setText(dtf.print(this.fromDate));

        this.etToDate.setTag(this.toDate);
        this.etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final EditText et = (EditText) v;
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Set to the end of the chosen day so that visits on that day fall
                                // inside the range.
                                DateTime dt = toDate.withYear(year)
                                        .withMonthOfYear(monthOfYear + 1)
                                        .withDayOfMonth(dayOfMonth).withTime(23, 59, 59, 999);
                                // The same day as fromDate is accepted, because 23:59:59.999 is
                                // after that day's midnight.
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
                        }, toDate.getYear(), toDate.getMonthOfYear() - 1,
                        toDate.getDayOfMonth());
                dpd.getDatePicker().setCalendarViewShown(true);
                dpd.getDatePicker().setSpinnersShown(false);
                dpd.show();
            }
        });
        this.etToDate.setText(dtf.print(this.toDate));
        updateNoResultsText();
    }

    /**
     * Built from the stored fields, not the text boxes, so a rejected pick leaves the message
     * unchanged.
     */
    private void updateNoResultsText() {
        this.tvNoVaccinations.setText("No vaccinations found from " + dtf.print(fromDate) + " to "
                + dtf.print(toDate));
    }

    @Override
    public void onResponse(Map<HospitalDateDoc, List<VaccinationHistory>> groupedResults) {
        // Kept so later date changes can re-filter without another request.
        this.groupedResults = groupedResults;
        filterAndDisplayResults();
    }

    private void filterAndDisplayResults() {
        // results have not arrived yet; they are displayed once onResponse is called
        if (groupedResults == null) {
            return;
        }
        // Both lists are cleared first, so each date change redraws them without duplicating rows.
        this.vaVaccinations.setDisplayedChild(LoaderStates.loading);
        int row = 0;
        lvVaccinationHistory.removeAllViews();
        lvVaccinationAlerts.removeAllViews();

        List<HospitalDateDoc> hddList = new ArrayList<>(groupedResults.keySet());
        // Reverses HospitalDateDoc's natural order by comparing rhs to lhs. A null rhs compares as
        // equal.
        Collections.sort(hddList, new Comparator<HospitalDateDoc>() {
            @Override
            public int compare(HospitalDateDoc lhs, HospitalDateDoc rhs) {
                return rhs != null ? rhs.compareTo(lhs) : 0;
            }
        });

        for (HospitalDateDoc hdd : hddList) {
            // Both bounds are exclusive. Null visits and visits without a date are dropped here,
            // so later calls on hdd are safe.
            if (hdd == null || hdd.getDateTime() == null
                    || !hdd.getDateTime().isAfter(this.fromDate)
                    || !hdd.getDateTime().isBefore(this.toDate)) {
                // if the hdd is null or its DateTime isn't in our filter range, skip it
                continue;
            }

            View vaccinationsRow = getLayoutInflater(null).inflate(R.layout.vaccine_history_row,
                    null);
            VaccinationHistoryViewHolder vh = new VaccinationHistoryViewHolder(vaccinationsRow);
            // row counts rows across both lists. Only the first row drawn overall hides its
            // separator, so the first history row keeps its bar when alerts exist.
            if (row == 0) {
                vh.separatorBar.setVisibility(View.GONE);
            }

            vh.tvVaccinationDate.setText(dtf.print(hdd.getDateTime()));

            // A blank doctor name hides both the name and its dash, so no stray separator is
            // shown.
            if (!StringUtils.isBlank(hdd.getDocName())) {
                vh.tvVaccinationDoctor.setText(hdd.getDocName());
            } else {
                vh.tvVaccinationDoctor.setVisibility(View.GONE);
                vh.tvDoctorDash.setVisibility(View.GONE);
            }

            // A visit without a hospital shows an empty location instead of failing.
            vh.tvVaccinationLocation.setText(hdd.getHospital() != null ? hdd.getHospital().getName() : "");
            // Adds one text line per vaccination given at this visit, in the order the map's list
            // holds them.
            for (VaccinationHistory v : groupedResults.get(hdd)) {
                CustomTextView tvVaccination = new CustomTextView(getActivity());
                tvVaccination.setText(v.getDescription());
                vh.lvVaccinations.addView(tvVaccination);
            }

            // Future visits count as alerts. Each list is made visible only when it receives a
            // row; otherwise its visibility is left as it was.
            if (hdd.getDateTime().isAfter(DateTime.now())) {
                lvVaccinationAlerts.addView(vaccinationsRow);
                lvVaccinationAlerts.setVisibility(View.VISIBLE);
            } else {
                lvVaccinationHistory.addView(vaccinationsRow);
                lvVaccinationHistory.setVisibility(View.VISIBLE);
            }
            row++;
        }

        // When every visit was filtered out, the no-results child is shown, whose message comes
        // from updateNoResultsText.
        this.vaVaccinations.setDisplayedChild(row > 0 ? LoaderStates.ready : LoaderStates.no_results);
    }

    @Override
    public void onError(VolleyError error) {
        // groupedResults is left untouched, so a map from an earlier response stays stored.
        this.vaVaccinations.setDisplayedChild(LoaderStates.error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // PetProfileListener.
        this.listener = (PetProfileListener) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the grouped requests started in onCreateView; onResume starts them again.
        if (requestGrouping != null) {
            requestGrouping.cancel();
            requestGrouping = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first response, resuming reuses the stored map. After the first creation, the
        // request from onCreateView is still set, so no second request starts.
        if (requestGrouping == null && groupedResults == null) {
            requestGrouping = new VaccinationHistoryRequestGrouping(
                    listener.getPatient().getIdentity(), getActivity(), this);
            requestGrouping.execute();
        }
    }

    @Override
    public CharSequence getTitle() {
        // The newline puts the tab title on two lines.
        return "Vaccine\nHistory";
    }

    @Override
    public int getSelectedIconId() {
        return R.drawable.icon_vaccine_history_white;
    }

    @Override
    public int getUnselectedIconId() {
        return R.drawable.icon_vaccine_history;
    }

    /**
     * Looks up the child views of one inflated vaccine_history_row once, so
     * filterAndDisplayResults can fill them directly.
     */
    class VaccinationHistoryViewHolder {
        View separatorBar;
        CustomTextView tvVaccinationDate;
        CustomTextView tvDoctorDash;
        CustomTextView tvVaccinationDoctor;
        CustomTextView tvVaccinationLocation;
        LinearLayout lvVaccinations;

        public VaccinationHistoryViewHolder(View view) {
            separatorBar = view.findViewById(R.id.separator_bar);
            tvVaccinationDate = (CustomTextView) view.findViewById(R.id.tv_vaccination_date);
            tvDoctorDash = (CustomTextView) view.findViewById(R.id.tv_doctor_dash);
            tvVaccinationDoctor = (CustomTextView) view.findViewById(R.id.tv_vaccination_doctor);
            tvVaccinationLocation = (CustomTextView) view.findViewById(R.id.tv_vaccination_location);
            lvVaccinations = (LinearLayout) view.findViewById(R.id.lv_vaccinations);
        }
    }
}
