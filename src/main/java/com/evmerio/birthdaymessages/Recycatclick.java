/*
 * Adapter for a category's messages mixed with native ad and more-apps rows, where the class of
 * each entry in items sets its row type. Message rows hand creation and binding to an inner
 * Recymaintext built over the message entries alone. A list position is mapped to that adapter's
 * index by counting the message rows above it. The favourite icon is then redrawn here and its
 * click replaced, reading and writing the flag through DataBaseHelper by the message id at the
 * list position. The constructor also writes the category name into the title view.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Second's list: a String item is a message row, a UnifiedNativeAd a native ad row and a HashMap a
 * more-apps row. msg, msgid and fav are parallel to items. Message rows are Recymaintext's rows,
 * built by one Recymaintext over the messages alone, with the favourite icon taken from fav.
 */
public class Recycatclick extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Message rows use 0, which is also the type handed on to Recymaintext.onCreateViewHolder.
     */
    private static final int MESSAGE_TYPE = 0;
    private static final int NATIVE_AD_TYPE = 1;
    private static final int MORE_APPS_TYPE = 2;

    Context context;
    ArrayList<String> fav;
    ArrayList<String> msgid;
    List<Object> items;
    Recymaintext texts;
    DataBaseHelper basehelper;

    /**
     * msg, msgid and fav are read at list positions, so each needs an entry for every item, ad
     * rows included.
     */
    public Recycatclick(Context context, ArrayList<String> cat, ArrayList<String> msg, ArrayList<String> image, ArrayList<String> fav, ArrayList<String> msgid, ArrayList<String> cate, String sop, TextView catnametext, Activity activity, List<Object> items, int sw) {
        this.context = context;
        this.fav = fav;
        this.msgid = msgid;
        this.items = items;
        catnametext.setText(sop);
        basehelper = new DataBaseHelper(context.getApplicationContext(), context.getResources().getString(R.string.dbname), Locale.getDefault().getLanguage());

        // Ad rows are inserted between messages later, so the messages keep their order here and
        // these lists never change.
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> msgs = new ArrayList<>();
        // For example, items [text, ad, text] put msgid 0 and 2 into ids, so Recymaintext's index
        // 1 is list position 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String) {
                ids.add(msgid.get(i));
                msgs.add(msg.get(i));
            }
        }
        // image is read only by Recymaintext's own favourite click, which is replaced below.
        texts = new Recymaintext(context, ids, image, msgs, activity);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            return NATIVE_AD_TYPE;
        } else if (items.get(position) instanceof HashMap) {
            return MORE_APPS_TYPE;
        }
        // Anything that is neither a native ad nor a HashMap, normally a String, is a message row.
        return MESSAGE_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_TYPE) {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_app_install, parent, false);
            // A plain holder is enough because the populated ad view is itemView itself.
            return new RecyclerView.ViewHolder(adView) {
            };
        } else if (viewType == MORE_APPS_TYPE) {
            return new MoreAppsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapps_item, parent, false));
        }
        // Recymaintext inflates the message row, so the holder is its own holder class, which
        // onBindViewHolder casts back.
        return texts.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == NATIVE_AD_TYPE) {
            Ads_BannerAndNativeBanner.populateUnifiedNativeAdView_Banner((UnifiedNativeAd) items.get(position), (UnifiedNativeAdView) holder.itemView);
        } else if (viewType == MORE_APPS_TYPE) {
            bindMoreApps((MoreAppsHolder) holder, (HashMap<String, String>) items.get(position));
        } else {
            // The message index is the number of message rows above this one.
            int index = 0;
            // For example, position 4 with an ad at position 2 counts messages at 0, 1 and 3,
            // giving index 3.
            for (int i = 0; i < position; i++) {
                if (items.get(i) instanceof String) {
                    index++;
                }
            }
            // Recymaintext binds the text and its own favourite click first. The listener set
            // below replaces that click.
            texts.onBindViewHolder((Recymaintext.holder) holder, index);

            // The favourites screen may have unmarked it meanwhile, so the flag is read afresh.
            fav.set(position, basehelper.getFn(msgid.get(position)));
            final ImageView imgfav = ((Recymaintext.holder) holder).imgfav;
            // The flag is a string, and only "1" counts as marked.
            imgfav.setImageResource("1".equals(fav.get(position)) ? R.drawable.ic_markfav : R.drawable.ic_unmarkfav);
            imgfav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles by the cached flag. Unmarking writes 0 and shows a toast, while
                    // marking writes 1 silently. The id must parse as an int.
                    if ("1".equals(fav.get(position))) {
                        basehelper.updateFavorite(0, Integer.parseInt(msgid.get(position)));
                        fav.set(position, "0");
                        imgfav.setImageResource(R.drawable.ic_unmarkfav);
                        Toast.makeText(context, context.getResources().getString(R.string.Unmarked), Toast.LENGTH_LONG).show();
                    } else {
                        basehelper.updateFavorite(1, Integer.parseInt(msgid.get(position)));
                        fav.set(position, "1");
                        imgfav.setImageResource(R.drawable.ic_markfav);
                    }
                }
            });
        }
    }

    /**
     * The icon is a file the more-apps feed saved in the app's files directory. A tap opens the
     * app's store link.
     */
    private void bindMoreApps(MoreAppsHolder holder, final HashMap<String, String> app) {
        // An unreadable icon file leaves the icon empty. The stream is closed either way.
        try (FileInputStream inputStream = new FileInputStream(new File(context.getFilesDir(), app.get("AppIconNames")))) {
            holder.icon.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
            holder.icon.setImageBitmap(null);
        }
        holder.desc.setText(app.get("AppShortDesc"));
        holder.btn.setText(app.get("AppName"));
        // The colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException.
        holder.btn.setBackgroundColor(Color.parseColor(app.get("AppBtnColor")));
        holder.btn.setTextColor(Color.parseColor(app.get("AppBtnTextColor")));
        // One listener serves both the row and its button, so either tap logs the campaign name to
        // Flurry and opens the link.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> moreapp = new HashMap<>();
                moreapp.put("moreapps", app.get("AppCampName"));
                FlurryAgent.logEvent("MoreApps Icon", moreapp);
                // Opened with ACTION_VIEW, so any app that handles the URI can take it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.get("AppLink"))));
            }
        };
        holder.itemView.setOnClickListener(open);
        holder.btn.setOnClickListener(open);
    }

    @Override
    public int getItemCount() {
        // Counts every row, ads and more-apps included.
        return items.size();
    }

    /**
     * Views of the more-apps layout, looked up once per holder.
     */
    public class MoreAppsHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView desc;
        Button btn;

        public MoreAppsHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.moreapps_icon);
            desc = v.findViewById(R.id.moreapps_desc);
            btn = v.findViewById(R.id.moreapps_btn);
        }
    }
}
