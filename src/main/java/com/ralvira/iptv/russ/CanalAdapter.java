/*
 * Binds a list of Canal channels to cards that show a numbered name and a Glide-loaded thumbnail,
 * and a tap on either view checks connectivity and then plays that channel's link. Playback goes
 * through begin, which reads the player code and shows an interstitial ad if one is loaded,
 * opening the player only when the ad closes; otherwise it opens the player at once. openInPlayer
 * picks an external video app or the in-app player by that code, and falls back to messagbox when
 * an external app can't be started. An ad counter stored under "nbrads" in the "config"
 * preferences decides when a missing ad is requested again.
 */
package com.ralvira.iptv.russ;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class CanalAdapter extends RecyclerView.Adapter<CanalAdapter.MyViewHolder>{
    /**
     * Looks up the title and thumbnail views once per inflated card, so later binds reuse them
     * without searching the layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail=view.findViewById(R.id.thumbnail);
        }


    }
    /**
     * Starts loading the interstitial right away, so an ad may already be ready by the first tap.
     */
    public CanalAdapter(Activity ac, Context mContext, ArrayList<Canal> album) {
        this.mContext = mContext;
        this.ac=ac;
        this.channels = album;
        mInterstitialAd=new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(NetworkConnection.idintertiel);
        // begin reuses this same request when it reloads the ad.
        adRequest = new AdRequest.Builder().addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);
    }
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing the parent
        // still lets the card's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.journal_card, parent, false);
        return new MyViewHolder(itemView);
    }
    /**
     * Shared between openInPlayer and the install dialog in messagbox, which reuses the intent
     * built for the failed launch.
     */
    Intent i;
    /**
     * Holds code 1 or 2 for an external app, or 3 for the in-app player; begin sets it before each
     * open, and messagbox reads it later to choose its text.
     */
    private int whichplayer;
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The number is 1-based, so position 0 named "A" renders as "A\n-1-".
        holder.title.setText(channels.get(position).getName()+"\n-"+(position+1)+"-");
        // The font is loaded from assets again on every bind.
        Typeface tp=Typeface.createFromAsset(mContext.getAssets(),"sukar.ttf");
        holder.title.setTypeface(tp);
        // Shows a loading drawable while the image loads and the launcher icon if it fails.
        Glide.with(mContext)
                .load(channels.get(position).getLinkimg())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.loading)
                        .error(R.mipmap.ic_launcher))
                .into(holder.thumbnail);

        // The title and the thumbnail get the same handler, with position captured when the card
        // is bound.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, nothing opens and only a toast is shown.
                if(NetworkConnection.getConnection(mContext)){
                    begin(position);
                }
                else
                    Toast.makeText(mContext,R.string.First_No_internet_conx, Toast.LENGTH_SHORT).show();
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkConnection.getConnection(mContext)){
                    begin(position);
                }
                else
                    Toast.makeText(mContext,R.string.First_No_internet_conx, Toast.LENGTH_SHORT).show();            }
        });
    }

    private void begin(final int position) {
        try{
            // If reading the codes throws, whichplayer falls back to 3, the in-app player, so the
            // tap still plays something.
            NetworkConnection.getadscode(mContext);
            whichplayer=NetworkConnection.play;
        }
        catch (Exception e){
            whichplayer=3;
        }
        // When an ad is ready, the counter is advanced and the ad is shown; the player opens only
        // from onAdClosed, so the stream starts after the user dismisses the ad.
        if (mInterstitialAd.isLoaded()) {
            incremcountads();
        mInterstitialAd.show();
            // Each tap replaces the listener, so the link opened is the one from the latest tap.
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    openInPlayer(channels.get(position).getLink());
                }
            });
        }
        else {
            // reload the ad at the start of the counter cycle, otherwise just advance the counter
            if(NetworkConnection.nbrads==2||NetworkConnection.nbrads==0)
                mInterstitialAd.loadAd(adRequest);
            else if(NetworkConnection.nbrads>=1)
                incremcountads();
            openInPlayer(channels.get(position).getLink());
        }

    }

    /**
     * Codes other than 1 to 3 match no case, so nothing starts.
     */
    private void openInPlayer(String videoLink) {
        switch (whichplayer) {
            case 1:
                // The view intent is limited to a single app package. If that app is missing,
                // startActivity throws and messagbox offers its store page. FLAG_ACTIVITY_NEW_TASK
                // is set because mContext may not be an Activity.
                i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(videoLink), "video/*");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.mxtech.videoplayer.ad");
                try {
                    mContext.startActivity(i);
                } catch (Exception e) {
                    messagbox();
                }
                break;
            case 2:
                i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(videoLink), "video/*");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("org.videolan.vlc");
                try {
                    mContext.startActivity(i);
                } catch (Exception e) {
                    messagbox();
                }
                break;
            case 3:
                // Explicit intent to the in-app player class, with the link passed under the
                // "links" extra. There is no catch here, so a launch failure propagates to the
                // caller.
                i=new Intent(mContext,player.class);
                i.setPackage("com.ralvira.tv.france");
                i.putExtra("links", videoLink);
                mContext.startActivity(i);
                break;
        }
    }

    /**
     * Reuses the intent field i from openInPlayer, so it must run only after that method has set
     * i.
     */
    private void messagbox() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        if(whichplayer==1){
            // The wording depends on whichplayer at the moment the dialog is built: 1 gets this
            // text and any other code gets the else text.
            alertDialogBuilder.setMessage("Чтобы каналы работали хорошо, нужно установить mxplayer \n" + "Чтобы каналы работали хорошо, нужно установить");
            alertDialogBuilder.setIcon(R.drawable.ic_mx);
        }
        else {
            alertDialogBuilder.setIcon(R.drawable.ic_vlc);
            alertDialogBuilder.setMessage("Чтобы каналы работали хорошо, вам нужно установить VLC player \n" + "Вы можете изменить игрока в любое время с помощью кнопки воспроизведения в правом верхнем углу экрана.");

        }
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("установить сейчас",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.cancel();
                            if(whichplayer==1)
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            else
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc"));
                            i.setPackage("com.android.vending");
                            mContext.startActivity(i);
                        } catch (Exception ignored) {
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reads the current count from NetworkConnection.nbrads and writes the next value to
     * preferences, wrapping 3 to 0 so the stored value stays within 0 to 3. apply writes
     * asynchronously, and exceptions are swallowed so the ad flow goes on.
     */
    private void incremcountads() {
        try{
            SharedPreferences.Editor editord = mContext  .getSharedPreferences("config",Context.MODE_PRIVATE).edit();
            int n= NetworkConnection.nbrads;
            if(n==3)
                editord.putInt("nbrads",0);
            else
                editord.putInt("nbrads",n+1);
            editord.apply();
        }catch (Exception ignored){
        }
    }
    private void messagemain(){
        try{
            NetworkConnection.getadscode(mContext);
            AlertDialog.Builder myDialog = new AlertDialog.Builder(mContext);
            myDialog.setMessage(NetworkConnection.messages);
            myDialog.setCancelable(true);
            myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog dd = myDialog.create();
            dd.show();
            Button nbutton;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = dd.getWindow();
                nbutton = window.findViewById(android.R.id.button1);
            }
            else
            nbutton = dd.findViewById(android.R.id.button1);
            TextView tv = dd.findViewById(android.R.id.message);
            Typeface font= Typeface.createFromAsset(mContext.getAssets(),"sukar.ttf");
            nbutton.setTypeface(font);
            tv.setTypeface(font);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        }
        catch (Exception e){
            Toast.makeText(mContext, "erroorr", Toast.LENGTH_SHORT).show();
        }


    }

    private void toplaystore(String app) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(app));
            intent.setPackage("com.android.vending");
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            intent.setPackage(null);
            mContext.startActivity(intent);
        }
    }


    /**
     * getItemCount and each bind index into this list, so bound positions always lie below its
     * size.
     */
    private ArrayList<Canal> channels;
    private Activity ac;
    private Context mContext;
    @Override
    public int getItemCount() {
        return channels.size();
    }
}
