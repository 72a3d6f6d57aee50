/*
 * Sends a turn registration as a UTF-8 JSON POST on a fresh thread per call, then hands the result
 * to the listener through a Handler on the main looper. Whatever throws inside the thread is
 * caught and printed, so each call ends in exactly one listener call.
 */
package drs.cafeteb.azinandish.ir.DrAhrari;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Talks to the clinic's turn server at the string resource server_url. */
public class ApiService {
    /**
     * Used only to read server_url.
     */
    private Context context;

    public ApiService(Context context) {
        this.context = context;
    }

    /** Posts the request off the main thread; the listener gets the answer's track code, or 0 on failure. */
    public void registerTurn(final JSONObject request, final OnRegisterTurnComplete listener) {
        final String url = context.getString(R.string.server_url);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A reply whose track_code is 0 reaches the listener just as a failure does.
                int track = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(request.toString().getBytes("UTF-8"));
                    out.close();
                    // getInputStream throws on an error status.
                    String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    track = new JSONObject(answer).getInt("track_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed because the anonymous Runnable can capture only
                // effectively final locals, and track is reassigned.
                final int result = track;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRegister(result);
                    }
                });
            }
        }).start();
    }

    public interface OnRegisterTurnComplete {
        void onRegister(int track);
    }
}
