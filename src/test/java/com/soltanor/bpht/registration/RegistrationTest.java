/*
 * Runs sign-up from the login screen against the test server: client id, pet questions, then the
 * account form, and finally signing in with the new account. The static helpers are shared with
 * FacebookRegistrationTest: enterClientId, answer and the radio and spinner helpers drive the
 * steps in that order. The registration step fragments live in enum statics, so tearDown replaces
 * them through newProcess after finishing every activity.
 */
package com.soltanor.bpht.registration;

import static com.soltanor.bpht.login.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.login.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        finishAll();
        newProcess();
        server.stop();
    }

    /** The step fragments live in statics for the life of the process; the next test starts as a new process would. */
    static void newProcess() throws Exception {
        // Looks up the nested enum by name and replaces each constant's public fragment field with
        // a fresh instance of the same class. This needs each fragment class to have a public
        // no-argument constructor.
        for (Object screen : Class.forName(RegistrationActivity.class.getName() + "$RegistrationScreen").getEnumConstants()) {
            Field f = screen.getClass().getField("fragment");
            f.set(screen, f.get(screen).getClass().newInstance());
        }
    }

    /** Home → Login → Sign up → client id entered. */
    static RegistrationActivity enterClientId(String clientId) {
        // openLogin, click and follow come from AppFlow. follow returns the activity the click
        // started.
        LoginActivity login = openLogin();
        click(login, R.id.tv_sign_up);
        RegistrationActivity reg = follow(RegistrationActivity.class);
        type(reg, R.id.registrationClientId, clientId);
        click(reg, R.id.layout_btn_enter);
        return reg;
    }

    /**
     * Reads the labels of a radio group in child order. Every child is cast to RadioButton.
     */
    static List<String> texts(Activity a, int groupId) {
        RadioGroup g = (RadioGroup) a.findViewById(groupId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) out.add(((RadioButton) g.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * Checks each child whose label matches. If none matches, the group keeps its previous choice.
     */
    static void check(Activity a, int groupId, String text) {
        RadioGroup g = (RadioGroup) a.findViewById(groupId);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((RadioButton) g.getChildAt(i)).getText().toString().equals(text)) g.check(g.getChildAt(i).getId());
        }
    }

    /** Waits for the pets and species of the client, then answers the questions (Next not yet pressed). */
    static void answer(Activity reg, String pet, String sex, String species, String phone, String zip) {
        // The species options arrive from the server with the client's pets, so checking before
        // they exist would do nothing.
        TestServer.idleUntil(() -> reg.findViewById(R.id.radioWhatSpecies) != null && texts(reg, R.id.radioWhatSpecies).size() > 0);
        check(reg, R.id.radioWhichPet, pet);
        check(reg, R.id.radioWhatSex, sex);
        check(reg, R.id.radioWhatSpecies, species);
        type(reg, R.id.editWhatPhone, phone);
        type(reg, R.id.editWhatZip, zip);
    }

    /**
     * Selects the last item equal to the given text, then idles so selection handlers run. The
     * assertion fails if no item matched.
     */
    static void pick(Activity a, int spinnerId, String item) {
        Spinner s = (Spinner) a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
        }
        idle();
        assertEquals(item, s.getSelectedItem());
    }

    static void fillAccount(Activity reg, String username, String password, String again, String email) {
        // The account form must be both present and shown before typing into it.
        TestServer.idleUntil(() -> reg.findViewById(R.id.registrationUsername) != null && reg.findViewById(R.id.registrationUsername).isShown());
        type(reg, R.id.registrationUsername, username);
        type(reg, R.id.registrationPassword, password);
        type(reg, R.id.registrationReenterPassword, again);
        // Birth date April 12, 1980, which the server stores as date 12, month 4, year 1980.
        pick(reg, R.id.sp_age_month, "Apr");
        pick(reg, R.id.sp_age_day, "12");
        pick(reg, R.id.sp_age_year, "1980");
        pick(reg, R.id.registrationSecurityQuestion, "In what city were you born?");
        type(reg, R.id.registrationAnswer, "Denver");
        type(reg, R.id.registrationEmail, email);
    }

    @Test
    public void newClientRegistersAndThenSignsIn() {
        RegistrationActivity reg = enterClientId("67890");
        answer(reg, "Max", "Neutered Male", "Dog", "0188", "80202");
        // The options are checked after answering, since answer is what waits for them to load.
        assertEquals(Arrays.asList("Max", "Luna"), texts(reg, R.id.radioWhichPet));
        assertEquals(Arrays.asList("Male", "Neutered Male", "Female", "Spayed Female"), texts(reg, R.id.radioWhatSex));
        assertEquals(Arrays.asList("Dog", "Cat", "Bird"), texts(reg, R.id.radioWhatSpecies));
        click(reg, R.id.layout_btn_next);
        fillAccount(reg, "mjones", "s3cret!", "s3cret!", "mary.jones@example.com");
        click(reg, R.id.layout_btn_submit);
        // Waits both for the server to hold the user and for the success step's Continue button.
        TestServer.idleUntil(() -> server.getUser("mjones") != null && reg.findViewById(R.id.layout_btn_continue) != null);

        JsonObject user = server.getUser("mjones");
        assertEquals("67890", user.get("ClientID").getAsString());
        assertEquals("s3cret!", user.get("Password").getAsString());
        assertEquals("In what city were you born?", user.get("SecurityQuestion").getAsString());
        assertEquals(Arrays.asList(12, 4, 1980), Arrays.asList(user.get("BirthDate").getAsInt(), user.get("BirthMonth").getAsInt(),
                user.get("BirthYear").getAsInt()));

        click(reg, R.id.layout_btn_continue);
        HomeActivity home = show(HomeActivity.class, next(HomeActivity.class));
        LoginActivity login = follow(LoginActivity.class);
        // signIn comes from AppFlow. A successful sign-in leads to Home and saves the client id.
        signIn(login, "mjones", "s3cret!");
        next(HomeActivity.class);
        assertEquals("67890", CredentialUtils.getClientId(login));
    }

    /**
     * Returns null for a hidden view, so assertions can tell hidden text from empty text.
     */
    static String shown(Activity a, int id) {
        TextView t = (TextView) a.findViewById(id);
        return t.isShown() ? t.getText().toString() : null;
    }

    @Test
    public void blankUnknownAndRegisteredClientIdsAreRefused() {
        // A blank id is refused on the device. The questions never load, so the pet group does not
        // exist.
        RegistrationActivity reg = enterClientId(" ");
        assertEquals("Please enter your client ID.", ((EditText) reg.findViewById(R.id.registrationClientId)).getError().toString());
        assertNull(reg.findViewById(R.id.radioWhichPet));

        // An unknown id gets the server's refusal, and Next stays hidden.
        type(reg, R.id.registrationClientId, "99999");
        click(reg, R.id.layout_btn_enter);
        TestServer.idleUntil(() -> "We could not find that client ID.".equals(shown(reg, R.id.errorMessage)));
        assertFalse(reg.findViewById(R.id.layout_btn_next).isShown());

        // 12345 is jsmith's client, which already has an account.
        type(reg, R.id.registration_client_id, "12345");
        click(reg, R.id.layout_btn_enter);
        TestServer.idleUntil(() -> "An account already exists for this client ID.".equals(shown(reg, R.id.errorMessage)));

        // A valid id loads Max and Luna and clears the earlier error.
        type(reg, R.id.registration_client_id, "67890");
        click(reg, R.id.layout_btn_enter);
        TestServer.idleUntil(() -> texts(reg, R.id.radioWhichPet).equals(Arrays.asList("Max", "Luna")));
        assertNull(shown(reg, R.id.errorMessage));
    }

    @Test
    public void verificationNeedsEveryAnswerAndAllToMatch() {
        RegistrationActivity reg = enterClientId("67890");
        // The phone is too short and the zip is empty. The phone is reported first, then the zip
        // once the phone is fixed.
        answer(reg, "Luna", "Female", "Cat", "01", "");
        click(reg, R.id.layout_btn_next);
        assertEquals("Please enter the last 4 digits of your phone number!", shown(reg, R.id.radioErrors));
        type(reg, R.id.editWhatPhone, "0111");
        click(reg, R.id.layout_btn_next);
        assertEquals("Please enter your zip!", shown(reg, R.id.radioErrors));
        type(reg, R.id.editWhatZip, "80203");
        // Both device checks pass, so the server compares the answers. It reports the sex and zip
        // mismatches on separate lines.
        click(reg, R.id.layout_btn_next);
        TestServer.idleUntil(() -> shown(reg, R.id.errorMessage) != null);
        assertEquals("The sex does not match our records.\nThe zip code does not match our records.", shown(reg, R.id.errorMessage));

        check(reg, R.id.radioWhatSex, "Spayed Female");
        type(reg, R.id.editWhatZip, "80202");
        ((RadioGroup) reg.findViewById(R.id.radioWhichPet)).clearCheck();
        click(reg, R.id.layout_btn_next);
        assertEquals("Please select a pet!", shown(reg, R.id.radioErrors));
        check(reg, R.id.radioWhichPet, "Luna");
        click(reg, R.id.layout_btn_next);
        TestServer.idleUntil(() -> reg.findViewById(R.id.registrationUsername) != null);
    }

    @Test
    public void accountFieldErrorsAndTakenUsername() {
        RegistrationActivity reg = enterClientId("67890");
        answer(reg, "Max", "Neutered Male", "Dog", "0111", "80202");
        click(reg, R.id.layout_btn_next);
        TestServer.idleUntil(() -> reg.findViewById(R.id.registrationUsername) != null);
        EditText username = (EditText) reg.findViewById(R.id.registrationUsername);
        EditText email = (EditText) reg.findViewById(R.id.registrationEmail);
        // Submitting an empty form sets both the general message and a field error.
        click(reg, R.id.layout_btn_submit);
        assertEquals("Please fill in every field.", shown(reg, R.id.errorMessage));
        assertEquals("This field is required.", username.getError().toString());

        // The passwords pw1 and pw2 differ. The general message stays while the username's field
        // error is cleared.
        fillAccount(reg, "jsmith", "pw1", "pw2", "mary.jones@example.com");
        click(reg, R.id.layout_btn_submit);
        assertEquals("Please fill in every field.", shown(reg, R.id.errorMessage));
        assertNull(username.getError());

        type(reg, R.id.registrationReenterPassword, "pw1");
        // An address with no @ part gets the email field error.
        type(reg, R.id.registrationEmail, "mary.jones");
        click(reg, R.id.layout_btn_submit);
        assertEquals("Please enter a valid email address.", email.getError().toString());

        type(reg, R.id.registrationEmail, "mary.jones@example.com");
        click(reg, R.id.layout_btn_submit);
        // jsmith already exists for client 12345. The server refuses, and the stored user keeps
        // its client id.
        TestServer.idleUntil(() -> "That username is already taken.".equals(shown(reg, R.id.errorMessage)));
        assertEquals("12345", server.getUser("jsmith").get("ClientID").getAsString());

        // back to the questions and on again: the form shows each month once
        reg.onBackPressed();
        idle();
        answer(reg, "Max", "Neutered Male", "Dog", "0111", "80202");
        click(reg, R.id.layout_btn_next);
        TestServer.idleUntil(() -> reg.findViewById(R.id.registrationUsername) != null);
        // Still 13 entries after showing the form a second time, so the months are not added
        // twice.
        assertEquals(13, ((Spinner) reg.findViewById(R.id.sp_age_month)).getCount());
    }
}
