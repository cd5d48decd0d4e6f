/*
 * Shows a pet's visit history as a list of day headers, each followed by billed line items,
 * limited to a from/to date range the user picks. onCreateView binds the views, sets up the date
 * pickers and starts a VisitDetailsRequestGrouping, whose onResponse stores the grouped map and
 * calls filterAndDisplayResults. Each accepted date change calls filterAndDisplayResults too,
 * which rebuilds the whole list from that stored map. fromDate, toDate and visitWrapperMap are the
 * shared state: the pickers change the dates and only onResponse sets the map. onPause cancels the
 * load and onResume restarts it only if no results have arrived, and onAttach must supply the
 * PetProfileListener before the view is created.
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
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.HospitalDateDoc;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class VisitDetailsFragment extends TabFragment implements RequestGroupingListener<Map<HospitalDateDoc, List<VisitWrapper>>> {
    private static final String TAG = VisitDetailsFragment.class.getSimpleName();
    /**
     * Formats every date shown to the user, in the two date fields, the day headers and the
     * no-results text, as short month name, two-digit day and four-digit year.
     */
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");

    private VisitDetailsRequestGrouping requestGrouping;
    private Map<HospitalDateDoc, List<VisitWrapper>> visitWrapperMap;
    private PetProfileListener listener;

    private LinearLayout lvVisits;

    private ViewAnimator vaVisits;

    /**
     * The default range runs from the start of the same calendar day one year ago up to the last
     * millisecond of today, so items changed today are included.
     */
    private DateTime fromDate = new DateTime().minusYears(1).withTimeAtStartOfDay();
    private DateTime toDate = new DateTime().withTime(23, 59, 59, 999);

    private EditText etFromDate, etToDate;
    private CustomTextView fromDateError, toDateError, tvNoVisitDetails;

    /**
     * Formats both retail and actual prices with the currency of the device's default locale.
     */
    private static final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_details,container,false);
        lvVisits = (LinearLayout) view.findViewById(R.id.lv_visits);
        vaVisits = (ViewAnimator) view.findViewById(R.id.va_visits);
        etFromDate = (EditText)view.findViewById(R.id.et_from_date);
        fromDateError = (CustomTextView)view.findViewById(R.id.tv_from_date_error);
        etToDate = (EditText)view.findViewById(R.id.et_to_date);
        toDateError = (CustomTextView)view.findViewById(R.id.tv_to_date_error);
        tvNoVisitDetails = (CustomTextView)view.findViewById(R.id.tv_no_visit_details);
        // The pickers don't need the patient, so null is passed; this must run after the views
        // above are bound because it sets their text and click listeners.
        initUIComponents(null);
        // listener was set in onAttach; the grouping reports back to this fragment through
        // onResponse or onError.
        requestGrouping = new VisitDetailsRequestGrouping(listener.getPatient().getIdentity(), getActivity(), this);
        requestGrouping.execute();
        tvGatheringInformation = view.findViewById(R.id.tv_gathering_information);
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_visit_details));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupLoadingHintText(tvGatheringInformation);
    }

    @Override
    public void initUIComponents(Patient p) {
        etFromDate.setTag(fromDate);
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final EditText et = (EditText) v;
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0 and Joda months at 1, so picking the first
                        // month (0) gives month 1; the time is reset to start of day so the whole
                        // chosen day is inside the range.
                        DateTime dt = fromDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).withTimeAtStartOfDay();

                        // The check is strictly before toDate, which sits at 23:59:59.999, so
                        // picking the same day as the to date still passes: the start of that day
                        // is before its end, giving a one-day range.
                        if (dt.isBefore(toDate)) {
                            fromDateError.setVisibility(View.GONE);
                            toDateError.setVisibility(View.GONE);
                            et.setError(null);
                            fromDate = dt;
                            et.setText(dtf.print(dt));
                            filterAndDisplayResults();
                        } else {
                            // On a rejected pick fromDate keeps its old value, so the list stays
                            // as it was and only the error is shown.
                            fromDateError.setVisibility(View.VISIBLE);
                            fromDateError.setText("From date must be before to date!");
                        }
                        // Runs in both branches; after a rejected pick the dates are unchanged, so
                        // the text stays the same.
                        updateNoResultsText();
                    }
                }, fromDate.getYear(), fromDate.getMonthOfYear() - 1, fromDate.getDayOfMonth());
                dpd.getDatePicker().setCalendarViewShown(true);
                dpd.getDatePicker().setSpinnersShown(false);
                dpd.show();
            }
        });
        etFromDate.setText(dtf.print(fromDate));

        etToDate.setTag(toDate);
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final EditText et = (EditText) v;
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // End of the chosen day, so items changed at any time that day fall before
                        // toDate; the month is shifted by one for the same reason as in the from
                        // picker.
                        DateTime dt = toDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).withTime(23, 59, 59, 999);

                        // Picking the same day as fromDate passes, because that day's end is after
                        // its start.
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
                }, toDate.getYear(), toDate.getMonthOfYear() - 1, toDate.getDayOfMonth());
                dpd.getDatePicker().setCalendarViewShown(true);
                dpd.getDatePicker().setSpinnersShown(false);
                dpd.show();
            }
        });
        etToDate.setText(dtf.print(toDate));



        // Sets the no-results text for the default range before any data arrives.
        updateNoResultsText();
    }

    private void updateNoResultsText() {
        // Built from the current dates, so it always matches the range last accepted.
        tvNoVisitDetails.setText("No visit details found from " + dtf.print(fromDate) + " to " + dtf.print(toDate));
    }

    @Override
    public void onResponse(Map<HospitalDateDoc, List<VisitWrapper>> visitWrapperMap) {
        // Kept so date changes can refilter without a new request; an empty map leads to the
        // no-results state.
        this.visitWrapperMap = visitWrapperMap;

        tvGatheringInformation.setVisibility(View.GONE);
        filterAndDisplayResults();
    }

    /**
     * Clears the list and re-adds views for each doc in the reverse of HospitalDateDoc's natural
     * order, with one header per calendar day of the doc's actual date time and only those line
     * items whose change date is in range.
     */
    private void filterAndDisplayResults() {
        // results not loaded yet; onResponse will display them with the current dates
        if (visitWrapperMap == null) {
            return;
        }
        // Shows the loading child while views are rebuilt; the method ends by switching to ready
        // or no_results.
        vaVisits.setDisplayedChild(LoaderStates.loading);
        int row = 0;
        long startTime = System.currentTimeMillis();
        boolean viewValid = false;
        lvVisits.removeAllViews();
        List<HospitalDateDoc> hdds = new ArrayList<>(visitWrapperMap.keySet());
        Collections.sort(hdds, new Comparator<HospitalDateDoc>() {

            @Override
            public int compare(HospitalDateDoc lhs, HospitalDateDoc rhs) {
                // Swapping the arguments reverses the natural order; a null rhs compares as equal.
                return rhs != null ? rhs.compareTo(lhs) : 0;
            }

        });
        // Days that already have a header in this pass, compared by start-of-day DateTime, so two
        // docs at different times of one day share the first doc's header and hospital name.
        ArrayList<DateTime> displayedHDDs = new ArrayList<>();

        for (HospitalDateDoc hdd : hdds) {
            View headerView = getLayoutInflater(null).inflate(R.layout.patient_visit_row_header, null);
            DateTime newHDD = hdd.getActualDateTime().withTimeAtStartOfDay();
            boolean addedHeaderView = false;
            // Reset per doc so a doc with no shown items can have its own header removed below,
            // even if earlier docs had items.
            viewValid = false;

            if (!displayedHDDs.contains(newHDD)) {
                PatientVisitHeaderViewHolder vhHeader = new PatientVisitHeaderViewHolder(headerView);
                // row counts docs already shown, so only the first header in the list hides its
                // separator.
                if (row == 0) {
                    vhHeader.separatorBar.setVisibility(View.GONE);
                }
                vhHeader.tvVisitDate.setText(dtf.print(hdd.getActualDateTime()));
                // A doc without a hospital shows an empty location.
                vhHeader.tvVisitLocation.setText(hdd.getHospital() != null ? hdd.getHospital().getName() : "");

                lvVisits.addView(headerView);
                addedHeaderView = true;
                displayedHDDs.add(newHDD);
            }

            for (VisitWrapper visitWrapper : visitWrapperMap.get(hdd)) {
                // The from bound is inclusive and the to bound strict, both on the line item's
                // change date, not on the header's date.
                if (!visitWrapper.getInvoiceLineItem().getChangeDate().isBefore(fromDate) && visitWrapper.getInvoiceLineItem().getChangeDate().isBefore(toDate)) {
                    View view = getLayoutInflater(null).inflate(R.layout.patient_visit_row, null);
                    PatientVisitViewHolder vh = new PatientVisitViewHolder(view);

                    Log.d(TAG, "------------------------------- ");
                    Log.d(TAG, "Visit Details -- Description --- " + visitWrapper.getInvoiceLineItem().getDescription());
                    Log.d(TAG, "Visit Details -- Inventory ID -- " + visitWrapper.getInvoiceLineItem().getInventoryID());

                    vh.tvServiceName.setText(visitWrapper.getInvoiceLineItem().getDescription());

                    // Inventory IDs listed in the app settings hide the retail amount and its
                    // dash; for them only the actual price is shown.
                    List<Integer> restrictedInventoryIDs = SoltanorDbHelper.getInstance(getActivity()).getAppSettings().getHiddenRegularFeeForInventoryIDs();
                    if (restrictedInventoryIDs.contains(visitWrapper.getInvoiceLineItem().getInventoryID())) {
                        vh.tvDash.setVisibility(View.GONE);
                        vh.tvInvoiceAmount.setVisibility(View.GONE);
                    }
                    else {
                        double retailPrice = visitWrapper.getInvoiceLineItem().getRetailPrice();
                        vh.tvInvoiceAmount.setText(currencyFormatter.format(retailPrice));
                    }

                    double actualPrice = visitWrapper.getInvoiceLineItem().getActualPrice();
                    // The actual price is shown for every item that passes the range filter.
                    vh.tvInvoiceActualAmount.setText(currencyFormatter.format(actualPrice));

                    lvVisits.addView(view);
                    viewValid = true;
                }
            }
            if (addedHeaderView && !viewValid) {
                // A header added for this doc is removed when none of its items falls inside the
                // range, and its day is left free for a later doc of the same day.
                lvVisits.removeView(headerView);
                displayedHDDs.remove(newHDD);
            }

            // row counts docs with at least one item shown. It also decides the
            // separator and the final loader state.
            if (viewValid) {
                row++;
            }
        }

        Log.i(TAG, "Display time in millis: " + (System.currentTimeMillis() - startTime));
        // row > 0 means at least one item passed the range filter.
        if (row > 0) {
            vaVisits.setDisplayedChild(LoaderStates.ready);
        } else {
            vaVisits.setDisplayedChild(LoaderStates.no_results);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Shows the error child; visitWrapperMap stays null, so after a pause onResume starts a
        // new request.
        vaVisits.setDisplayedChild(LoaderStates.error);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the pending requests and the waiting task. onCreateView starts a new request when
        // the view is rebuilt, and onResume does so when no results have arrived yet.
        if (requestGrouping != null) {
            requestGrouping.cancel();
            requestGrouping = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start onCreateView has already created requestGrouping, so this is skipped;
        // after a pause before results arrived both are null and the load starts again.
        if (requestGrouping == null && visitWrapperMap == null) {
            requestGrouping = new VisitDetailsRequestGrouping(listener.getPatient().getIdentity(), getActivity(), this);
            requestGrouping.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity doesn't implement PetProfileListener; the
        // listener supplies the patient whose visits are loaded.
        listener = (PetProfileListener) activity;
    }

    @Override
    public CharSequence getTitle() {
        // The newline splits the tab label over two lines.
        return "Visit\nDetails";
    }

    @Override
    public int getSelectedIconId() {
        return R.drawable.icon_visit_details;
    }

    @Override
    public int getUnselectedIconId() {
        return R.drawable.icon_visit_details_blue;
    }

    /**
     * Looks up the header row's views once so filterAndDisplayResults can set its date, location
     * and separator.
     */
    class PatientVisitHeaderViewHolder {

        View separatorBar;
        CustomTextView tvVisitDate;
        CustomTextView tvVisitLocation;

        PatientVisitHeaderViewHolder(View view) {
            this.separatorBar = view.findViewById(R.id.separator_bar);
            this.tvVisitDate = (CustomTextView) view.findViewById(R.id.tv_visit_date);
            this.tvVisitLocation = (CustomTextView) view.findViewById(R.id.tv_visit_location);
        }
    }

    /**
     * Looks up the item row's views once; filterAndDisplayResults sets the service name, retail
     * and actual amounts and the dash through it.
     */
    class PatientVisitViewHolder {

        View separatorBar;
        CustomTextView tvVisitDate;
        CustomTextView tvVisitLocation;
        CustomTextView tvInvoiceActualAmount;
        CustomTextView tvServiceName;
        CustomTextView tvInvoiceAmount;
        CustomTextView tvDash;

        PatientVisitViewHolder(View view) {
            this.separatorBar = view.findViewById(R.id.separator_bar);
            this.tvVisitDate = (CustomTextView) view.findViewById(R.id.tv_visit_date);
            this.tvVisitLocation = (CustomTextView) view.findViewById(R.id.tv_visit_location);
            this.tvInvoiceActualAmount = (CustomTextView) view.findViewById(R.id.tv_invoice_actual_amount);
            this.tvServiceName = (CustomTextView) view.findViewById(R.id.tv_service_name);
            this.tvInvoiceAmount = (CustomTextView) view.findViewById(R.id.tv_invoice_retail_amount);
            this.tvDash = (CustomTextView) view.findViewById(R.id.tv_dash);
        }
    }
}
