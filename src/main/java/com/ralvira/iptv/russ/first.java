/*
 * Startup screen that downloads a remote configuration and decides where the app goes next.
 * onCreate checks connectivity, then getlocation may ask for the fine-location permission, and
 * every path out of that step calls fetchConfig. fetchConfig extracts a JSON block from the
 * fetched page and stores its identifiers in the "config" SharedPreferences. It then opens Welcom,
 * or shows the update dialog when the remote version differs from the one built in. Any network or
 * parsing failure leads to netlost, whose retry button calls fetchConfig again on the same request
 * queue, while newcanal is a separate fetch that only logs a channel list.
 */
package com.ralvira.iptv.russ;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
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

public class first extends AppCompatActivity {
    /**
     * Intent for Welcom, built in fetchConfig; the Later button in update reuses it, so it must be
     * set before update can run.
     */
    Intent i;
    /**
     * Per-attempt timeout in milliseconds (12 seconds), shared by the config request and the
     * channel request.
     */
    int socketTimeout = 12000;
    /**
     * Filled from the config JSON by fetchConfig; this field and the next four are also saved to
     * the "config" preferences.
     */
    private String intielid;
    private String BannerId;
    private String intertielId;
    private String host;
    private String autorise;
    private String version;
    private int forceupdate;
    private int uptype;
    private String messages;
    TextView resulttext;
    String resultate;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without connectivity the config fetch is skipped and the retry dialog is shown instead.
        if (NetworkConnection.getConnection(first.this)) {
            getlocation();
        } else {
              netlost();
        }

    }

    /**************************************************/
    //demande la premession pour le GPS
    public void getlocation() {
        // Below API 23 permissions are granted at install time, so there is nothing to ask and the
        // config fetch starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                askLocationPermission();
            } else {
                fetchConfig();
            }
        } else {
            fetchConfig();
        }
    }

    //affiche une fenetre pour demander la permission GPS
    private void askLocationPermission() {
        // The dialog cannot be dismissed by back or outside taps, so startup continues only
        // through one of its two buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gpss)
                .setCancelable(false)
                .setPositiveButton(R.string.yesgps, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        // Request code 1 must match the case in onRequestPermissionsResult, which
                        // then calls fetchConfig whatever the answer.
                        ActivityCompat.requestPermissions(first.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                })
                .setNegativeButton(R.string.First_Exit, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        fetchConfig();
                    }
                });
        final AlertDialog alert = builder.create();

        alert.show();
        // These lookups must come after show(), because the dialog's button and message views are
        // only created when it is shown and would be null before that.
        Button b1 = alert.getWindow().findViewById(android.R.id.button1);
        Button b2 = alert.getWindow().findViewById(android.R.id.button2);

        TextView mess = alert.findViewById(android.R.id.message);

        // The font is loaded from the app's assets each time this dialog is built.
        Typeface font = Typeface.createFromAsset(getAssets(), "sukar.ttf");

        b1.setTypeface(font);
        b2.setTypeface(font);
        mess.setTypeface(font);
        mess.setGravity(Gravity.CENTER);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both outcomes call fetchConfig, so denying the permission does not stop startup.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    fetchConfig();

                } else {

                    fetchConfig();
                }
                return;
            }
        }
    }

    //Fonction central du app
    public void fetchConfig() {
        // One request queue serves every call, including each retry from netlost.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The response is taken as plain text, and the JSON is cut out of it in the listener.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://config-host.example/2019/02/russ-tv-20.html" + "?query=JavaScript",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                           // On success connectivity is checked again; if it now reports none, the
                           // response is ignored and the retry dialog appears.
                           if (response != null) {
                             if (NetworkConnection.getConnection(getApplicationContext())) {
                            try {
                                // The config JSON sits after the second "#JSON#" marker. For
                                // "a#JSON#b#JSON#{...}", parts[2] is "{...}". With fewer than two
                                // markers parts[2] throws, and the catch below shows the
                                // no-network dialog, whose retry fetches again.
                                String parts[] = response.split("#JSON#");

                                // Logs the raw JSON block before it is parsed.
                                Log.d("fennec22",parts[2]);

                            // Every key read below is required. A missing key throws
                            // JSONException, which skips both saving and navigation and ends in
                            // the no-network dialog.
                            JSONObject json = new JSONObject(parts[2].trim());
                            version = json.getString("version");
                            forceupdate = json.getInt("forceupdate");
                            uptype = json.getInt("uptype");
                            intielid = json.getString("intielid");
                            BannerId = json.getString("BannerId");
                            intertielId = json.getString("intertielId");
                            host = json.getString("host");
                            autorise = json.getString("autorise");
                            resultate = parts[2];
                            // Only these five values persist; version, forceupdate and uptype stay
                            // in fields for this run only.
                            SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("intielid", intielid);
                            editor.putString("BannerId", BannerId);
                            editor.putString("intertielId", intertielId);
                            editor.putString("host", host);
                            // Each '#' in autorise is stored as '='; for example "ab#cd" is saved
                            // as "ab=cd".
                            editor.putString("autorise", autorise.replaceAll("#", "="));
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so Welcom can read the values right away.
                            editor.apply();
                            i = new Intent(first.this, Welcom.class);
                            // NEW_TASK with CLEAR_TASK starts Welcom as the root of a fresh task
                            // and removes this screen, so back does not return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // When the versions match, Welcom opens at once; otherwise update
                            // offers the store and either Later or Exit.
                            if (!testupdate(version)) {
                                startActivity(i);
                            } else {
                                update(forceupdate);
                            }

                        } catch (Throwable t) {
                            netlost();
                        }
                            }else {
                                 netlost();
                             }

                    }}

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Volley calls this when the attempts run out or the server answers
                            // with an error; a short toast comes before the retry dialog.
                            Toast.makeText(first.this, R.string.First_No_internet_conx,
                                    Toast.LENGTH_SHORT).show();
                            netlost();
                        }catch (Exception e){
                        }

                    }

                });
        // Each attempt waits socketTimeout milliseconds, using Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    //fct le controle des mise a jour
    private void update(int forcemaj) {
        // The update dialog cannot be cancelled, so the user must press one of its buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.First_message_update);
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.First_update,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        openStore();
                    }
                });
        // A forcemaj of 0 offers Later, which continues to Welcom through the intent saved in i;
        // any other value, negative included, leaves only update or exit.
        if (forcemaj == 0) {
            builder.setNegativeButton(R.string.First_Later,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            startActivity(i);
                        }
                    });
        } else {
            builder.setNegativeButton(R.string.First_Exit,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // finish() closes this activity and System.exit(0) then ends the whole
                            // process.
                            finish();
                            System.exit(0);
                        }
                    });

        }
        builder.create().show();
    }

    //fct redercitione pour la PlayStor
    private void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // The web address is set before the package so that, if the Play Store app is missing,
            // the same intent can be sent again without a package to any app that handles it.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + getApplicationContext().getPackageName()));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent.setPackage(null);
            startActivity(intent);

        }
    }

    //pour les longue chaine string
    private void longlog(String TAG, String s) {
        int maxlog = 1000;
        // Splits s into pieces of at most 1000 characters so each fits one log entry; for 2500
        // characters the loop runs i = 0, 1, 2 and logs [0,1000), [1000,2000) and [2000,2500).
        for (int i = 0; i <= s.length() / maxlog; i++) {
            int start = i * maxlog;
            int end = (i + 1) * maxlog;
            end = end > s.length() ? s.length() : end;
            Log.d(TAG, s.substring(start, end));
        }

    }

    //test des mise a jours bas√© par la version de l'application
    private boolean testupdate(String versionu) {
        // The app's own version is fixed here. Any remote string that is not exactly "2.0", such
        // as "1.9" or "2.0 ", counts as an update, since only equality is tested.
        String version = "2.0";
        return !versionu.equals(version);
    }

    //si la reseaux est coupee
    private void netlost() {
        // The dialog cannot be cancelled; it ends only through retry, exit or Wi-Fi settings.
        // Retry calls fetchConfig, which brings this dialog back if it fails again.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.First_No_internet_conx);
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.First_Try_again,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        fetchConfig();
                    }
                });
        builder.setNegativeButton(R.string.First_Exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                         System.exit(0);
                    }
                });
        builder.setNeutralButton(R.string.First_Setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Opens the system screen for choosing a Wi-Fi network.
                        startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                    }
                });
        builder.create().show();
    }

    //lors de la continuitee de lapplication
    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Fetches the channel list on a new request queue of its own and only writes it to the log;
     * request errors are ignored.
     */
    public void newcanal(){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://channels-source.example/andr/chas-online-json.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                // Each channel adds a line "\nid name logo stream stream_hq "; for
                                // one channel with id 1 and name A, the text starts "\n1 A ". A
                                // missing field in any channel throws, and the empty catch drops
                                // the whole list unlogged.
                                String newList = "";
                                JSONObject Jobject = new JSONObject(response);
                                JSONArray jArray = Jobject.getJSONArray("channels");

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject object = jArray.getJSONObject(i);

                                    newList+= "\n"+object.getString("id")+" "+
                                            object.getString("name")+" "+
                                            object.getString("logo")+" "+
                                            object.getString("stream")+" "+
                                            object.getString("stream_hq")+" ";
                                }
                                // longlog splits the text because a single log entry holds only
                                // limited length.
                                longlog("listar",newList);


                            } catch (Throwable t) {

                            }


                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
