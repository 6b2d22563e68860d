/*
 * Shows a title-less dialog that lists three player choices through CustomAdapter, and saves the
 * chosen code under "play" in the "config" preferences before closing. Taps on a row's label or
 * icon are handled in CustomAdapter, while row clicks that reach the list's item listener are
 * handled here. Both paths store position plus one and dismiss the dialog, so either path gives
 * the same code.
 */
package com.ralvira.iptv.russ;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CustomDialogClass extends Dialog {

    public Activity c;
    public Dialog d;
    public ImageButton yes, no;
    private CustomAdapter custom;
    private TextView txt_title;
    private ArrayList<String> item_list;
    private ArrayAdapter<String> adapter;
    String title;
    private String[] link;
    public ListView listView;

    public CustomDialogClass(Activity a) {
        super(a);
        this.c = a;
        // Passing this dialog as d lets CustomAdapter dismiss it after a choice.
        this.d =this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        listView =  findViewById(R.id.list_dial);


        // The label order must match the icon order in CustomAdapter and the codes 1 to 3 that
        // openInPlayer expects.
        item_list = new ArrayList<>();
        item_list.add("MX PLAYER");
        item_list.add("VLC PLAYER");
        item_list.add("игрок по умолчанию");
        custom=new CustomAdapter(getContext(),c,d,item_list);
       listView.setAdapter(custom);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               view.setSelected(true);
                selectplayer(position+1);
            }
        });
    }

    /**
     * Position 0 stores 1, position 1 stores 2 and position 2 stores 3, with apply committing
     * asynchronously just before the dialog is dismissed.
     */
    private void selectplayer(int i)  {
        SharedPreferences.Editor editor=getContext().getSharedPreferences("config",Context.MODE_PRIVATE).edit();
        editor.putInt("play",i );

        if(i ==1)
            Toast.makeText(getContext(), "MX PLAYER", Toast.LENGTH_SHORT).show();
        if(i ==2)
            Toast.makeText(getContext(), "VLC PLAYER", Toast.LENGTH_SHORT).show();
        if(i ==3)
            Toast.makeText(getContext(), "Internal Player", Toast.LENGTH_SHORT).show();
        editor.apply();
        dismiss();
    }


}
