/*
 * Robolectric tests of WelcomeAct's first screen. With no stored client, its two buttons start
 * sign-up and sign-in. With a client saved through PrefManager, a newly set-up WelcomeAct starts
 * the dashboard and finishes. Stub.start runs before each test and clears PrefManager's kept
 * instance, so saved clients do not carry over between tests.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ke.co.hlctv.hlctv.pojo.Client;
import ke.co.hlctv.hlctv.util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    @Test
    public void withoutClientOffersSignUpAndSignIn() {
        WelcomeAct act = Robolectric.setupActivity(WelcomeAct.class);
        act.findViewById(R.id.btnCreateAcc).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next assertion
        // sees only what the tvHaveAcc click started.
        assertEquals(SignUpAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.tvHaveAcc).performClick();
        assertEquals(SignInAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedClientGoesToDashboard() {
        WelcomeAct act = Robolectric.setupActivity(WelcomeAct.class);
        PrefManager.getInstance(act).saveClient(new Client("CL9", "Ann", "Mwangi", "254700000009", "2026-12-18"));
        // The client is saved after the first activity exists, so only this second build can see
        // it; setup runs its lifecycle, which is where the redirect must happen.
        ActivityController<WelcomeAct> c = Robolectric.buildActivity(WelcomeAct.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(DashboardAct.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
