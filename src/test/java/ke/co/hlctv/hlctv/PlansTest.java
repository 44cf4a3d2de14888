/*
 * Checks plan selection and payment against Stub's TvServer. Plans are listed in lvSubCats, a
 * row's button opens a dialog whose positive or negative button means pay now or later, and the
 * chosen plan is saved through PrefManager. The pay screen shows the saved plan and the subamount
 * extra and sends a payment that the test reads back from TvServer.paymentRequests.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hlctv.hlctv.pojo.SubCat;
import ke.co.hlctv.hlctv.util.PrefManager;
import stub.TvServer;

/** Plans: listed, subscribed to, then paid now or later; the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    private TvServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can read what it recorded.
        server = Stub.start();
    }

    /**
     * Builds the row's view through the adapter rather than finding it on screen, clicks its
     * tvButton and presses the given dialog button; the wait first needs exactly 3 plans.
     */
    private static Intent subscribe(SubPlansAct act, int row, int button) throws Exception {
        ListView lv = act.findViewById(R.id.lvSubCats);
        Stub.await(() -> lv.getAdapter().getCount() == 3);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.tvButton).performClick();
        Stub.press(button);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void subscribingStoresPlanAndOffersPayNowOrLater() throws Exception {
        Stub.client("254766" + System.nanoTime() % 1000000, false, false);
        SubPlansAct act = Robolectric.setupActivity(SubPlansAct.class);
        // Row 1 is the Monthly plan priced 350; pay now must open payment with that amount, with
        // the plan already saved.
        Intent pay = subscribe(act, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PaySubscriptionAct.class.getName(), pay.getComponent().getClassName());
        assertEquals("350", pay.getStringExtra("subamount"));
        assertEquals("Monthly", PrefManager.getInstance(act).getSubPlan().getCatName());

        SubPlansAct again = Robolectric.setupActivity(SubPlansAct.class);
        // Row 0, Weekly, with pay later must go to the dashboard, finish the plans screen and
        // replace the saved plan.
        Intent later = subscribe(again, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(DashboardAct.class.getName(), later.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("Weekly", PrefManager.getInstance(act).getSubPlan().getCatName());
    }

    @Test
    public void payShowsPlanSendsAmountAndShowsAnswer() throws Exception {
        String uid = Stub.client("254767" + System.nanoTime() % 1000000, true, false);
        // The plan is saved straight through PrefManager so the pay screen has one without passing
        // through the plans list.
        PrefManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .saveSubPlan(new SubCat("SC2", "Monthly", "All videos for a month", "350", "30", "1", "4", "2026-10-01"));
        PaySubscriptionAct act = Robolectric.buildActivity(PaySubscriptionAct.class,
                new Intent().putExtra("subamount", "350")).setup().get();
        assertEquals("Monthly", ((TextView) act.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Kshs 350", ((TextView) act.findViewById(R.id.tvBalance)).getText().toString());

        act.findViewById(R.id.btnPaySub).performClick();
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        // Each payment request is recorded as the uid, a colon and the amount, so uid U1 paying
        // 350 gives U1:350; only the last entry is checked.
        assertEquals(uid + ":350", server.paymentRequests.get(server.paymentRequests.size() - 1));
        assertEquals(DashboardAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // After paying, the dashboard must be started and the latest dialog must report the 350 as
        // not confirmed.
        assertEquals("Payment of KES 350 was not confirmed. Your plan stays unpaid",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        act.findViewById(R.id.tvChPlan).performClick();
        assertEquals(SubPlansAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payWithoutPlanLeadsToPlans() throws Exception {
        Stub.client("254768" + System.nanoTime() % 1000000, false, false);
        // With no saved plan and no subamount extra, pressing pay and Ok must lead to plan
        // selection.
        PaySubscriptionAct act = Robolectric.setupActivity(PaySubscriptionAct.class);
        act.findViewById(R.id.btnPaySub).performClick();
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SubPlansAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
