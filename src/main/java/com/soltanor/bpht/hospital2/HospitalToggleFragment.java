/*
 * Shows a two-state list/map switch and tells the host activity which view to use through
 * ResultToggleListener. The initial state comes from the KEY_ARG_SHOW_LIST_SELECTED argument. A
 * click calls the listener before switching the ViewAnimator child, and showListSelected lets the
 * activity set the displayed state after it redisplays results. Each click also sends an analytics
 * toggle event.
 */
package com.soltanor.bpht.hospital2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorFragment;

public class HospitalToggleFragment extends SoltanorFragment {
    public static final String KEY_ARG_SHOW_LIST_SELECTED = "KEY_ARG_SHOW_LIST_SELECTED";

    private LinearLayout mButtonMap;
    private LinearLayout mButtonList;
    private ViewAnimator mViewAnimatorButtons;
    private ResultToggleListener mResultToggleListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws if the host does not implement ResultToggleListener, so the click handlers can
        // call it without checks.
        if (activity instanceof ResultToggleListener) {
            mResultToggleListener = (ResultToggleListener) activity;
        } else {
            throw new RuntimeException("Activity must be an instance of "
                    + HospitalClickListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_toggle, container, false);

        grabUIComponents(view);
        initUIComponents(view);

        return view;
    }

    private void grabUIComponents(View view) {
        mButtonMap = (LinearLayout) view.findViewById(R.id.layout_btn_unselected_map);
        mButtonList = (LinearLayout) view.findViewById(R.id.layout_btn_unselected_list);
        mViewAnimatorButtons = (ViewAnimator) view.findViewById(R.id.va_map_list);

        // Without arguments the animator keeps its default first child, the list state; with
        // arguments, a missing flag also means list.
        if(getArguments() != null) {
            if(getArguments().getBoolean(KEY_ARG_SHOW_LIST_SELECTED, true)) {
                mViewAnimatorButtons.setDisplayedChild(ListMapState.LIST_SELECTED_VALUE);
            } else {
                mViewAnimatorButtons.setDisplayedChild(ListMapState.MAP_SELECTED_VALUE);
            }
        }
    }

    private void initUIComponents(View view) {
        mButtonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity redisplays results first and may already call showListSelected with
                // the same state, so setting the child again here is harmless.
                mResultToggleListener.showResultsInMap();
                mViewAnimatorButtons.setDisplayedChild(ListMapState.MAP_SELECTED_VALUE);

                AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_hospital_locator), getString(R.string.action_toggle), getString(R.string.label_map));
                AnalyticsUtil.sendEvent(getActivity(), event);
            }
        });
        mButtonList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResultToggleListener.showResultsInList();
                mViewAnimatorButtons.setDisplayedChild(ListMapState.LIST_SELECTED_VALUE);

                AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_hospital_locator), getString(R.string.action_toggle), getString(R.string.label_list));
                AnalyticsUtil.sendEvent(getActivity(), event);
            }
        });
    }

    /**
     * Called from the activity's showResults to keep the buttons in step with mShowList, including
     * after searches started from the details screen.
     */
    public void showListSelected(boolean isListSelected) {
        if(isListSelected) {
            mViewAnimatorButtons.setDisplayedChild(ListMapState.LIST_SELECTED_VALUE);
        } else {
            mViewAnimatorButtons.setDisplayedChild(ListMapState.MAP_SELECTED_VALUE);
        }
    }

    public interface ResultToggleListener {
        void showResultsInMap();
        void showResultsInList();
    }

    /**
     * Ordinals serve as child indexes of va_map_list, so LIST_SELECTED must stay child 0 and
     * MAP_SELECTED child 1.
     */
    public enum ListMapState {
        LIST_SELECTED,
        MAP_SELECTED;

        public static int LIST_SELECTED_VALUE = LIST_SELECTED.ordinal();
        public static int MAP_SELECTED_VALUE = MAP_SELECTED.ordinal();
    }
}
