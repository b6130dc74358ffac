/*
 * Drives the name-on-cake picture grid. Each bound row sizes its image from NameOnCakeActivity.sw
 * and shows a lock overlay, a new-item badge and an ad badge, using flags in
 * NameOnCakeActivity.sharedPreferences. Tapping the lock asks NameOnCakeActivity.rewardedAd to
 * show a rewarded ad keyed by the row position. Tapping the picture marks it seen and opens
 * NameOnCakeSecondActivity. Position 17 is a fixed entry that is never locked and opens an
 * external page instead.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;


public class Recycakemain extends RecyclerView.Adapter<Recycakemain.Holder> {
    Context context;
    private LayoutInflater inflater = null;
    private int[] gimg;
    RecyclerView gv1;
    public static RewardLockAds rewardedAd;
    Activity activity;
    ImageView limage;
    RelativeLayout locklay;
    RelativeLayout lrel;

    /**
     * gimg must hold at least as many entries as NameOnCakeActivity.icon, since getItemCount takes
     * its count from that array while binding indexes gimg.
     */
    public Recycakemain(Context context, int[] images, RecyclerView recyclerView, Activity activity) {
        this.context = context;
        gimg = images;
        inflater = LayoutInflater.from(context);
        gv1 = recyclerView;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nameoncake_grid_list, parent, false);
        return new Holder(v);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        ImageView newcake, ads;
        public RelativeLayout locklayout;

        public Holder(View v) {
            super(v);
            image = v.findViewById(R.id.gridicon);
            newcake = v.findViewById(R.id.newcake);
            ads = v.findViewById(R.id.add1);
            locklayout = v.findViewById(R.id.locklayout);

        }

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The static NameOnCakeActivity.imageView ends up pointing at the image of the row bound
        // last; the size is set square at half of sw, so sw 1080 gives 540 by 540.
        NameOnCakeActivity.imageView = holder.image;
        NameOnCakeActivity.imageView.getLayoutParams().width = (NameOnCakeActivity.sw/2);
        NameOnCakeActivity.imageView.getLayoutParams().height = (NameOnCakeActivity.sw/2);
        holder.image.setImageResource(gimg[position]);
        // Lock flags default to true, so a row stays locked until false is stored under islocked
        // plus its position, which the reward callback in RewardLockAds writes from the same key
        // pieces; position 17 shows unlocked whatever is stored.
        if (NameOnCakeActivity.sharedPreferences.getBoolean(NameOnCakeActivity.islocked+position, true) && position!=17){
            holder.locklayout.setVisibility(View.VISIBLE);
        }else{
            holder.locklayout.setVisibility(View.INVISIBLE);
        }
        // The new badge shows until isadlogo plus the position holds true, which the image tap
        // below stores.
        if (!NameOnCakeActivity.sharedPreferences.getBoolean(NameOnCakeActivity.isadlogo+position, false)) {
            holder.newcake.setVisibility(View.VISIBLE);
        } else {
            holder.newcake.setVisibility(View.GONE);
        }
        if (position==17)
        {
            holder.ads.setVisibility(View.VISIBLE);
        }else{
            holder.ads.setVisibility(View.INVISIBLE);
        }
        holder.locklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                    // The position goes in as the locked item id and islocked as the key prefix,
                    // so an earned reward clears exactly this row's lock flag; any exception while
                    // showing is caught and ignored.
                    NameOnCakeActivity.rewardedAd.showRewardedAd(activity,"Premium_Message",String.valueOf(position), NameOnCakeActivity.islocked,MyApplication.AD_UNIT_ID_REWARDS_Name_On_Birthday_Cake);
               }catch (Exception e){
               }
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // commit writes synchronously, so the seen flag is stored before the next screen
                // starts.
                NameOnCakeActivity.editor1.putBoolean(NameOnCakeActivity.isadlogo+position, true);
                NameOnCakeActivity.editor1.commit();
                if (position==17)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evmerio.birthdaywishes"));
                    context.startActivity(browserIntent);

                }else {
                    Intent intent = new Intent(context, NameOnCakeSecondActivity.class);
                    // The extra is the 1-based position as text, so position 0 sends "1".
                    intent.putExtra("image", "" + (position + 1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.e("onclick", String.valueOf(position + 1));

                    context.startActivity(intent);
                }
            }
        });
    }

    public int getItemCount() {
        return NameOnCakeActivity.icon.length;
    }
}
