/*
 * Keeps one Volley request queue per process, built on the first getInstance call and handed to
 * every later caller.
 */
package ke.co.hlctv.hlctv.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The application context is used so the queue does not hold on to whichever activity
        // called first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized stops two simultaneous first calls from building two queues; once the instance
     * exists, the context of later calls is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null)
            mInstance = new MySingleton(context);
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
