/*
 * buildDiagnostics writes a plain-text report, and onResume puts it into tv_diagnostics on every
 * resume. onCreate only sets the layout and a MetaOT Medium action bar title. The report reads
 * live state each time: the active network from ConnectivityManager, the sign-in state and client
 * details from CredentialUtils, and the server base URL from DotComUtil.
 */
package com.soltanor.bpht.about;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorActivity;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;

/**
 * Lists what support asks for when the app misbehaves: app and system versions, the device, the
 * network state, the sign-in state and the server the app talks to.
 */
public class DiagnosticsActivity extends SoltanorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostics);

        SpannableString s = new SpannableString(getString(R.string.activity_diagnostics));
        s.setSpan(new TypefaceSpan(this, "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on every resume, so the network and sign-in state are current.
        TextView tvDiagnostics = (TextView) findViewById(R.id.tv_diagnostics);
        tvDiagnostics.setText(buildDiagnostics());
    }

    private String buildDiagnostics() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which the Network line treats as not connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean loggedIn = CredentialUtils.isLoggedIn(this);

        StringBuilder sb = new StringBuilder();
        sb.append("App version: ").append(SoltanorLibraryApplication.getPackageVersionString()).append('\n');
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        // A connected Wi-Fi network prints "Network: WIFI connected". A null or unconnected
        // network prints "not connected".
        sb.append("Network: ").append(ni != null && ni.isConnected() ? ni.getTypeName() + " connected" : "not connected").append('\n');
        sb.append("Signed in: ").append(loggedIn ? "yes" : "no").append('\n');
        // The client ID and session lines appear only when signed in. A signed-out report has five
        // lines and then the server line.
        if (loggedIn) {
            sb.append("Client ID: ").append(CredentialUtils.getClientId(this)).append('\n');
            sb.append("Session expired: ").append(CredentialUtils.isTokenExpired(this) ? "yes" : "no").append('\n');
        }
        // The server line comes last and has no trailing newline.
        sb.append("Server: ").append(DotComUtil.getBaseUrl());
        return sb.toString();
    }
}
