/*
 * Keeps one tab view highlighted at a time. updateTabDisplay looks up or creates a ViewHolder for
 * the clicked view and paints it as selected: tertiary blue background, white text and the
 * selected icon. It then repaints the previous tab in the reverse colours and records the clicked
 * tab as current. Holders are cached per view, so the child lookups run only the first time a
 * given view is seen.
 */
package com.soltanor.bpht.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;

import java.util.HashMap;
import java.util.Map;

public class FragmentTabDisplayAdapter{
	private Context context;
	private Map<View, ViewHolder> viewHolderMap = new HashMap<View, ViewHolder>();
	private ViewHolder currentTab;

	public FragmentTabDisplayAdapter(Context context) {
		this.context = context;
	}
	
	public void updateTabDisplay(View view){
		final ViewHolder vh = getTabViewHolder(view);
		vh.layout.setBackgroundColor(context.getResources().getColor(R.color.blue_tertiary));
		vh.tabName.setTextColor(context.getResources().getColor(R.color.white));
		vh.iconAnimator.setDisplayedChild(ICON_STATES.selected);
		
		// When the same tab is clicked again it is skipped, so it is not painted selected and then
		// unselected at once. On the first call currentTab is null and there is nothing to reset.
		if (currentTab != null && currentTab != vh){
			currentTab.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			currentTab.tabName.setTextColor(context.getResources().getColor(R.color.blue_tertiary));
			currentTab.iconAnimator.setDisplayedChild(ICON_STATES.unselected);
		}
		currentTab = vh;
	}
	
	private ViewHolder getTabViewHolder(View view){
		ViewHolder vh;
		// Holders are keyed by the View instance. A view that is inflated again gets a new holder,
		// and the old holder stays in the map.
		if (viewHolderMap.containsKey(view)) vh = viewHolderMap.get(view);
		else{
			vh = new ViewHolder(view);
			viewHolderMap.put(view, vh);
		}
		return vh;
	}
	
	class ViewHolder{
		CustomTextView tabName;
		ImageView unselectedIcon;
		ImageView selectedIcon;
		ViewAnimator iconAnimator;
		LinearLayout layout;
		
		public ViewHolder(View view) {
			tabName = (CustomTextView)view.findViewById(R.id.tv_tab_name);
			unselectedIcon = (ImageView)view.findViewById(R.id.iv_unselected_tab_icon);
			selectedIcon = (ImageView)view.findViewById(R.id.iv_selected_tab_icon);
			iconAnimator = (ViewAnimator)view.findViewById(R.id.va_tab_icon);
			layout = (LinearLayout) view.findViewById(R.id.layout_pet_tab);
			// The holder is also stored as the view's tag.
			view.setTag(this);
		}
	}
	
	/**
	 * The ordinals are used as ViewAnimator child indices. Child 0 is shown when a tab is
	 * unselected and child 1 when it is selected.
	 */
	private static enum ICON_STATES{
		UNSELECTED, SELECTED;
		
		private static int selected = SELECTED.ordinal();
		private static int unselected = UNSELECTED.ordinal();
	}
}
