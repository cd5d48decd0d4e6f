/*
 * Holds one drawer row in one of three shapes, chosen by the constructor. A section header has
 * only a title. An activity shortcut has an icon, a target class, a tag and an args Bundle
 * carrying its list position. A link row has an icon, a URL and an AnalyticsEvent. Fields a shape
 * does not set keep their defaults (null, or NO_IMAGE for the icon), so callers tell the shapes
 * apart with isSectionHeader, getActivityClass or getLink. Setters allow later changes such as
 * attaching a Bitmap, which NavigationAdapter shows in preference to imageId.
 */
package com.soltanor.bpht.navigation;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.soltanor.bpht.analytics.AnalyticsEvent;

/**
 * Data structure for an item in the Navigation Drawer.
 *
 */
public class NavigationItem {

    @SuppressWarnings("unused")
    public static final String TAG = NavigationItem.class.getSimpleName();

    /**
     * Icon id meaning none; NavigationAdapter hides the icon view when it sees this value.
     */
    public static final int NO_IMAGE = -1;
    /**
     * NO_FRAGMENT, NO_PET_GUID and NO_LINK are all null, so comparing against them amounts to a
     * null check.
     */
    public static final Class<?> NO_FRAGMENT = null;
    public static final String NO_PET_GUID = null;
    public static final String NO_LINK = null;


    private String title;
    private Bitmap image;
    private int imageId = NO_IMAGE;
    private String link = NO_LINK;
    private AnalyticsEvent event;
    private boolean isSectionHeader;

    // used for Pet items in the Drawer
    private String petGUID = NO_PET_GUID;
    private Class<?> fragmentClass = NO_FRAGMENT;

    // used for starting an Activity from the Drawer
    private Class<?> activityClass = null;

    /**
     * Only the activity constructor creates this Bundle; header and link items keep args null
     * until setArgs is called.
     */
    private Bundle args;
    /**
     * Set by the activity constructor to the target class's simple name, for example
     * "HomeActivity".
     */
    private String tag;

    // constructor for a section header to provide a title
    public NavigationItem(String title) {
        this.title = title;
        isSectionHeader = true;
    }

    // constructor for a list item to provide a title, an icon and the Activity to start
    public NavigationItem(String title, int imageId, Class<?> activityClass, int position) {
        this.title = title;
        isSectionHeader = false;
        this.imageId = imageId;
        this.activityClass = activityClass;
        // activityClass must be non-null here, because getSimpleName is called on it.
        tag = activityClass.getSimpleName();
        this.args = new Bundle();
        // The position is expected to be the item's index in the drawer list; NavigationAdapter
        // passes items.size() just before adding the item.
        args.putInt("KEY_ARG_CURRENT_NAV_POSITION", position);
    }

    // constructor for a list item that opens a link
    public NavigationItem(String title, int imageId, String link, AnalyticsEvent event) {
        this.title = title;
        isSectionHeader = false;
        this.imageId = imageId;
        this.link = link;
        // A link item gets no args Bundle and no tag, so getArgs and getTag return null for it.
        setEvent(event);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    public void setSectionHeader(boolean isSectionHeader) {
        this.isSectionHeader = isSectionHeader;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Accepts only Class<Fragment>, even though the field and the getter are typed Class<?>.
     */
    public void setFragmentClass(Class<Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPetGUID() {
        return petGUID;
    }

    public void setPetGUID(String petGUID) {
        this.petGUID = petGUID;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Bundle getArgs() {
        return args;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public AnalyticsEvent getEvent() {
        return event;
    }

    public void setEvent(AnalyticsEvent event) {
        this.event = event;
    }
}
