package com.soltanor.bpht;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltanor.bpht.base.SoltanorActivity;
import com.soltanor.bpht.library.utils.BitmapUtil;

/**
 * The welcome HomeActivity shows once, on the first launch after signing in. It offers to pick a
 * photo for the home background: the picked image comes back to HomeActivity as this activity's
 * OK result, and HomeActivity saves and shows it. "Skip" closes it with no result.
 */
public class FirstLoginActivity extends SoltanorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

        findViewById(R.id.btn_choose_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtil.openPhotosIntent(FirstLoginActivity.this);
            }
        });

        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A picked image is passed on as is. A cancelled picker leaves this screen open, to pick
     * again or skip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
