/*
 * Shows one row per category name in the list passed in. Tapping a row opens Second with that
 * row's position and name in a Bundle under "position" and "cid".
 */
package com.evmerio.birthdaymessages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class Recycategorymain extends RecyclerView.Adapter<Recycategorymain.holder> {
    ArrayList<String> msgid = new ArrayList();
    ArrayList<String> msg = new ArrayList();
    ArrayList<String> image = new ArrayList();
    ArrayList<String> fav = new ArrayList();
    ArrayList<String> cat;
    ArrayList<String> cate;
    Recycatclick adapter2;
    Context context;
    LayoutInflater inflater;
    DataBaseHelper basehelper;
    String msg2, url;

    public Recycategorymain(Context c, ArrayList<String> cat1) {
        cat = cat1;
        Log.e("cat1",""+cat);
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The helper is built on the application context with the database name from resources and
        // the default locale's language code, such as "en".
        basehelper = new DataBaseHelper(context.getApplicationContext(), c.getResources().getString(R.string.dbname), Locale.getDefault().getLanguage());
    }

    @Override
    public holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem, parent, false);
        return new holder(v);

    }

    public class holder extends RecyclerView.ViewHolder {
        public TextView text;
        RelativeLayout parent, listparent;
        LinearLayout listparent1;
        RecyclerView rclview2;

        public holder(View v) {
            super(v);
            parent = v.findViewById(R.id.parent);
            text = v.findViewById(R.id.text);
        }

    }


    @Override
    public void onBindViewHolder(holder holder, final int position) {
        // The label shown and the cid sent on tap both come from cat at the same position, so the
        // row text and the category handed to Second match.
        String category = cat.get(position);
        holder.text.setText(category);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("cid", cat.get(position));
                Intent intent = new Intent(context, Second.class);
                intent.putExtras(bundle);
                // NEW_TASK is set because context can be any Context, and starting an activity
                // from outside an Activity needs it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Row count follows cat, so cat must be non-null once the adapter is attached.
     */
    public int getItemCount() {
        return cat.size();
    }
}
