package ke.co.hlctv.hlctv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ke.co.hlctv.hlctv.pojo.Client;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;
import stub.TvServer;

/** Test helper: the server stand-in, started once per class loader, and waiting for its answers. */
public final class Stub {
    private static TvServer server;

    private Stub() {}

    /** Starts the stand-in if needed, points URLs at it and forgets the app's stored client. */
    public static TvServer start() throws Exception {
        if (server == null) {
            server = new TvServer(Paths.get("stubs/data.json"));
        }
        // URLs reads the setting once, when it is first used in this class loader.
        System.setProperty("hlctv.root_url", server.rootUrl());
        URLs.SIGN_IN.length();
        // PrefManager keeps the first context it is given; each test has its own application.
        Field f = PrefManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        return server;
    }

    /** Runs the main looper until done holds; Volley answers on it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            Thread.sleep(20);
        }
    }

    /** Posts a form to the stand-in as the app does and returns its answer. */
    public static JSONObject call(String q, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2)
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.rootUrl() + "?q=" + q).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a client with the stand-in, optionally on plan SC2 (paid or not), and stores it as signed in. */
    public static String client(String phone, boolean plan, boolean paid) throws Exception {
        JSONObject d = call("addclient", "firstname", "Ann", "lastname", "Mwangi", "phonenumber", phone,
                "password", "pw", "cpassword", "pw").getJSONObject("data");
        String uid = d.getString("clientUid");
        if (plan) call("subscribeplan", "clientid", uid, "subcatid", "SC2");
        if (paid) server.subscriptions.get(uid).paid = true;
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveClient(new Client(uid,
                d.getString("firstName"), d.getString("lastName"), d.getString("phoneNumber"), d.getString("dateJoined")));
        return uid;
    }

    /** Lays the list out and taps the item at pos. */
    public static void tap(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Waits for a dialog that offers the button which, presses it and runs what it posts. */
    public static void press(int which) throws InterruptedException {
        Button[] b = new Button[1];
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && (b[0] = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which)).getVisibility() == View.VISIBLE);
        b[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
