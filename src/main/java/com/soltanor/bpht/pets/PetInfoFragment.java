/*
 * Shows one pet's details on a profile tab and loads its appointments and wellness plan in the
 * background. onCreateView looks up all views; then, if the hosting PetProfileActivity already has
 * a patient, initUIComponents fills the static fields from that Patient and starts two loads. A
 * PetInfoRequestGrouping delivers to onResponse or onError, and a wellness plan agreement request
 * delivers to onWellnessPlanAgreementResponse or onWellnessPlanAgreementError. Both handlers match
 * results against mPatient's identity, and check getActivity before touching views, because
 * answers can arrive after the fragment is detached. Both error paths go through the private
 * onError helper and share one on-screen error message.
 */
package com.soltanor.bpht.pets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.appointments.AppointmentStatusCode;
import com.soltanor.bpht.appointments.AppointmentsActivity;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TabFragment;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.Pet;
import com.soltanor.bpht.library.model.WellnessPlanAgreement;
import com.soltanor.bpht.library.petware.agreement.GetWellnessPlanAgreementForPatientListener;
import com.soltanor.bpht.library.petware.agreement.GetWellnessPlanAgreementForPatientParams;
import com.soltanor.bpht.library.petware.agreement.GetWellnessPlanAgreementForPatientRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.DateUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PetInfoFragment extends TabFragment
        implements RequestGroupingListener<List<AppointmentLocationWrapper>>,
        GetWellnessPlanAgreementForPatientListener {

    private static final String TAG = PetInfoFragment.class.getSimpleName();

    private Patient mPatient;

    /**
     * Replaced on each initUIComponents call and cancelled in onPause; null until the first
     * patient is shown.
     */
    private PetInfoRequestGrouping petInfoRequestGrouping;

    // general info components
    private CustomTextView tvSpecies;
    private CustomTextView tvBreed;
    private CustomTextView tvGender;
    private CustomTextView tvColor;
    private CustomTextView tvAge;
    private CustomTextView tvLastVisitDate;

    // miscellaneous info components
    private CustomTextView tvMicrochipTag1;
    private CustomTextView tvMicrochipTag2;
    private CustomTextView tvNationalPetID;
    private CustomTextView tvRegistrationCounty;
    private CustomTextView tvTagNumber;
    private CustomTextView tvVaccineAllergies;
    private CustomTextView tvMedicalAllergies;

    // next appointment components
    private CustomTextView tvLastApptDate;
    private RelativeLayout layoutLastAppt;
    private CustomTextView tvLastApptDash;
    private CustomTextView tvLastApptStatus;
    private CustomTextView appointmentsHeader;
    private View appointmentsDivider;
    private LinearLayout appointmentsListView;
    private CustomTextView errorMessage;
    private ProgressBar appointmentsProgressBar;
    
    //wellness plan components
    private LinearLayout llWellnessPlan;
    private CustomTextView tvPetWellnessPlan;
    private CustomTextView tvPlanType;
    private CustomTextView tvStatus;
    private CustomTextView tvRenewDate;
    private CustomTextView tvLastPaymentDate;
    private CustomTextView tvRenewDateLabel;

    /**
     * Date-only format with abbreviated month, zero-padded day and four-digit year, used for
     * visit, plan and appointment dates, so appointment rows here show no time of day, unlike
     * PetAppointmentsAdapter.
     */
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pet_info, container, false);

        // Views must be looked up before initUIComponents, which writes into them without null
        // checks.
        grabUIComponents(view);

        // The cast requires the host to be a PetProfileActivity; getActivity is null only while
        // the fragment is detached, and then nothing is filled here.
        PetProfileActivity petProfileActivity = (PetProfileActivity) getActivity();
        if (petProfileActivity != null) {
            Patient patient = petProfileActivity.getPatient();
            if (patient != null) {
                initUIComponents(patient);
            }
        }

        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_pet_info));
        return view;
    }

    private void grabUIComponents(View view) {

        llWellnessPlan = (LinearLayout) view.findViewById(R.id.ll_wellness_plan);
        tvRenewDateLabel = (CustomTextView) view.findViewById(R.id.tv_renew_date_label);
        tvLastPaymentDate = (CustomTextView) view.findViewById(R.id.tv_last_payment_date);
        tvPetWellnessPlan = (CustomTextView) view.findViewById(R.id.tv_pet_wellness_plan);
        tvPlanType = (CustomTextView) view.findViewById(R.id.tv_plan_type);
        tvRenewDate = (CustomTextView) view.findViewById(R.id.tv_renew_date);
        tvStatus = (CustomTextView) view.findViewById(R.id.tv_status);
        
        tvLastApptDate = (CustomTextView) view.findViewById(R.id.tv_last_appt_date);
        layoutLastAppt = (RelativeLayout) view.findViewById(R.id.layout_last_appt);
        tvLastApptStatus = (CustomTextView) view.findViewById(R.id.tv_last_appt_status);
        tvSpecies = (CustomTextView) view.findViewById(R.id.tv_species);
        tvBreed = (CustomTextView) view.findViewById(R.id.tv_breed);
        tvGender = (CustomTextView) view.findViewById(R.id.tv_gender);
        tvColor = (CustomTextView) view.findViewById(R.id.tv_color);
        tvAge = (CustomTextView) view.findViewById(R.id.tv_age);
        tvLastVisitDate = (CustomTextView) view.findViewById(R.id.tv_last_visit);

        tvVaccineAllergies = (CustomTextView) view.findViewById(R.id.tv_vaccine_allergies);
        tvMedicalAllergies = (CustomTextView) view.findViewById(R.id.tv_medical_allergies);

        tvMicrochipTag1 = (CustomTextView) view.findViewById(R.id.tv_microchip_tag1);
        tvMicrochipTag2 = (CustomTextView) view.findViewById(R.id.tv_microchip_tag2);
        tvNationalPetID = (CustomTextView) view.findViewById(R.id.tv_national_pet_id);
        tvRegistrationCounty = (CustomTextView) view.findViewById(R.id.tv_registration_county);
        tvTagNumber = (CustomTextView) view.findViewById(R.id.tv_tag_number);

        errorMessage = (CustomTextView) view.findViewById(R.id.tv_error_message);
        tvLastApptDash = (CustomTextView) view.findViewById(R.id.tv_last_appt_dash);
        appointmentsProgressBar = (ProgressBar) view.findViewById(R.id.pb_appointments);
        appointmentsDivider = view.findViewById(R.id.v_appointments_divider);
        appointmentsHeader = (CustomTextView) view.findViewById(R.id.tv_appointments_header);
        appointmentsListView = (LinearLayout) view.findViewById(R.id.ll_appointments);
    }

    /*
     * Initialize the UI Components using the patient passed in.
     */
    @Override
    public void initUIComponents(Patient p) {
        //---saving class level variable for onResponse method----------------------------------//
        mPatient = p;
        
        // Requests start after mPatient is set, because both response handlers compare results
        // against its identity. The grouping is cancelled in onPause, and an earlier one (the
        // patient can load twice) here, so no wait of it is left behind.
        if (petInfoRequestGrouping != null) petInfoRequestGrouping.cancel();
        // The fragment itself is the grouping's listener, so the combined result lands in
        // onResponse and failures land in onError.
        petInfoRequestGrouping = new PetInfoRequestGrouping(getActivity(), this);
        petInfoRequestGrouping.execute();

        // The heading is the pet name, then 's, then the wellness_plan string resource;
        // String.valueOf turns a null name into the word null instead of throwing.
        tvPetWellnessPlan.setText(new StringBuilder(String.valueOf(mPatient.getName())).append("'s ").append(getString(R.string.wellness_plan)).toString());
        if (mPatient.getLastVisitDate() != null){
            
            tvLastApptDate.setText(dtf.print(mPatient.getLastVisitDate()));
            
            // Months.monthsBetween counts whole months only: a visit five months and twenty days
            // ago gives 5. A value of 5 shows Due, 6 or more shows Overdue, and 4 or fewer leaves
            // the dash and status as the layout set them.
            Months monthsBetween = Months.monthsBetween(mPatient.getLastVisitDate(), DateTime.now());
            int monthsSinceLastVisit = monthsBetween.getMonths();
            if (monthsSinceLastVisit >= 5){
                tvLastApptDash.setVisibility(View.VISIBLE);
                tvLastApptStatus.setVisibility(View.VISIBLE);
                if (monthsSinceLastVisit >= 6){
                    tvLastApptStatus.setText("Overdue");
                }else{
                    tvLastApptStatus.setText("Due");
                }
            }
            
        }else{
            // Without a last visit date the whole last-appointment row is hidden rather than
            // showing an empty date.
            layoutLastAppt.setVisibility(View.GONE);
        }
        // These lines dereference species and breed directly, so the patient passed in must carry
        // both; the list adapter's null fallbacks are not repeated here.
        tvSpecies.setText(mPatient.getSpecies().getName());
        tvBreed.setText(mPatient.getBreed().getName());
        tvGender.setText(Pet.Gender.shortCodeToFriendlyName(mPatient.getSexCode()));
        tvColor.setText(mPatient.getColor());
        tvAge.setText(DateUtil.calcDisplayAge(mPatient.getBirthDate()));
        // Here a missing date becomes empty text instead of hiding a row.
        tvLastVisitDate.setText(mPatient.getLastVisitDate() != null ? dtf.print(mPatient.getLastVisitDate()) : "");
        
        tvMicrochipTag1.setText(mPatient.getAVINumber());
        tvMicrochipTag2.setText(mPatient.getMicrochipNumber());
        tvNationalPetID.setText(mPatient.getRabiesTagNumber());
        tvRegistrationCounty.setText(mPatient.getCountyRabiesTagNumber());
        tvTagNumber.setText(mPatient.getCountyRabiesTagNumber());

        // Both allergy flags are booleans, so each field always reads Yes or No.
        tvVaccineAllergies.setText(mPatient.isHasAllergy() ? "Yes" : "No");
        tvMedicalAllergies.setText(mPatient.isHasMedicalAllergy() ? "Yes" : "No");
        
        // Keyed by the patient's identity, which the response handler also matches against; the
        // request carries the stored app settings and the current credential token, and reports
        // back to this fragment.
        GetWellnessPlanAgreementForPatientParams params = new GetWellnessPlanAgreementForPatientParams(mPatient.getIdentity());
        GetWellnessPlanAgreementForPatientRequest request = new GetWellnessPlanAgreementForPatientRequest(
                SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                params, this, CredentialUtils.getToken(getActivity()), TAG);
        SoltanorApplication.sendRequest(getActivity(), request);
    }

    @Override
    public void onWellnessPlanAgreementResponse(List<WellnessPlanAgreement> wellnessPlanAgreements) {

        // Takes the first agreement that belongs to this patient and is active now: its planned
        // start must be strictly before the current time and its planned end strictly after it. If
        // no agreement qualifies, the wellness panel is never made visible here.
        for (WellnessPlanAgreement wellnessPlanAgreement : wellnessPlanAgreements){

            if (wellnessPlanAgreement != null && wellnessPlanAgreement.getPatientID() != null && wellnessPlanAgreement.getPatientID().equals(mPatient.getIdentity()) && wellnessPlanAgreement.getPlannedStartDate().isBefore(new DateTime()) && wellnessPlanAgreement.getPlannedEndDate().isAfter(new DateTime())){

                // When the activity is gone, nothing is shown and the loop does not break, so
                // later matches are checked but also skipped.
                if (getActivity() != null) {
                    // A missing plan and a blank short description both show Unknown as the plan
                    // type.
                    if (wellnessPlanAgreement.getWellnessplan() != null && !StringUtils.isBlank(wellnessPlanAgreement.getWellnessplan().getShortDescription())) {
                        tvPlanType.setText(wellnessPlanAgreement.getWellnessplan().getShortDescription());
                    }else{
                        tvPlanType.setText("Unknown");
                    }
                    llWellnessPlan.setVisibility(View.VISIBLE);
                    tvStatus.setText(wellnessPlanAgreement.getStatusCodeDescription());
                    tvRenewDate.setText(wellnessPlanAgreement.getPlannedEndDate() != null ? dtf.print(wellnessPlanAgreement.getPlannedEndDate()) : "");
                    tvLastPaymentDate.setText(wellnessPlanAgreement.getLastPaymentDate() != null ? dtf.print(wellnessPlanAgreement.getLastPaymentDate()) : "");

                    break;
                }

            }
        }
    }

    @Override
    public void onWellnessPlanAgreementError(VolleyError error) {
        // Shares the appointment error path: it logs with its own prefix but shows the same
        // generic server-communication message.
        onError(error, "Could not load wellness plan!");
    }

    @Override
    public void onResponse(List<AppointmentLocationWrapper> response) {
        // If the fragment is detached, the whole response is dropped, and the progress bar is not
        // hidden either.
        if (getActivity() != null) {
            List<AppointmentLocationWrapper> filteredResults = new ArrayList<AppointmentLocationWrapper>();
            List<Appointment> futureAppointments = new ArrayList<Appointment>();
            
            //---filter for appointments that apply to patient------------------//
            for(AppointmentLocationWrapper alw : response){
                
                // Keeps only appointments for the current patient, and among those collects the
                // ones whose time is after now, for local storage.
                if (alw.getAppointment().getPatient().getIdentity().equals(mPatient.getIdentity())){
                    filteredResults.add(alw);
                    if (alw.getAppointment().getTime().isAfter(new DateTime())){
                        futureAppointments.add(alw.getAppointment());
                    }
                }
            }
            
            //---save future appointments--------------//
            if (futureAppointments.size() > 0){
                // The database write is skipped when no future appointment matched, so an empty
                // list never reaches saveFutureAppointments.
                SoltanorDbHelper.getInstance(getActivity()).saveFutureAppointments(futureAppointments);
            }
            
            //---populate appointments fields---------------------------------//
            if (filteredResults != null && filteredResults.size() > 0) {
                // Clearing first means a repeated response rebuilds the list instead of appending
                // duplicate rows.
                appointmentsListView.removeAllViews();
                View appointmentRow;

                for (final AppointmentLocationWrapper wrapper : filteredResults) {
                    // Each row uses the same layout and text as PetAppointmentsAdapter, but is
                    // built inline into a LinearLayout rather than through an adapter.
                    appointmentRow = getLayoutInflater(null).inflate(R.layout.appointment_list_entry, null);

                    CustomTextView tvApptStatus = (CustomTextView) appointmentRow.findViewById(R.id.tv_appt_status);
                    CustomTextView tvDescription = (CustomTextView) appointmentRow.findViewById(R.id.tv_appt_description);

                    tvApptStatus.setText(AppointmentStatusCode.lookup(wrapper.getAppointment().getStatusCode()).getDisplayText());
                    tvDescription.setText(new StringBuilder(dtf.print(wrapper.getAppointment().getTime()))
                            .append(" at ").append(wrapper.getHospital().getName())
                            .toString());

                    appointmentRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), AppointmentsActivity.class));
                        }
                    });

                    appointmentsListView.addView(appointmentRow);
                }

                // Header, divider and list are made visible only when at least one appointment
                // matched; with none they keep their layout state, and only the spinner goes away.
                appointmentsDivider.setVisibility(View.VISIBLE);
                appointmentsHeader.setVisibility(View.VISIBLE);
                appointmentsListView.setVisibility(View.VISIBLE);
            }

            appointmentsProgressBar.setVisibility(View.GONE);
            
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The shared helper logs and shows the message; the spinner is then dismissed, guarded for
        // a call that comes before onCreateView has set it.
        onError(error, "Could not load appointments!");

        // dismiss progress wheel
        if (appointmentsProgressBar != null) {
            appointmentsProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (petInfoRequestGrouping != null) petInfoRequestGrouping.cancel();
    }

    @Override
    public CharSequence getTitle() {
        // The newline splits the tab label over two lines.
        return "Pet\nInfo";
    }

    @Override
    public int getSelectedIconId() {
        // Icon used while this tab is selected; getUnselectedIconId supplies the other state.
        return R.drawable.icon_pet_info_white;
    }

    @Override
    public int getUnselectedIconId() {
        return R.drawable.icon_pet_info;
    }

    /**
     * Logs the given prefix joined directly to Volley's parsed error text, or the prefix alone
     * when that text is blank; the screen shows a generic string resource, not uiMessage.
     */
    private void onError(VolleyError error, String uiMessage) {
        String volleyErrorMsg = VolleyUtil.parseErrorMessages(error);
        if (!StringUtils.isBlank(volleyErrorMsg)) {
            Log.e(TAG, uiMessage + volleyErrorMsg);
        } else {
            Log.e(TAG, uiMessage);
        }
        // The error view is touched only while attached, because this helper is reached from
        // asynchronous callbacks.
        if (getActivity() != null) {
            errorMessage.setText(getString(R.string.error_server_communication));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

}
