/*
 * Shows the cakes in a two-column grid through Recycakemain and loads the rewarded ad that unlocks
 * locked cakes. onCreate fills static fields: the script typeface, the screen width, the
 * MYPREFERENCE preferences and editor, and the rewarded ad. Each newly created screen overwrites
 * the values the last one left there. A cake's lock state is kept in those preferences under
 * islocked plus its position, and onResume redraws the grid so changes made elsewhere show. Back
 * tries the shared interstitial before leaving.
 */
package com.evmerio.birthdaymessages;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid of cakes to write a name on. Locked cakes open with a rewarded ad; the last tile links to
 * the store.
 */
public class NameOnCakeActivity extends AppCompatActivity {
    static Typeface typeface;
    static ImageView imageView;
    /**
     * Width of the default display in pixels, set in onCreate.
     */
    static int sw;
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor1;
    /**
     * Key prefixes: the position is appended, e.g. "islocked3".
     */
    static final String islocked = "islocked";
    static final String isadlogo = "isadlogo";
    /**
     * Grid positions index this array. Its last entry is the link tile, not a cake.
     */
    static final int[] icon = {R.drawable.cake1, R.drawable.cake2, R.drawable.cake3, R.drawable.cake4, R.drawable.cake5,
            R.drawable.cake6, R.drawable.cake7, R.drawable.cake8, R.drawable.cake9, R.drawable.cake10, R.drawable.cake11,
            R.drawable.cake12, R.drawable.cake13, R.drawable.cake14, R.drawable.cake15, R.drawable.cake16, R.drawable.cake17,
            R.drawable.link_tile};
    static RewardLockAds rewardedAd;
    RecyclerView recyclerView;
    Recycakemain adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nameoncake);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Cookie-Regular.ttf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The title is blanked first because this custom view shows the title text in the script
        // face instead.
        View mCustomView = getLayoutInflater().inflate(R.layout.nameoncake_actionbar_layout, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        TextView mTitleTextView = mCustomView.findViewById(R.id.action_bar_title);
        mTitleTextView.setText(getResources().getString(R.string.nameonbdaycaketitle));
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTypeface(typeface);

        sharedPreferences = getSharedPreferences("MYPREFERENCE", MODE_PRIVATE);
        editor1 = sharedPreferences.edit();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Read once per creation of the screen.
        sw = displayMetrics.widthPixels;

        recyclerView = findViewById(R.id.rclviewcake);
        // Two columns, so positions 0 and 1 share the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new Recycakemain(this, icon, recyclerView, this);
        recyclerView.setAdapter(adapter);

        // A new rewarded ad replaces the static one each time the screen is created.
        rewardedAd = new RewardLockAds();
        // MYPREFERENCE is the same preferences file that holds the islocked keys.
        rewardedAd.loadRewardedAd(this, MyApplication.AD_UNIT_ID_REWARDS_Name_On_Birthday_Cake, "MYPREFERENCE", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Ads_Interstitial.INSTANCE.displayInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads_Interstitial.INSTANCE.adsOnResume(this);
        // A cake unlocked by a reward while away shows unlocked.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ads_Interstitial.INSTANCE.adsOnPause(this);
    }
}
