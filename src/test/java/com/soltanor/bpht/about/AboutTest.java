/*
 * Checks the About and Diagnostics screens and the links opened from the home screen against the
 * app settings served by the test server. Each test starts a fresh server in setUp and stops it in
 * tearDown. home() launches to HomeActivity and takes the IntroActivity start that follows off the
 * queue, so the next started intent a test reads is one it caused. The link tests read each
 * ACTION_VIEW intent in turn; one test sets settings values, the other removes or empties them so
 * the string resources are used.
 */
package com.soltanor.bpht.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.AppFlow;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.home.IntroActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** About, Diagnostics, and the legal and Connect links. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Settings keys of the six Connect links, in drawer order; removing all of them forces each
     * link back to its string resource.
     */
    private static final String[] LINKS = {"contactSoltanorURL", "exploreOWPURL", "facebookURL", "twitterURL",
            "youtubeURL", "reviewAppURL"};
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * AppFlow.nextStarted consumes the IntroActivity intent, so opened() later sees only the
     * intents the link taps start.
     */
    private HomeActivity home() {
        HomeActivity home = AppFlow.launchToHome();
        AppFlow.nextStarted(IntroActivity.class);
        return home;
    }

    private static String diagnostics(Activity diagnostics) {
        return ((TextView) diagnostics.findViewById(R.id.tv_diagnostics)).getText().toString();
    }

    @Test
    public void aboutAndItsDiagnostics() {
        HomeActivity home = home();
        AppFlow.pick(home, R.id.view_about);
        AboutActivity about = AppFlow.follow(AboutActivity.class);
        assertEquals("About", about.getActionBar().getTitle().toString());
        assertEquals("Version 2.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(Arrays.asList("Diagnostics"), AppFlow.titles(AppFlow.optionsMenu(about)));

        AppFlow.pick(about, R.id.action_diagnostics);
        DiagnosticsActivity diagnostics = AppFlow.follow(DiagnosticsActivity.class);
        assertEquals("Diagnostics", diagnostics.getActionBar().getTitle().toString());
        String text = diagnostics(diagnostics);
        // The text is anchored at both ends, app version line first and server URL last, while the
        // sign-in line may sit anywhere in between.
        assertTrue(text, text.startsWith("App version: 2.1\n"));
        assertTrue(text, text.contains("Signed in: no\n"));
        assertTrue(text, text.endsWith("Server: " + server.getBaseUrl()));

        // A new DiagnosticsActivity is built after signing in so its text reflects the stored
        // credentials; the three signed-in lines must appear together in that order.
        TestServer.signIn(app);
        text = diagnostics(Robolectric.buildActivity(DiagnosticsActivity.class).setup().get());
        assertTrue(text, text.contains("Signed in: yes\nClient ID: 12345\nSession expired: no\n"));
    }

    /**
     * Takes the next started intent, which must be ACTION_VIEW, and returns its URL; if nothing
     * was started, getAction fails with NullPointerException rather than an assertion.
     */
    private static String opened() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    /** Terms, privacy, then the drawer's Connect rows 6 to 11: the URLs each opens. */
    private List<String> linksOpened(HomeActivity home) {
        List<String> urls = new ArrayList<>();
        AppFlow.pick(home, R.id.view_terms_of_use);
        urls.add(opened());
        AppFlow.pick(home, R.id.view_privacy_policy);
        urls.add(opened());
        // Positions 6 to 11 are six rows, matched in order against the six LINKS keys.
        for (int position = 6; position <= 11; position++) {
            AppFlow.tapDrawerRow(home, position);
            urls.add(opened());
        }
        return urls;
    }

    @Test
    public void linksOpenTheSettingsUrls() {
        // Only tosURL and privacyPolicyURL are overridden; the other six URLs come from the
        // server's own settings data.
        server.getAppSettings().addProperty("tosURL", "https://www.petclinic.example/terms-2026");
        server.getAppSettings().addProperty("privacyPolicyURL", "https://www.petclinic.example/privacy-2026");
        assertEquals(Arrays.asList("https://www.petclinic.example/terms-2026", "https://www.petclinic.example/privacy-2026",
                "https://www.petclinic.example/contact", "https://www.petclinic.example/wellness",
                "https://www.facebook.com/petclinic.example", "https://twitter.com/petclinic_example",
                "https://www.youtube.com/petclinicexample", "https://www.petclinic.example/review"), linksOpened(home()));
    }

    @Test
    public void linksFallBackToDefaultsWhenTheSettingsHoldNone() {
        // Three ways of holding no value: tosURL removed, privacyPolicyURL present but empty, and
        // each Connect key removed; every one must fall back to the R.string resource of the same
        // name.
        server.getAppSettings().remove("tosURL");
        server.getAppSettings().addProperty("privacyPolicyURL", "");
        for (String link : LINKS) {
            server.getAppSettings().remove(link);
        }
        assertEquals(Arrays.asList(app.getString(R.string.tosURL), app.getString(R.string.privacyPolicyURL),
                app.getString(R.string.contactSoltanorURL), app.getString(R.string.exploreOWPURL),
                app.getString(R.string.facebookURL), app.getString(R.string.twitterURL),
                app.getString(R.string.youtubeURL), app.getString(R.string.reviewAppURL)), linksOpened(home()));
    }
}
