/*
 * Shows the channel list in a vertical RecyclerView. onCreate first loads the ad settings into
 * NetworkConnection's static fields, then getchannels sends one Volley GET. Volley delivers both
 * listeners on the main thread. The success listener turns the JSON into Canal objects and hands
 * the filled list to CanalAdapter, while the error listener only shows a toast. The action bar's
 * play item opens CustomDialogClass.
 */
package com.ralvira.iptv.russ;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Channel list: fetches the list from the "host" address saved by first and shows each channel as
 * a card. The play button of the action bar opens the player choice.
 */
public class Welcom extends AppCompatActivity {
    /**
     * Per-attempt timeout of the channel request, in milliseconds.
     */
    int socketTimeout = 12000;
    RecyclerView recyclerView;
    private ArrayList<Canal> channels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // CanalAdapter's constructor reads the interstitial id loaded here.
        NetworkConnection.getadscode(this);
        getchannels();
    }

    private void getchannels() {
        String host = getSharedPreferences("config", MODE_PRIVATE).getString("host", "");
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object holding a channels array, and each entry
                            // needs name, logo and stream; other keys such as id or stream_hq are
                            // ignored.
                            JSONArray jArray = new JSONObject(response).getJSONArray("channels");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject object = jArray.getJSONObject(i);
                                channels.add(new Canal(object.getString("name"),
                                        object.getString("logo"), object.getString("stream")));
                            }
                            // The adapter is set once, after the whole array is read. If a key is
                            // missing, getString throws, the catch swallows it, and no list is
                            // shown.
                            recyclerView.setAdapter(new CanalAdapter(Welcom.this, Welcom.this, channels));
                        } catch (Throwable t) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, whether a timeout or an HTTP failure, gives this
                        // same no-connection toast.
                        Toast.makeText(Welcom.this, R.string.First_No_internet_conx,
                                Toast.LENGTH_SHORT).show();
                    }
                });
        // Volley's defaults are one retry and a backoff of 1, so the first try waits 12000 ms and
        // the retry 12000 + 12000 × 1 = 24000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.welcom, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the play item is handled here; other items go to the superclass.
        if (item.getItemId() == R.id.action_play) {
            new CustomDialogClass(this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
