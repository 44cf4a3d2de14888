package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void signUpStoresClientAndOpensDashboard() throws Exception {
        SignUpAct act = Robolectric.setupActivity(SignUpAct.class);
        type(act, R.id.tietFirstName, "Ann");
        type(act, R.id.tietLastName, "Mwangi");
        type(act, R.id.tietPhone, "254711000001");
        type(act, R.id.tietPassword, "secret");
        type(act, R.id.tietCPassword, "secret");
        act.findViewById(R.id.btnSignUp).performClick();
        Stub.await(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DashboardAct.class.getName(), next.getComponent().getClassName());
        assertEquals("254711000001", PrefManager.getInstance(act).getPhone());

        // The same phone again is refused with the server's msg.
        SignUpAct again = Robolectric.setupActivity(SignUpAct.class);
        type(again, R.id.tietFirstName, "Ben");
        type(again, R.id.tietLastName, "Otieno");
        type(again, R.id.tietPhone, "254711000001");
        type(again, R.id.tietPassword, "x");
        type(again, R.id.tietCPassword, "x");
        again.findViewById(R.id.btnSignUp).performClick();
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Phone number already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInRefusesWrongPasswordAndStoresOnRightOne() throws Exception {
        Stub.call("addclient", "firstname", "Cy", "lastname", "Kim", "phonenumber", "254711000002",
                "password", "right", "cpassword", "right");
        SignInAct act = Robolectric.setupActivity(SignInAct.class);
        type(act, R.id.tietPhone, "254711000002");
        type(act, R.id.tietPassword, "wrong");
        act.findViewById(R.id.btnSignIn).performClick();
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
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
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpRefusesDifferentPasswordsBeforeSending() {
        SignUpAct act = Robolectric.setupActivity(SignUpAct.class);
        type(act, R.id.tietFirstName, "Ann");
        type(act, R.id.tietLastName, "Mwangi");
        type(act, R.id.tietPhone, "254711000004");
        type(act, R.id.tietPassword, "a");
        type(act, R.id.tietCPassword, "b");
        act.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(!act.isFinishing());
    }
}
