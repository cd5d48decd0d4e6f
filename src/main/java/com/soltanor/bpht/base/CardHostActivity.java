package com.soltanor.bpht.base;

import android.app.Fragment;
import android.content.Intent;

import com.soltanor.bpht.R;

/**
 * A screen whose card in content_frame starts other activities (the Facebook login, the photo
 * picker) through this activity: their results come here and are handed on to the card shown.
 */
public abstract class CardHostActivity extends SoltanorNavigationActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment card = getFragmentManager().findFragmentById(R.id.content_frame);
        if (card != null) {
            card.onActivityResult(requestCode, resultCode, data);
        }
    }
}
