/*
 * Lists the messages marked as favourite, read from the database in the device language and shown
 * in Recymaintext rows. Back, from the key or the up arrow, sets backpressed, tries the shared
 * interstitial and then leaves. onResume and onPause keep the interstitial loaded, as on every
 * screen.
 */
package com.evmerio.birthdaymessages;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * Lists the messages marked as favourite. Unmarking one there removes it from the list.
 */
public class FavoriteActivity extends AppCompatActivity {
    /**
     * Set when this screen is left with back, so MainActivity.onResume reloads the favourite flags.
     */
    public static boolean backpressed;
    RecyclerView rclview;
    DataBaseHelper basehelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        basehelper = new DataBaseHelper(getApplicationContext(), getResources().getString(R.string.dbname), Locale.getDefault().getLanguage());

        rclview = findViewById(R.id.rclviewfav);
        rclview.setLayoutManager(new LinearLayoutManager(this));
        // The ids, images and texts come from three separate queries and are handed side by side
        // to one Recymaintext.
        rclview.setAdapter(new Recymaintext(this, basehelper.getFavMsgId(), basehelper.getFavImage(), basehelper.getFavMsg(), this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same path as the back key, so backpressed and the
            // interstitial apply to it too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backpressed = true;
        // Tried before super, because super finishes the screen.
        Ads_Interstitial.INSTANCE.displayInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads_Interstitial.INSTANCE.adsOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ads_Interstitial.INSTANCE.adsOnPause(this);
    }
}
