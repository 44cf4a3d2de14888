package ke.co.hlctv.hlctv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.TvServer;

/** Test helper: the server stand-in, started once per class loader, and waiting for its answers. */
public final class Stub {
    private static TvServer server;

    private Stub() {}

    /** Starts the stand-in if needed, points URLs at it and forgets the app's stored client. */
    public static TvServer start() throws Exception {
        if (server == null) {
            server = new TvServer(Paths.get("stubs/data.json"));
            System.setProperty("hlctv.root_url", server.rootUrl());
        }
        // PrefManager keeps the first context it is given; each test has its own application.
        Field f = ke.co.hlctv.hlctv.util.PrefManager.class.getDeclaredField("mInstance");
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
}
