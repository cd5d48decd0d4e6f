/*
 * Navigation activity that shows AboutFragment in the content frame and offers a diagnostics menu
 * action that opens DiagnosticsActivity.
 */
package com.soltanor.bpht.about;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;

public class AboutActivity extends SoltanorNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Fragment fragment = new AboutFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is replaced on every onCreate, including recreation, so any fragment the
        // system restored in content_frame is swapped for a fresh one.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean displayMenu = super.onCreateOptionsMenu(menu);
        
        // Clear the menu
        menu.clear();

        // Add the menu for this fragment
        getMenuInflater().inflate(R.menu.about, menu);
        
        return displayMenu;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_diagnostics:
                Intent viewDiagnostics = new Intent(this, DiagnosticsActivity.class);
                this.startActivity(viewDiagnostics);
                break;
            default:
                break;
        }

        // Every item, including the diagnostics action, is still passed on to the base class,
        // whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
