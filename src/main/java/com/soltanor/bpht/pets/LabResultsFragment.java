/*
 * Shows a pet's lab results grouped by hospital and date, filtered to a date range the user picks.
 * onCreateView finds the views, sets up the two date pickers through initUIComponents, and starts
 * a LabResultsRequestGrouping for the patient supplied by the hosting activity. The grouping's
 * onResponse stores the grouped map, and filterAndDisplayResults rebuilds the list from it.
 * Picking a valid date reruns the same filter over the stored map without a new request. onPause
 * cancels a request still in flight, and onResume starts a fresh one only while no results have
 * arrived.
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
import com.soltanor.bpht.library.model.HospitalAndDate;
import com.soltanor.bpht.library.model.LabResultItem;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.LabResultUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Acts as its own RequestGroupingListener, so the grouping reports back through onResponse or
 * onError on this fragment.
 */
public class LabResultsFragment extends TabFragment implements RequestGroupingListener<Map<HospitalAndDate, List<LabResultItem>>> {
    private final static String TAG = LabResultsFragment.class.getSimpleName();
    /**
     * One formatter, with a three-letter month, a two-digit day and a four-digit year, is shared
     * by the date fields, the group headers and the empty-state text.
     */
    private final static DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");

    private EditText etFromDate;
    private CustomTextView fromDateError;
    private EditText etToDate;
    private CustomTextView toDateError;
    private LinearLayout lvResults;
    private CustomTextView tvNoLabResults;
    private PetProfileListener listener;
    private ViewAnimator vaLabResults;
    private LabResultsRequestGrouping requestGrouping;
    /**
     * Null until the first response arrives; filterAndDisplayResults treats null as nothing to
     * show yet, and onResume uses it to decide whether to fetch again.
     */
    private Map<HospitalAndDate, List<LabResultItem>> groupedResults;

    /**
     * The default range covers the last year: from is midnight one year before creation, and to is
     * the last millisecond of today, so results from today still fall under the strict upper
     * bound.
     */
    private DateTime fromDate = new DateTime().minusYears(1).withTimeAtStartOfDay();
    private DateTime toDate = new DateTime().withTime(23, 59, 59, 999);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lab_results, container, false);
        lvResults = (LinearLayout) view.findViewById(R.id.lv_lab_results);
        vaLabResults = (ViewAnimator) view.findViewById(R.id.va_lab_results);
        etFromDate = (EditText) view.findViewById(R.id.et_from_date);
        fromDateError = (CustomTextView) view.findViewById(R.id.tv_from_date_error);
        etToDate = (EditText) view.findViewById(R.id.et_to_date);
        toDateError = (CustomTextView) view.findViewById(R.id.tv_to_date_error);
        tvNoLabResults = (CustomTextView) view.findViewById(R.id.tv_no_lab_results);
        // Runs after the views are found, because it sets their text and click listeners.
        initUIComponents(null);
        // listener is assigned in onAttach, which Android calls before onCreateView, so the
        // patient is available here.
        requestGrouping = new LabResultsRequestGrouping(getActivity(), this, listener.getPatient().getIdentity());
        requestGrouping.execute();
        tvGatheringInformation = view.findViewById(R.id.tv_gathering_information);
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_lab_results));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupLoadingHintText(tvGatheringInformation);
    }

    @Override
    public void initUIComponents(Patient p){
        etFromDate.setTag(fromDate);
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et = (EditText) v;
                final DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based and Joda's is one-based, so picking the
                        // first month (0) becomes month 1; the new from date is snapped to
                        // midnight.
                        DateTime dt = fromDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).withTimeAtStartOfDay();
                        // toDate sits at 23:59:59.999, so picking the same day as toDate still
                        // passes because midnight comes before it. On failure fromDate is kept and
                        // only the error is shown.
                        if(dt.isBefore(toDate)){
                            // Both errors are cleared because a valid choice also settles an
                            // earlier to-date error.
                            fromDateError.setVisibility(View.GONE);
                            toDateError.setVisibility(View.GONE);
                            et.setError(null);
                            fromDate = dt;
                            et.setText(dtf.print(dt));
                            // Refilters the stored map; no new request is made.
                            filterAndDisplayResults();
                        }
                        else {
                            fromDateError.setVisibility(View.VISIBLE);
                            fromDateError.setText("From date must be before to date!");
                        }
                        // Runs on both paths; on the error path fromDate is unchanged, so the text
                        // stays as it was.
                        updateNoResultsText();
                    }
                }, fromDate.getYear(), fromDate.getMonthOfYear() - 1, fromDate.getDayOfMonth());
                // Shows a calendar in place of the spinners.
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
                final DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Set to the last millisecond of the chosen day so that every result from
                        // that day falls under the strict upper bound in filterAndDisplayResults.
                        DateTime dt = toDate.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).withTime(23, 59, 59, 999);
                        // Picking the same day as fromDate passes, since the end of that day is
                        // after its midnight.
                        if(dt.isAfter(fromDate)){
                            fromDateError.setVisibility(View.GONE);
                            toDateError.setVisibility(View.GONE);
                            et.setError(null);
                            toDate = dt;
                            et.setText(dtf.print(dt));
                            filterAndDisplayResults();
                        }
                        else {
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
        updateNoResultsText();
    }

    private void updateNoResultsText(){
        // Used for the no-results state; it embeds both bounds, so it must be refreshed after each
        // date change.
        tvNoLabResults.setText("No lab results found from " + dtf.print(fromDate) + " to " + dtf.print(toDate));
    }

    @Override
    public void onResponse(Map<HospitalAndDate, List<LabResultItem>> groupedResults) {
        // Kept so that later date changes can refilter without another request.
        this.groupedResults = groupedResults;
        filterAndDisplayResults();
    }

    private void filterAndDisplayResults(){
        // Results have not arrived yet; they are displayed once onResponse is called
        if(groupedResults == null){
            return;
        }
        long start = System.currentTimeMillis();
        // The loading state shows while the rows are rebuilt; the last line replaces it with ready
        // or no_results.
        vaLabResults.setDisplayedChild(LoaderStates.loading);
        int row = 0;
        // Rows are rebuilt from scratch on each call, so narrowing the range removes rows that
        // were shown before.
        lvResults.removeAllViews();
        List<HospitalAndDate> hads = new ArrayList<HospitalAndDate>(groupedResults.keySet());
        // The keys are copied out of the map and sorted with rhs compared to lhs, which reverses
        // HospitalAndDate's natural order.
        Collections.sort(hads, new Comparator<HospitalAndDate>() {
            @Override
            public int compare(HospitalAndDate lhs, HospitalAndDate rhs) {
                // A null rhs counts as equal instead of being dereferenced.
                return rhs != null ? rhs.compareTo(lhs) : 0;
            }
        });
        for(HospitalAndDate had : hads){
            // The from bound is inclusive, so a result stamped exactly at fromDate's midnight is
            // kept; the to bound is strict.
            if(!had.getDateTime().isBefore(fromDate) && had.getDateTime().isBefore(toDate)){
                View labResultRow = getLayoutInflater(null).inflate(R.layout.patient_lab_results_row, null);
                LabResultViewHolder vh = new LabResultViewHolder(labResultRow);

                // row counts the groups already added, so only the first group shown hides its
                // separator.
                if(row == 0){
                    vh.separatorBar.setVisibility(View.GONE);
                }

                vh.tvResultDate.setText(dtf.print(had.getDateTime()));
                // A group with no hospital shows an empty location.
                vh.tvResultLocation.setText(had.getHospital() != null ? had.getHospital().getName() : "");
                // Each test in the group gets its own row, nested inside the group's test list.
                for(LabResultItem labResult : groupedResults.get(had)){
                    View testResultRow = getLayoutInflater(null).inflate(R.layout.test_result_row, null);
                    TestResultViewHolder testResultViewHolder = new TestResultViewHolder(testResultRow);
                    testResultViewHolder.tvTestName.setText(labResult.getLabTest());
                    testResultViewHolder.tvTestResult.setText(LabResultUtil.formatTestResult(labResult.getEvaluation()));
                    testResultViewHolder.tvResultValue.setText(labResult.getLabResult());
                    String labRange = labResult.getLabRange();
                    // The range label and its value are both set each time: shown for a non-blank
                    // range and hidden otherwise.
                    if(!StringUtils.isBlank(labRange)){
                        testResultViewHolder.tvRangeValue.setVisibility(View.VISIBLE);
                        testResultViewHolder.tvRangeText.setVisibility(View.VISIBLE);
                        testResultViewHolder.tvRangeValue.setText(labResult.getLabRange());
                    }
                    else {
                        testResultViewHolder.tvRangeValue.setVisibility(View.GONE);
                        testResultViewHolder.tvRangeText.setVisibility(View.GONE);
                    }
                    vh.lvTestResults.addView(testResultRow);
                }
                lvResults.addView(labResultRow);
                row++;
            }
        }
        Log.i(TAG, (System.currentTimeMillis() - start) + " millis to get display all lab results");
        // Zero rows, whether the map is empty or every group falls outside the range, selects the
        // no-results state.
        vaLabResults.setDisplayedChild(row > 0 ? LoaderStates.ready : LoaderStates.no_results);
    }

    @Override
    public void onError(VolleyError error) {
        // Only the error state is shown; groupedResults keeps whatever it already held.
        vaLabResults.setDisplayedChild(LoaderStates.error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement PetProfileListener, or this cast throws
        // ClassCastException.
        listener = (PetProfileListener) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the field to null lets onResume tell that the request was stopped.
        if(requestGrouping != null){
            requestGrouping.cancel();
            requestGrouping = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the request again if it was stopped before the results arrived.
        if(requestGrouping == null && groupedResults == null){
            vaLabResults.setDisplayedChild(LoaderStates.loading);
            requestGrouping = new LabResultsRequestGrouping(getActivity(), this, listener.getPatient().getIdentity());
            requestGrouping.execute();
        }
    }

    @Override
    public CharSequence getTitle() {
        // The newline splits the tab title over two lines.
        return "Lab\nResults";
    }

    @Override
    public int getSelectedIconId() {
        return R.drawable.icon_lab_results_white;
    }

    @Override
    public int getUnselectedIconId() {
        return R.drawable.icon_lab_results;
    }

    /**
     * Holds the views of one hospital-and-date group; lvTestResults receives that group's test
     * rows.
     */
    class LabResultViewHolder {
        View separatorBar;
        CustomTextView tvResultDate;
        CustomTextView tvResultLocation;
        LinearLayout lvTestResults;

        LabResultViewHolder(View view){
            separatorBar = view.findViewById(R.id.separator_bar);
            tvResultDate = (CustomTextView) view.findViewById(R.id.tv_results_date);
            tvResultLocation = (CustomTextView) view.findViewById(R.id.tv_results_location);
            lvTestResults = (LinearLayout) view.findViewById(R.id.lv_test_results);
        }
    }

    /**
     * Holds the views of one test row inside a group.
     */
    class TestResultViewHolder {
        CustomTextView tvTestName;
        CustomTextView tvTestResult;
        CustomTextView tvResultValue;
        CustomTextView tvRangeText;
        CustomTextView tvRangeValue;

        TestResultViewHolder(View view){
            tvTestName = (CustomTextView) view.findViewById(R.id.tv_test_name);
            tvTestResult = (CustomTextView) view.findViewById(R.id.tv_test_result);
            tvResultValue = (CustomTextView) view.findViewById(R.id.tv_result_value);
            tvRangeText = (CustomTextView) view.findViewById(R.id.tv_range_text);
            tvRangeValue = (CustomTextView) view.findViewById(R.id.tv_range_value);
        }
    }
}
