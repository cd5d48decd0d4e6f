/*
 * Builds the navigation drawer's rows once, in the constructor, and serves them to a list view
 * through the BaseAdapter callbacks. The constructor loads AppSettings from SoltanorDbHelper.
 * buildNavigationList then fills items in this order: a shortcuts header, activity shortcuts that
 * depend on CredentialUtils.isLoggedIn, a connect header, and link rows whose URLs come from those
 * settings. getCount, getItem, getView and isEnabled all read that one list, so the login state is
 * captured when the adapter is constructed.
 */
package com.soltanor.bpht.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.appointments.AppointmentsActivity;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.help.HelpActivity;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.hospital2.HospitalDetailsActivity;
import com.soltanor.bpht.hospital2.HospitalLocatorActivity2;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.login.LoginActivity;
import com.soltanor.bpht.pets.MyPetsActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Populate the Navigation Drawer populated by the Adapter.
 *
 */
public class NavigationAdapter extends BaseAdapter {

    public static final String TAG = NavigationAdapter.class.getSimpleName();
    /**
     * Marker for "no drawer row"; -1 can never be a valid list index.
     */
    public static final int INVALID_POSITION = -1;
    /**
     * Matches Home's index: the shortcuts header takes 0 and Home is added next, at 1.
     */
    public static final int DEFAULT_POSITION = 1;
    /**
     * Rows in display order; a row's index is also its position in the drawer and the id returned
     * by getItemId.
     */
    ArrayList<NavigationItem> items;
    Context context;
    LayoutInflater inflater;
    /**
     * Supplies the URLs that the link rows in the connect section open.
     */
    private AppSettings appSettings;

    public NavigationAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Settings must be loaded before buildNavigationList runs, because the link items read
        // their URLs from appSettings; building the list first would dereference a null
        // appSettings.
        SoltanorDbHelper soltanorDbHelper = SoltanorDbHelper.getInstance(context);
        appSettings = soltanorDbHelper.getAppSettings();
        buildNavigationList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is always the shortcuts header, so it and any negative position yield null
        // instead of an item; positions past the end still throw from ArrayList.get.
        if (position > 0) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which is stable because the list is not reordered after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, using the header layout or the item layout
        // depending on the item.
        NavigationItem navigationItem = items.get(position);
        View view;

        if (navigationItem.isSectionHeader()) {
            view = inflater.inflate(R.layout.drawer_list_header, parent, false);
        } else {
            view = inflater.inflate(R.layout.drawer_list_item, parent, false);

            // we can either use a Bitmap or Drawable ID to populate the images that show in the drawer
            if (navigationItem.getImage() != null) {
                // A Bitmap takes precedence over a drawable id when both are set; with neither,
                // the icon view is set to GONE so the title takes its space.
                ImageView imageView = (ImageView) view.findViewById(R.id.image_child);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(navigationItem.getImage());
            } else if (navigationItem.getImageId() != NavigationItem.NO_IMAGE) {
                ImageView imageView = (ImageView) view.findViewById(R.id.image_child);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(navigationItem.getImageId());
            } else {
                view.findViewById(R.id.image_child).setVisibility(View.GONE);
            }
        }

        // Both layouts must contain a CustomTextView with id text_child, since the title is set
        // here for headers and items alike.
        CustomTextView textView = (CustomTextView) view.findViewById(R.id.text_child);
        textView.setText(navigationItem.getTitle());
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        if (items.get(position).isSectionHeader()) {
            return false;           // section headers are not enabled.
        }
        // Other rows fall back to BaseAdapter, which reports every row as enabled.
        return super.isEnabled(position);
    }

    /**
     * Drops every item that carries a pet GUID. NO_PET_GUID is null, so the equals test passes for
     * any non-null GUID, and only items without a GUID stay. The iterator's own remove is used
     * because removing through the list during the loop would make ArrayList throw
     * ConcurrentModificationException.
     */
    private void removePatients() {
        Iterator<NavigationItem> iter = items.iterator();
        while(iter.hasNext()){
            NavigationItem item = iter.next();
            String petGUID = item.getPetGUID();
            if (petGUID != null && !petGUID.equals(NavigationItem.NO_PET_GUID)) {
                iter.remove();
            }
        }
    }

    /**
     * The order of the add calls is the display order. Each activity item is passed items.size()
     * just before it is added, which equals the index it is about to take. For example, Home gets
     * 1 and, when the user is logged in, Appointments gets 4.
     */
    private void buildNavigationList() {
        items = new ArrayList<>();
        Resources resources = context.getResources();
        NavigationItem navigationItem;

        // Add a section header for the shortcuts list
        navigationItem = new NavigationItem(resources.getString(R.string.nav_header_shortcuts));
        items.add(navigationItem);

        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_home),
                R.drawable.nav_item_home,
                HomeActivity.class,
                items.size());
        items.add(navigationItem);

        // if the user is currently logged in, show the My Pets / My Hospital / Appointments menu items
        if (CredentialUtils.isLoggedIn(context)) {
            navigationItem = new NavigationItem(
                    resources.getString(R.string.nav_item_my_pets),
                    R.drawable.nav_item_my_pets,
                    MyPetsActivity.class,
                    items.size());
            items.add(navigationItem);

            navigationItem = new NavigationItem(
                    resources.getString(R.string.nav_item_my_hospital),
                    R.drawable.nav_item_map,
                    HospitalDetailsActivity.class,
                    items.size());
            // HospitalDetailsActivity receives myHospital=true in the same args Bundle that
            // already holds the item's nav position.
            navigationItem.getArgs().putBoolean("myHospital", true);
            items.add(navigationItem);

            navigationItem = new NavigationItem(
                    resources.getString(R.string.nav_item_appointments),
                    R.drawable.nav_item_appointments,
                    AppointmentsActivity.class,
                    items.size());
            items.add(navigationItem);

        } else {
            // otherwise show the Login / Locations & Appointments / Help menu items
            navigationItem = new NavigationItem(
                    resources.getString(R.string.nav_item_login),
                    R.drawable.nav_item_login,
                    LoginActivity.class,
                    items.size());
            items.add(navigationItem);

            navigationItem = new NavigationItem(
                    resources.getString(R.string.nav_item_locations_appointments),
                    R.drawable.nav_item_map,
                    HospitalLocatorActivity2.class,
                    items.size());
            items.add(navigationItem);

            navigationItem = new NavigationItem(
                    resources.getString(R.string.nav_item_help),
                    R.drawable.nav_item_help,
                    HelpActivity.class,
                    items.size());
            items.add(navigationItem);
        }

        // section header for the Connect list
        navigationItem = new NavigationItem(resources.getString(R.string.nav_header_connect));
        items.add(navigationItem);

        // Each link row gets its own AnalyticsEvent built from string resources: the shared
        // connect category, an action such as social media or site, and a per-row label.
        AnalyticsEvent contactSoltanorEvent = new AnalyticsEvent(resources.getString(R.string.category_connect_soltanor),
                resources.getString(R.string.action_social_media),
                resources.getString(R.string.label_contact_soltanor));
        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_contact),
                R.drawable.icon_nav_contact_soltanor,
                appSettings.getContactSoltanorURL(),
                contactSoltanorEvent
        );
        items.add(navigationItem);

        AnalyticsEvent exploreOWPEvent = new AnalyticsEvent(resources.getString(R.string.category_connect_soltanor),
                resources.getString(R.string.action_site),
                resources.getString(R.string.label_explore_owp));
        // -1 equals NavigationItem.NO_IMAGE, so getView hides this row's icon, the same as for the
        // review row below.
        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_explore_owp),
                -1,     // no image
                appSettings.getExploreOWPURL(),
                exploreOWPEvent
        );
        items.add(navigationItem);

        AnalyticsEvent followFacebookEvent = new AnalyticsEvent(resources.getString(R.string.category_connect_soltanor),
                resources.getString(R.string.action_social_media),
                resources.getString(R.string.label_follow_facebook));
        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_facebook),
                R.drawable.icon_nav_facebook,
                appSettings.getFacebookURL(),
                followFacebookEvent
        );
        items.add(navigationItem);

        AnalyticsEvent followTwitterEvent = new AnalyticsEvent(resources.getString(R.string.category_connect_soltanor),
                resources.getString(R.string.action_social_media),
                resources.getString(R.string.label_follow_twitter));
        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_twitter),
                R.drawable.icon_nav_twitter,
                appSettings.getTwitterURL(),
                followTwitterEvent
        );
        items.add(navigationItem);

        AnalyticsEvent watchYouTubeEvent = new AnalyticsEvent(resources.getString(R.string.category_connect_soltanor),
                resources.getString(R.string.action_social_media),
                resources.getString(R.string.label_watch_youtube));
        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_youtube),
                R.drawable.icon_nav_youtube,
                appSettings.getYoutubeURL(),
                watchYouTubeEvent
        );
        items.add(navigationItem);

        AnalyticsEvent reviewEvent = new AnalyticsEvent(resources.getString(R.string.category_connect_soltanor),
                resources.getString(R.string.action_review),
                resources.getString(R.string.label_review_app));
        navigationItem = new NavigationItem(
                resources.getString(R.string.nav_item_review),
                NavigationItem.NO_IMAGE,
                appSettings.getReviewAppURL(),
                reviewEvent
        );
        items.add(navigationItem);
    }
}
