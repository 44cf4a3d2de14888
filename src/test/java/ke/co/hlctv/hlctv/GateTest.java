/*
 * Opens a video from a list and checks where the gate sends the client, by tapping the first row,
 * pressing the dialog's positive button and reading the next started intent. The flags given to
 * Stub.client choose the case: false, false must lead to plan selection and true, false to payment
 * with the amount 350, from the home list or from a category's list.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a video: the server's gate sends a client without a plan to the plans, an unpaid one to payment. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    /** Taps the first row once loaded and presses Ok on the gate's dialog. */
    private static Intent gate(Activity act, RecyclerView rv) throws Exception {
        // The adapter may be null until loaded, so it is checked before its count; the wait ends
        // once at least row 0 exists.
        Stub.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        Stub.tap(rv, 0);
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        return shadowOf(act).getNextStartedActivity();
    }

    private static Intent fromHome() throws Exception {
        DashboardAct act = Robolectric.setupActivity(DashboardAct.class);
        Stub.await(() -> true);
        return gate(act, act.findViewById(R.id.rvVideos));
    }

    @Test
    public void noPlanLeadsToPlans() throws Exception {
        Stub.client("254744" + System.nanoTime() % 1000000, false, false);
        assertEquals(SubPlansAct.class.getName(), fromHome().getComponent().getClassName());
    }

    @Test
    public void unpaidPlanLeadsToPaymentWithAmount() throws Exception {
        Stub.client("254745" + System.nanoTime() % 1000000, true, false);
        Intent next = fromHome();
        assertEquals(PaySubscriptionAct.class.getName(), next.getComponent().getClassName());
        // The amount arrives as a string extra named subamount and is compared as text.
        assertEquals("350", next.getStringExtra("subamount"));
    }

    @Test
    public void unpaidPlanFromCategoryLeadsToPaymentWithAmount() throws Exception {
        Stub.client("254746" + System.nanoTime() % 1000000, true, false);
        // VideosAct is given a category id and name as extras directly instead of reaching it
        // through the category list.
        Intent i = new Intent().putExtra("newsCatId", "NC1").putExtra("newsCatName", "Politics");
        VideosAct act = Robolectric.buildActivity(VideosAct.class, i).setup().get();
        Intent next = gate(act, act.findViewById(R.id.rvVideos));
        assertEquals(PaySubscriptionAct.class.getName(), next.getComponent().getClassName());
        assertEquals("350", next.getStringExtra("subamount"));
    }
}
