/*
 * Fills the player-choice list with one row per label, each showing the label and an icon chosen
 * by the same position. A tap on the label or icon stores that choice and closes the dialog. The
 * value stored under "play" in the "config" preferences is the row position plus one, so rows 0, 1
 * and 2 become codes 1, 2 and 3, the values CanalAdapter.openInPlayer switches on.
 */
package com.ralvira.iptv.russ;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class CustomAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> listOfValues;
    /**
     * Icons are kept in row order and getView reads them by position, so the label list may hold
     * at most three entries or getView throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> listimag;
    Activity ac;
    /**
     * The dialog that shows this list; selectplayer dismisses it once a choice is made.
     */
    Dialog dd;
    public CustomAdapter(Context context,Activity ac,Dialog dd, ArrayList<String> list) {
        this.context = context;
        this.listOfValues = list;
        this.ac=ac;
        listimag=new ArrayList<>();
        listimag.add(R.drawable.ic_mx);
        listimag.add(R.drawable.ic_vlc);
        listimag.add(R.mipmap.ic_launcher_round);
        this.dd=dd;
    }

    @Override
    public int getCount() {
        return listOfValues.size();
    }

    @Override
    public Object getItem(int position) {
        return listOfValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView, so listeners are set
        // afresh on new views each time.
        final View view1 = ac.getLayoutInflater().inflate(R.layout.dialogadapter, null, true);
        final TextView txt=view1.findViewById(R.id.titlelplayerdialog);
        ImageView img= view1.findViewById(R.id.thumbnaildialog);
        RadioButton rd= view1.findViewById(R.id.radiobt);
        img.setImageResource(listimag.get(position));
        txt.setText(listOfValues.get(position));
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectplayer(position +1);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectplayer(position +1);
            }
        });
        return view1;
    }

    /**
     * Writes the code, shows a toast only for codes 1 to 3, commits asynchronously with apply,
     * then closes the dialog.
     */
    private void selectplayer(int i)  {
        SharedPreferences.Editor editor=context.getSharedPreferences("config",Context.MODE_PRIVATE).edit();
        editor.putInt("play",i );
        if(i ==1)
            Toast.makeText(context, "MX PLAYER", Toast.LENGTH_SHORT).show();
        if(i ==2)
            Toast.makeText(context, "VLC PLAYER", Toast.LENGTH_SHORT).show();
        if(i ==3)
            Toast.makeText(context, "Internal Player", Toast.LENGTH_SHORT).show();
        editor.apply();
        dd.dismiss();
    }

    public static class ViewHolder {
        public TextView textView1;
        public ImageView thumbnaildialog;
        public RadioButton radiobt;
    }
}
