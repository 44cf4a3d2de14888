/*
 * Drives the sign-up and sign-in screens under Robolectric against Stub, filling fields by view id
 * and clicking buttons as a user would. Each test waits with Stub.await for a finishing activity
 * or a toast, then checks the next started screen and what PrefManager stored. Two tests check
 * that bad input is refused before sending, shown by no dialog appearing.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ke.co.hlctv.hlctv.util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    private static void type(android.app.Activity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    /**
     * Fills every sign-up field with a fixed first and last name and the given phone and
     * passwords, then taps sign up without waiting; each caller waits for the outcome it expects.
     */
    private static SignUpAct signUp(String phone, String pwd, String cpwd) {
        SignUpAct act = Robolectric.setupActivity(SignUpAct.class);
        type(act, R.id.tietFirstName, "Ann");
        type(act, R.id.tietLastName, "Mwangi");
        type(act, R.id.tietPhone, phone);
        type(act, R.id.tietPassword, pwd);
        type(act, R.id.tietCPassword, cpwd);
        act.findViewById(R.id.btnSignUp).performClick();
        return act;
    }

    @Test
    public void signUpStoresClientAndOpensDashboard() throws Exception {
        SignUpAct act = signUp("254711000001", "secret", "secret");
        // The test waits until the activity is finishing before reading the next started screen,
        // which must be the dashboard.
        Stub.await(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DashboardAct.class.getName(), next.getComponent().getClassName());
        assertEquals("254711000001", PrefManager.getInstance(act).getPhone());

        // The same phone again is refused with the server's msg.
        signUp("254711000001", "x", "x");
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Phone number already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInRefusesWrongPasswordAndStoresOnRightOne() throws Exception {
        // The client is registered through Stub.call with the field names a sign-up sends, so this
        // test exercises only the sign-in screen.
        Stub.call("addclient", "firstname", "Cy", "lastname", "Kim", "phonenumber", "254711000002",
                "password", "right", "cpassword", "right");
        SignInAct act = Robolectric.setupActivity(SignInAct.class);
        type(act, R.id.tietPhone, "254711000002");
        type(act, R.id.tietPassword, "wrong");
        act.findViewById(R.id.btnSignIn).performClick();
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        // After the refusal no client uid is stored; the same activity is reused below with only
        // the password retyped.
        assertNull(PrefManager.getInstance(act).getClientUid());

        type(act, R.id.tietPassword, "right");
        act.findViewById(R.id.btnSignIn).performClick();
        Stub.await(act::isFinishing);
        assertEquals(DashboardAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("254711000002", PrefManager.getInstance(act).getPhone());
    }

    @Test
    public void signInMarksEmptyFieldAndSendsNothing() {
        SignInAct act = Robolectric.setupActivity(SignInAct.class);
        type(act, R.id.tietPhone, "254711000003");
        act.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Enter your password", ((TextView) act.findViewById(R.id.tietPassword)).getError().toString());
        // No dialog at all means no progress dialog was shown, which the test takes as no request
        // sent; the empty password is reported on the field itself.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpRefusesDifferentPasswordsBeforeSending() {
        SignUpAct act = signUp("254711000004", "a", "b");
        // The mismatch toast is checked straight after the click with no await, so it must be
        // raised synchronously by the click.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(act.isFinishing());
    }
}
