/*
 * Builds a row of tabs from a list of TabFragment objects. For each fragment it inflates a tab
 * item into the container, gives the tab a sequential id and maps the tab to its fragment.
 * Clicking any tab repaints every mapped tab as selected or unselected through updateDisplay.
 * updateDisplay fetches a cached ViewHolder, creating one on first use; creating a holder decodes
 * the fragment's two icon bitmaps. After repainting, the click handler begins a transaction on the
 * activity's fragment manager.
 */
package com.soltanor.bpht.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabs {

	private FrameLayout tabContentArea;
	private Map<LinearLayout, TabFragment> tabFragmentMap = new HashMap<LinearLayout, TabFragment>();
	private Map<LinearLayout, ViewHolder> viewHolderMap = new HashMap<LinearLayout, ViewHolder>();
	private LinearLayout tabContainer;

	public FragmentTabs(final Activity context, LayoutInflater inflater, LinearLayout tabContainer, FrameLayout tabContentArea, List<TabFragment> tabFragments) {
		this.tabContainer = tabContainer;
		this.tabContentArea = tabContentArea;
		
		int id = 1;
		for (final TabFragment frag : tabFragments){
			// Inflating with attachToRoot false and then calling addView applies the container's
			// layout params while adding the tab only once.
			final LinearLayout tab = (LinearLayout)inflater.inflate(R.layout.pet_profile_tab_item, tabContainer, false);
			tabContainer.addView(tab);
			// Ids count up from 1 in list order, so three fragments give tabs 1, 2 and 3.
			tab.setId(id++);
			tabFragmentMap.put(tab, frag);
			
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key set of a HashMap has no fixed order. Every tab is repainted against
					// the clicked one, so the final look does not depend on that order.
					for(LinearLayout t : tabFragmentMap.keySet()){
						updateDisplay(context, t, tab, tabFragmentMap.get(t));
					}
					context.getFragmentManager().beginTransaction();
				}
			});
		}
	}
	
	private void updateDisplay(Context context, LinearLayout tab, LinearLayout selectedTab, TabFragment tabFragment){
		ViewHolder vh =  getViewHolder(context, tab, tabFragment);
		// Example: for the clicked tab the background is blue_tertiary, the text is white and the
		// icon animator shows child 1. Every other tab gets a white background, blue_tertiary text
		// and child 0.
		vh.layout.setBackgroundColor(context.getResources().getColor(tab.equals(selectedTab) ? R.color.blue_tertiary : R.color.white));
		vh.tabTitle.setTextColor(context.getResources().getColor(tab.equals(selectedTab) ? R.color.white : R.color.blue_tertiary));
		vh.iconAnimator.setDisplayedChild(tab.equals(selectedTab) ? ICON_STATES.SELECTED.ordinal() : ICON_STATES.UNSELECTED.ordinal());
	}
	
	private ViewHolder getViewHolder(Context context, LinearLayout tab, TabFragment tabFragment){
		ViewHolder vh;
		if (viewHolderMap.containsKey(tab)) vh = viewHolderMap.get(tab);
		else{
			// A holder is first built when a tab is painted, so the icon bitmaps are decoded on
			// the first click rather than when the tab is built. Later clicks reuse the holder.
			vh = new ViewHolder(context, tab, tabFragment);
			viewHolderMap.put(tab, vh);
		}
		return vh;
	}
	
	/**
	 * The ordinals (unselected 0, selected 1) serve as the ViewAnimator's child indices.
	 */
	private static enum ICON_STATES{
		UNSELECTED, SELECTED
	}

	static class ViewHolder {
		CustomTextView tabTitle;
		ImageView unselectedTabIcon;
		ImageView selectedTabIcon;
		ViewAnimator iconAnimator;
		LinearLayout layout;
		
		ViewHolder(Context context, View view, TabFragment tabContent) {
			tabTitle = (CustomTextView)view.findViewById(R.id.tv_tab_name);
			unselectedTabIcon = (ImageView)view.findViewById(R.id.iv_unselected_tab_icon);
			// The icon resource ids come from the TabFragment, and each bitmap is decoded once per
			// holder.
			unselectedTabIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), tabContent.getUnselectedIconId()));
			selectedTabIcon = (ImageView)view.findViewById(R.id.iv_selected_tab_icon);
			selectedTabIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), tabContent.getSelectedIconId()));
			iconAnimator = (ViewAnimator)view.findViewById(R.id.va_tab_icon);
			layout = (LinearLayout) view.findViewById(R.id.layout_pet_tab);
		}
	}
}
