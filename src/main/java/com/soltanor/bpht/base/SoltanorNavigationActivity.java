/*
 * Base activity that gives its subclasses a left navigation drawer and a shared options menu.
 * onCreate sets the layout, reads which drawer position this screen stands for and loads app
 * settings, then wires the drawer and its toggle. Tapping a drawer item only records the position
 * and closes the drawer. The navigation itself happens in onDrawerClosed, which either relaunches
 * HomeActivity with the chosen position or opens the item's link. onPause cancels Volley requests
 * tagged with this class's tag, along with any listed background tasks still running.
 */
package com.soltanor.bpht.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.about.AboutActivity;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.dotcom.authentication.SignOutRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.navigation.NavigationAdapter;
import com.soltanor.bpht.navigation.NavigationItem;
import com.soltanor.bpht.settings.SettingsActivity;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(16)
public abstract class SoltanorNavigationActivity extends SoltanorActivity {
	public static final String TAG = SoltanorNavigationActivity.class.getSimpleName();

    /**
     * Read from the launching intent's extras. It names the drawer position this screen represents
     * and defaults to -1 when absent.
     */
    public static final String KEY_ARG_CURRENT_NAV_POSITION = "KEY_ARG_CURRENT_NAV_POSITION";
    /**
     * Extra put on the intent to HomeActivity, naming the drawer position it should open.
     */
    public static final String KEY_ARG_OPEN_NAV_POSITION = "KEY_OPEN_NAV_POSITION";
    
    /**
     * Drawer position tapped but not yet acted on. A value of -1 means no tap is pending, and it
     * is reset to -1 every time the drawer closes.
     */
    private int mSelectedNavigationPosition = -1;
    /**
     * The -1 default never equals a real position, so tapping any item counts as a change of
     * screen.
     */
    private int mCurrentNavigationPosition = -1;

    protected AppSettings appSettings;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected NavigationAdapter mNavigationAdapter;

    private Fragment dashFragment;
    private AsyncTask<Void, Void, Void> petImageWaiter;
    private List<AsyncTask<Void, Void, Void>> imageDownloaders = new ArrayList<AsyncTask<Void, Void, Void>>();
    private Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<Object, Boolean>();
	/**
	 * Set to true in onDrawerOpened and back to false in onDrawerClosed.
	 */
	protected boolean mDrawerOpen = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the drawer views are looked up. A subclass that overrides
        // getLayoutId must still supply drawer_layout and left_drawer.
        setContentView(getLayoutId());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        Bundle args = getIntent().getExtras();
        if (args != null){
            mCurrentNavigationPosition = args.getInt(KEY_ARG_CURRENT_NAV_POSITION, -1);
        }   
        
        // The settings are loaded once here and held in the protected field for subclasses.
        appSettings = SoltanorDbHelper.getInstance(this).getAppSettings();
        
        // The toggle is created here. onPostCreate and onConfigurationChanged call it, so this
        // must run first.
        setupNavigationDrawer();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

	/**
	 * Default layout, which subclasses may override.
	 */
	public int getLayoutId() {
		return R.layout.activity_home;
	}
    
	@Override
    protected void onPause() {
    	super.onPause();
    	// Cancels every request in the shared queue that was tagged with TAG when it was sent.
    	SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
    	VolleyUtil.cancelWait(requestsCompleteMap);
    	for (AsyncTask<Void, Void, Void> imageDownloader: imageDownloaders){
    		// Only tasks that are not null, not already cancelled and not finished are cancelled.
    		// Passing true allows the running thread to be interrupted.
    		if (imageDownloader != null && !imageDownloader.isCancelled() && !imageDownloader.getStatus().equals(AsyncTask.Status.FINISHED)) imageDownloader.cancel(true);
    	}
    	if (petImageWaiter != null && !petImageWaiter.isCancelled() && !petImageWaiter.getStatus().equals(AsyncTask.Status.FINISHED)) petImageWaiter.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.global, menu);
    	// Signed-in users get the authenticated menu items added after the global ones.
    	if (CredentialUtils.isLoggedIn(this)){
    		int menuId = R.menu.home_authenticated;
    		getMenuInflater().inflate(menuId, menu);
    	}
		return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The drawer toggle handles the home button first. If it consumes the click, the switch
        // below is skipped.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            handled = true;
        }else {
            // The intent is final so the sign-out dialog's listener can capture it.
            final Intent openHomeIntent = new Intent(this, HomeActivity.class);
            Bundle b = new Bundle();
            switch (item.getItemId()) {
                case R.id.action_logout:

                    // Sign-out runs only after the user confirms. The dialog is cancelable, and
                    // "No" just dismisses it.
                    new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage("Are you sure you want to sign out?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends a sign-out request with the current token and with
                                    // caching off. It then clears local credentials, returns to
                                    // HomeActivity with CLEAR_TOP and finishes this activity. The
                                    // analytics event is sent last.
                                    SignOutRequest request = new SignOutRequest(CredentialUtils.getToken(SoltanorNavigationActivity.this), TAG);
                                    request.setShouldCache(false);
                                    SoltanorApplication.sendRequest(SoltanorNavigationActivity.this, request);
                                    	CredentialUtils.logout(SoltanorNavigationActivity.this);
                                        openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(openHomeIntent);
                                        finish();
                                        
                                        AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_login), getString(R.string.action_sign_out), getString(R.string.label_sign_out));
                                        AnalyticsUtil.sendEvent(SoltanorNavigationActivity.this, event);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    break;

                case R.id.view_terms_of_use:

                    String tosUrl;
                    try {
                        tosUrl = SoltanorDbHelper.getInstance(this).getAppSettings().getTosURL();
                        // A blank setting falls back to the default terms URL. So does a
                        // NullPointerException, for example when getAppSettings returns null.
                        if (StringUtils.isBlank(tosUrl)) tosUrl = "http://www.soltanor.com/terms";
                    } catch (NullPointerException e) {
                        Log.w(TAG, "There is no terms of use url in app settings -- using default.");
                        tosUrl = "http://www.soltanor.com/terms";
                    }
                    Intent tosIntent = new Intent(Intent.ACTION_VIEW);
                    tosIntent.setData(Uri.parse(tosUrl));
                    startActivity(tosIntent);

                    AnalyticsEvent tosEvent = new AnalyticsEvent(getString(R.string.category_legal), getString(R.string.action_click), getString(R.string.label_tos));
                    AnalyticsUtil.sendEvent(this, tosEvent);
                    break;

                case R.id.view_privacy_policy:
                    String privacyPolicyUrl;
                    try {
                        privacyPolicyUrl = SoltanorDbHelper.getInstance(this).getAppSettings().getPrivacyPolicyURL();
                        // Uses the same fallback rule as the terms link, but the default comes
                        // from a string resource.
                        if (StringUtils.isBlank(privacyPolicyUrl)) privacyPolicyUrl = getString(R.string.privacyPolicyURL);
                    } catch (NullPointerException e) {
                        Log.w(TAG, "There is no privacy policy url in app settings -- using default.");
                        privacyPolicyUrl = getString(R.string.privacyPolicyURL);
                    }
                    Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW);
                    privacyPolicyIntent.setData(Uri.parse(privacyPolicyUrl));
                    startActivity(privacyPolicyIntent);

                    AnalyticsEvent privacyPolicyEvent = new AnalyticsEvent(getString(R.string.category_legal), getString(R.string.action_click), getString(R.string.label_privacy_policy));
                    AnalyticsUtil.sendEvent(this, privacyPolicyEvent);
                    break;
                    
	            case R.id.view_about:
	            	Intent viewAbout = new Intent(this, AboutActivity.class);
	            	startActivity(viewAbout);
	            	
			        AnalyticsEvent aboutEvent = new AnalyticsEvent(getString(R.string.category_legal), getString(R.string.action_click), getString(R.string.label_about));
			        AnalyticsUtil.sendEvent(this, aboutEvent);
			        break;
	            	
	            case R.id.action_settings:
	            	Intent viewSettings = new Intent(this, SettingsActivity.class);
	            	startActivity(viewSettings);
	            	break;
            }
            // For every item the toggle did not consume, the return value is the superclass's
            // result, even when a case above has already acted.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only records the choice. The drawer-close callback decides where to go.
            selectItem(position);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the activity state is restored makes the indicator match the drawer's open
        // or closed state.
        mDrawerToggle.syncState();
    }

    /**
     * Closing the drawer triggers onDrawerClosed, which reads mSelectedNavigationPosition. The
     * position must therefore be stored before closeDrawer is called.
     */
    protected void selectItem(int position) {
        mSelectedNavigationPosition = position;
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    private void setupNavigationDrawer() {
        updateNavigationDrawerAdapter();
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
           
        	public void onDrawerClosed(View view) {
        		mDrawerOpen = false;
               // Example: on screen 2, tapping item 2 does nothing and tapping item 3 navigates.
               // Closing the drawer without a tap leaves the position at -1 and skips navigation.
               if (mSelectedNavigationPosition != -1 && mSelectedNavigationPosition != mCurrentNavigationPosition) {
            	   final NavigationItem item = (NavigationItem) mNavigationAdapter.getItem(mSelectedNavigationPosition);
            	   final Class<?> targetClass = item.getActivityClass();
                   // An item whose activity class differs from this activity's class is routed
                   // through HomeActivity, with the position and the item's own args under
                   // "BUNDLE". Otherwise, an item with a link has that link opened.
                   if (targetClass != null && !SoltanorNavigationActivity.this.getClass().equals(targetClass)) {
                	   Bundle originalArgs = item.getArgs();
                	   Intent openHomeIntent = new Intent(SoltanorNavigationActivity.this, HomeActivity.class);
                	   Bundle b = new Bundle();
                	   b.putInt(KEY_ARG_OPEN_NAV_POSITION, mSelectedNavigationPosition);
                	   b.putBundle("BUNDLE", originalArgs);
                	   openHomeIntent.putExtras(b);
                       // CLEAR_TOP brings an existing HomeActivity in the task to the front and
                       // removes the activities above it.
                       openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       startActivity(openHomeIntent);
                   }else if (item.getLink() != NavigationItem.NO_LINK){
                	   openNavItemLink(item);
                   }
               }
               // Cleared so that a later close without a tap does not navigate again.
               mSelectedNavigationPosition = -1;
            }

            public void onDrawerOpened(View drawerView) {
               mDrawerOpen = true;
            }
        };

        // With the indicator disabled, the action bar shows its regular up icon, but the toggle
        // still handles home clicks.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void updateNavigationDrawerAdapter() {
    	// A new adapter is created on each call. getNavigationAdapter returns whichever one was
    	// installed last.
    	mNavigationAdapter = new NavigationAdapter(this);
        mDrawerList.setAdapter(mNavigationAdapter);
    }
    
    /**
     * Opens the item's link with ACTION_VIEW and then sends the item's own analytics event.
     */
    protected void openNavItemLink(NavigationItem item){
    	String url = item.getLink();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        
        AnalyticsEvent event = item.getEvent();
        AnalyticsUtil.sendEvent(this, event);
    }

	public NavigationAdapter getNavigationAdapter() {
		return mNavigationAdapter;
	}

}
