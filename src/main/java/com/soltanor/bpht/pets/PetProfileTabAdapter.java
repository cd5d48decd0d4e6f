/*
 * Renders one tab row per TabFragment and marks the row at selectedIndex as selected. bindView
 * sets the title, loads both icons through a per-adapter bitmap cache, swaps the background and
 * title colours, and flips the icon animator to the matching child. updateSelected changes the
 * index and triggers a full rebind, so the highlight moves without new views being built.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TabFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetProfileTabAdapter extends BindingAdapter<TabFragment, PetProfileTabAdapter.ViewHolder> {
  // animator contains two views, the index of the selected view is described below
  private enum ICON_STATES {
    /**
     * The ordinals are used as ViewAnimator child indexes: UNSELECTED is 0 and SELECTED is 1, so
     * the layout must declare its children in that order.
     */
    UNSELECTED, SELECTED
  }

  /**
   * Bitmaps are kept for the adapter's lifetime and are never evicted, so each icon resource is
   * decoded at most once however often rows are rebound.
   */
  private Map<Integer, Bitmap> iconsByResourceId = new HashMap<Integer, Bitmap>();
  // selected tab index
  private int selectedIndex = 0;

  public PetProfileTabAdapter(Context context, List<TabFragment> dataList) {
    super(context, dataList);
  }

  @Override
  public View newView(LayoutInflater inflater, int position, ViewGroup container) {
    // Inflating with a null parent means the root's layout_ attributes from the XML are not
    // applied.
    return inflater.inflate(R.layout.pet_profile_tab_item, null);
  }

  @Override
  public ViewHolder buildViewHolder(View view, int position) {
    return new ViewHolder(view);
  }

  @Override
  public void bindView(TabFragment item, int position, View view, ViewHolder vh) {
    vh.tabTitle.setText(item.getTitle());

    vh.selectedTabIcon.setImageBitmap(getIcon(item.getSelectedIconId()));
    vh.unselectedTabIcon.setImageBitmap(getIcon(item.getUnselectedIconId()));
    // The two colours are swapped between background and title. A selected row is blue_tertiary
    // with white text, and an unselected row is white with blue_tertiary text, so the title stays
    // readable in both states.
    vh.layout.setBackgroundColor(getContext().getResources().getColor(
        position == selectedIndex ? R.color.blue_tertiary : R.color.white));
    vh.tabTitle.setTextColor(getContext().getResources().getColor(
        position != selectedIndex ? R.color.blue_tertiary : R.color.white));
    vh.iconAnimator.setDisplayedChild(position == selectedIndex ? ICON_STATES.SELECTED.ordinal()
        : ICON_STATES.UNSELECTED.ordinal());
  }

  /**
   * Because the check uses containsKey, a null result from decodeResource is cached too, and later
   * calls return that null without decoding again.
   */
  private Bitmap getIcon(int resourceId) {
    Bitmap icon;
    if (iconsByResourceId.containsKey(resourceId)) {
      icon = iconsByResourceId.get(resourceId);
    } else {
      icon = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
      iconsByResourceId.put(resourceId, icon);
    }
    return icon;
  }

  /**
   * Refresh tabs with new selection. Notice the highlight and icon change appropriately.
   * @param index newly selected
   */
  public void updateSelected(int index) {
    // No range check is made: an index that matches no position leaves every row drawn unselected.
    selectedIndex = index;
    notifyDataSetChanged();
  }

  /**
   * Looks up each child view once per inflated row. The casts must match the widget types in
   * pet_profile_tab_item.
   */
  static class ViewHolder {
    CustomTextView tabTitle;
    ImageView unselectedTabIcon;
    ImageView selectedTabIcon;
    ViewAnimator iconAnimator;
    LinearLayout layout;

    ViewHolder(View view) {
      tabTitle = (CustomTextView) view.findViewById(R.id.tv_tab_name);
      unselectedTabIcon = (ImageView) view.findViewById(R.id.iv_unselected_tab_icon);
      selectedTabIcon = (ImageView) view.findViewById(R.id.iv_selected_tab_icon);
      iconAnimator = (ViewAnimator) view.findViewById(R.id.va_tab_icon);
      layout = (LinearLayout) view.findViewById(R.id.layout_pet_tab);
    }
  }
}
