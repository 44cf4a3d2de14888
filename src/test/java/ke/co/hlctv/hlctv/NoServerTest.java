/*
 * Signs in with the root URL pointed at a local port where nothing listens, and checks that a
 * progress dialog shows, that Fxns's no-connection message is toasted and that the dialog is then
 * dismissed.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Its own graphics mode gives this class a sandbox of its own, where URLs reads a dead address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoServerTest {

    @Test
    public void signInWithNoServerShowsFxnsToastAndDropsProgress() throws Exception {
        int port;
        // Binding port 0 asks the system for a free port; closing the socket straight away leaves
        // that port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The property is set before the activity is built, so the sign-in request goes to that
        // closed port.
        System.setProperty("hlctv.root_url", "http://127.0.0.1:" + port + "/android/");
        SignInAct act = Robolectric.setupActivity(SignInAct.class);
        ((TextView) act.findViewById(R.id.tietPhone)).setText("254711000009");
        ((TextView) act.findViewById(R.id.tietPassword)).setText("pw");
        act.findViewById(R.id.btnSignIn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Oops! No connection or the server took too long. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }
}
