/*
 * Turns a failed Volley request into one message for the user, logs it with the error under
 * Const.TAG and shows it as a short toast on the given context.
 */
package ke.co.hlctv.hlctv.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class Fxns {
    public static void checkErr(Context ctx, VolleyError error) {
        String msg;
        // No-connection and timeout share one message; a null error, or any subclass not tested
        // here, matches no branch and gets the generic text.
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            msg = "Oops! No connection or the server took too long. Please try again";
        } else if (error instanceof AuthFailureError) {
            msg = "Oops! Authentication failed";
        } else if (error instanceof ServerError) {
            msg = "Oops! Server error. Please try again later";
        } else if (error instanceof ParseError) {
            msg = "Oops! Invalid data from the server";
        } else {
            msg = "Oops! Something went wrong. Please try again";
        }
        // Passing the error as the throwable puts its stack trace in the log beside the message.
        Log.e(Const.TAG, msg, error);
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
