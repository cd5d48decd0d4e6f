package com.soltanor.bpht.home;

import android.os.Bundle;
import android.view.View;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorActivity;

/**
 * The introduction HomeActivity shows once, on the first use of the app while logged out. Its
 * text is in the layout; "Get started" closes it and leaves the user on the home screen.
 */
public class IntroActivity extends SoltanorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.btn_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
