/*
 * Provides the hospital search bar: an address field and a current-location button that report
 * searches to the host activity through HospitalSearchEntryListener. onAttach requires the
 * activity to implement that interface, and onCreateView fills the field from the
 * KEY_PARAMS_ADDRESS argument. A search action with non-empty text, or a button tap while the
 * shared location listener has a fix, clears the field, hides the keyboard, calls the listener and
 * logs an analytics event. The fragment also pauses and resumes the shared location listener with
 * its own lifecycle.
 */
package com.soltanor.bpht.hospital2;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.library.utils.StringUtils;

public class HospitalSearchFragment extends SoltanorFragment {
    private ImageView btnCurrentLocationSearch;
    private EditText txtAddressSearch;
    private HospitalSearchEntryListener listener;
    /**
     * Initial address from the arguments, used only to fill the field when the view is created.
     */
    private String mAddress;

    public interface HospitalSearchEntryListener {
        void onAddressSearch(String address);
        void onUserLocSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_search, container, false);
        Bundle args = getArguments();

        if(args != null) {
            mAddress = args.getString(HospitalLocatorActivity2.KEY_PARAMS_ADDRESS, null);
        }

        grabUIComponents(view);
        initUIComponents();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast with a RuntimeException, so every later listener call can assume a host
        // callback exists.
        if(!(activity instanceof HospitalSearchEntryListener)) {
            throw new RuntimeException("Activity must be an instance of " + HospitalSearchEntryListener.class.getSimpleName());
        }

        listener = (HospitalSearchEntryListener) activity;
    }

    private void grabUIComponents(View view) {
        this.btnCurrentLocationSearch = (ImageView) view.findViewById(R.id.btn_current_location);
        this.txtAddressSearch = (EditText) view.findViewById(R.id.txt_search_address);
    }

    private void initUIComponents() {
        // Blank or missing arguments show an empty field.
        txtAddressSearch.setText(StringUtils.isBlank(mAddress) ? "" : mAddress);
        txtAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                boolean result = false;

                // Only the keyboard's search action is handled; other actions return false and
                // keep their default behavior.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String zip = txtAddressSearch.getText().toString();

                    if(checkZip(zip)) {
                        // The field is cleared before the callback, and the activity's
                        // performSearch then writes the same text back through setAddressField.
                        view.setText("");

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtAddressSearch.getWindowToken(), 0);

                        listener.onAddressSearch(zip);
                        result = true;

                        AnalyticsEvent event = new AnalyticsEvent(getActivity().getResources().getString(R.string.category_hospital_locator), getActivity().getResources().getString(R.string.action_keyword), zip);
                        AnalyticsUtil.sendEvent(getActivity(), event);
                    }
                }

                return result;
            }
        });
        btnCurrentLocationSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared fix at tap time; without one, the field shows an error and no
                // search starts.
                if(SoltanorApplication.userLocationListener.userLatLon != null){
                    txtAddressSearch.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtAddressSearch.getWindowToken(), 0);
                    listener.onUserLocSearch();

                    AnalyticsEvent event = new AnalyticsEvent(getActivity().getString(R.string.category_hospital_locator), getActivity().getString(R.string.action_find), getActivity().getString(R.string.label_current_location));
                    AnalyticsUtil.sendEvent(getActivity(), event);
                } else {
                    txtAddressSearch.setError("We're currently unable to determine your current location. Try entering your zip!");
                }
            }
        });

    }

    /**
     * Both setters check for a null view because the activity may call them before this fragment's
     * view exists; the first address then comes from the arguments instead.
     */
    public void clearAddressField() {
        if(txtAddressSearch != null) {
            txtAddressSearch.setText("");
        }
    }

    public void setAddressField(String address) {
        if(txtAddressSearch != null) {
            txtAddressSearch.setText(address);
        }
    }

    /**
     * Accepts any non-empty text, not only zip codes: "90210" and "Main St" both pass, while ""
     * returns false, so the editor action is not consumed.
     */
    private boolean checkZip(String zip) {
        boolean isInputValid = false;

        if(zip != null && zip.length() > 0) {
            txtAddressSearch.setText(zip);
            isInputValid = true;
        }

        return isInputValid;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while the screen is hidden; onResume restarts them.
        SoltanorApplication.userLocationListener.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoltanorApplication.userLocationListener.resume();
    }
}
