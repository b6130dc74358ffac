/*
 * Runs the app's main screen. onCreate opens the bundled message database through DataBaseHelper,
 * lists its categories in a RecyclerView, scales a custom action bar title to the screen size, and
 * wires the exit, rate and name-on-cake controls, whose visibility depends on flags kept in two
 * SharedPreferences files. Interstitial timing goes through a static Handler and the two-phase
 * changeAdBool runnable: startRunnable resets the phase, showbool turns true after one delay, and
 * stopRunnable cancels a pending post. EUCONSENT_DEMO1 uses stored flags or the consent SDK to
 * decide whether Req_Admob builds a personalized or non-personalized request. A second handler
 * polls MoreappsData until its data is ready, and DisplayPopupAds then shows a shuffled full-page
 * promotion on one of every four calls, while lifecycle methods forward resume, pause and destroy
 * to the ad helpers and Flurry.
 */
package com.evmerio.birthdaymessages;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;
import com.moreappslibrary.MoreappsData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    RecyclerView rclview;
    Recycategorymain catadapter;
    /**
     * Language code of the default locale, assigned in onCreate.
     */
    public  String trans;
    /**
     * cat holds category names from getCat and is what the adapter lists; cate comes from
     * getCatEng and, indexed by pos, supplies the Flurry parameter in saveImage.
     */
    ArrayList<String> cat,cate;
    /**
     * Static reference to the running activity, assigned at the start of onCreate.
     */
    static Context activityContext;
    /*****************NEW_CONSENT************************/
    static ConsentInformation consentInformation;
    /**
     * Preferences file holding the RatedthisApp and isTapRel flags; editor1 writes to it.
     */
    static SharedPreferences mPreferences;
    /**
     * Set true when the rate button opens the store page.
     */
    public static boolean apprated;
    public static boolean check_paused;
    /**
     * Req_Admob loads an ad into interstitial only when it is non-null and not already loaded.
     */
    public static InterstitialAd interstitial, interstitial2;
    /**
     * Base delay in milliseconds for changeAdBool; onStart sets it to 200 on every start.
     */
    public static int interstitialTimer ;
    /**
     * showbool is set by the second phase of changeAdBool; startRunnable runs only while startbool
     * is false, and stopRunnable acts only while stopbool is true.
     */
    public static boolean showbool, startbool, stopbool;
    public static Boolean exitbool = false;
    /**
     * Index shared by cat and cate; onResume and saveImage read the entry at this position.
     */
    public static int pos;
    /**
     * Category name at pos, captured when onResume reloads messages.
     */
    public static String sop;

    /**
     * The rate dialog built by RATE_DIALOG; onDestroy dismisses it and clears the reference.
     */
    Dialog dialogR;
    /**
     * Preferences file for the consent flags and the applaunched, rateagain and inappreview
     * values; it is static so the static ad methods can read it, which means onCreate must have
     * run before them.
     */
    static SharedPreferences sharedPreferences;
    DividerItemDecoration mDividerIemDecoration;
    TextView subCategoryTextView;
    TextView actionBarTitle;
    /**
     * Rebuilt by each call to Req_Admob, personalized or with the npa extra.
     */
    static AdRequest adRequest;
    int width;
    /**
     * Screen height in pixels, stored statically in onCreate.
     */
    static int height;
    ListView listview,listview2;

    public static String image_url = "";
    public static String listtitle = "";
    static SharedPreferences.Editor editor1;
    static SharedPreferences.Editor editor;
    Button yesbtn, nobtn,ratebtn;
    ImageView arrow;
    TextView exittext;
    DataBaseHelper basehelper;
    /**
     * The four lists below are refilled in onResume from the database for the category at pos.
     */
    ArrayList<String> msgid = new ArrayList<String>();
    ArrayList<String> msg = new ArrayList<String>();
    ArrayList<String> image = new ArrayList<String>();
    ArrayList<String> fav = new ArrayList<String>();

    /**
     * listparent, exitparent and listparent1 are the panels that the exit and rate buttons toggle
     * between.
     */
    RelativeLayout listparent,tapRel,exitparent;
    LinearLayout listparent1;

    /**
     * Loads banner and native ads in onCreate; onResume, onPause and onDestroy forward to it only
     * when it is non-null.
     */
    private Ads_BannerAndNativeBanner ads_bannerAndNativeBanner;
    private int f;
    /**
     * Text that copyText parses as HTML and puts on the clipboard.
     */
    String msg2;
    private UnifiedNativeAd nativeAd;
    File shfile;
    String url;


    /**
     * Setup order matters: preferences and the database come first because the category list and
     * adapter need them, and the views the listeners touch are looked up before the listeners are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion callback is empty, so nothing here waits for the ads SDK to finish
        // initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete( final InitializationStatus initializationStatus) {
            }
        });
        activityContext = this;
        // Starting with showPopupAds false lets the first onResume start polling for popup data
        // instead of showing a popup.
        showPopupAds = false;
        sharedPreferences = getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        try {

            // The database is named by a string resource and opened for the device language; an
            // IOException from creation is only printed, and the code below goes on to query
            // basehelper.
            basehelper = new DataBaseHelper(getApplicationContext(), getResources().getString(R.string.dbname), Locale.getDefault().getLanguage());
            basehelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        cat = basehelper.getCat();
        Log.e("cat","---------"+cat);
        cate = basehelper.getCatEng();
        trans= Locale.getDefault().getLanguage();


        listview2 = findViewById(R.id.listview2);

        subCategoryTextView = findViewById(R.id.sub_category_textview);
        tapRel = findViewById(R.id.tapRel);
        rclview = findViewById(R.id.rclview);
        arrow = findViewById(R.id.arrow);
        // This manager only supplies the orientation for the divider; a separate vertical manager
        // is the one attached to the RecyclerView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.this);
        rclview.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        mDividerIemDecoration = new DividerItemDecoration(rclview.getContext(), mLayoutManager.getOrientation());
        rclview.addItemDecoration(mDividerIemDecoration);

        catadapter = new Recycategorymain(getApplicationContext(),cat);
        rclview.setAdapter(catadapter);


        // The default title is blanked and a custom view is inflated with no parent, so the app
        // name is shown through its TextView instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.action_bar_title, null);
        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        actionBarTitle = layout.findViewById(R.id.action_bar_title);

        actionBarTitle.setText(getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        actionBarTitle.setTextColor(Color.WHITE);


        // The screen size class picks the title size in sp: 35 for xlarge, 30 for large, and 25
        // for anything else, including normal and small.
        if ((getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            actionBarTitle.setTextSize(35);

        } else if ((getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            actionBarTitle.setTextSize(30);


        } else {

            actionBarTitle.setTextSize(25);

        }


        // Pixel width and height of the default display, taken once when the activity is created.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;



        cat = basehelper.getCat();
        Log.e("cat","---------"+cat);

        exittext = findViewById(R.id.exit);
        yesbtn = findViewById(R.id.yesbtn);
        nobtn = findViewById(R.id.nobtn);
        ratebtn = findViewById(R.id.rateus);
        listparent = findViewById(R.id.listparent);
        listparent1 = findViewById(R.id.linear);

        exitparent = findViewById(R.id.exitparent);

        // stopbool is set before stopRunnable because that method removes the pending callback
        // only while stopbool is true; adPhase goes back to 0 so a later start begins with the
        // scheduling phase.
        yesbtn.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                          stopbool = true;
                                          startbool = false;
                                          adPhase = 0;

                                          MainActivity.stopRunnable();
                                          finish();

                                          exitbool= false;
                                      }
                                  }
        );

        // Restores the list panel and hides the exit panels, then finishes the activity in the
        // same way as the yes button.
        nobtn.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {

                                         exitbool= false;

                                         listparent.setVisibility(View.VISIBLE);
                                         exitparent.setVisibility(View.INVISIBLE);
                                         listparent1.setVisibility(View.INVISIBLE);

                                         finish();

                                     }
                                 }
        );


        mPreferences = getApplicationContext().getSharedPreferences("birthdaymessages", Context.MODE_PRIVATE);
        editor1 = mPreferences.edit();

        // The rate button stays visible until "RatedthisApp" is true, which the click below stores.
        if (mPreferences.getBoolean("RatedthisApp", false) == false) {
            ratebtn.setVisibility(View.VISIBLE);

        } else {

            ratebtn.setVisibility(View.GONE);

        }

        // Storing isTapRel hides the hint on later launches, then the name-on-cake screen opens.
        tapRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapRel.setVisibility(View.INVISIBLE);
                editor1.putBoolean("isTapRel", true);
                editor1.commit();
                Intent namecake = new Intent(MainActivity.this, NameOnCakeActivity.class);
                startActivity(namecake);

            }
        });

        // Until the hint has been tapped, the arrow pulses from half to full size around its
        // centre, 750 ms each way and reversing forever, so one full cycle takes 1.5 s.
        if (mPreferences.getBoolean("isTapRel", false) == true) {
            tapRel.setVisibility(View.INVISIBLE);
        } else {
            tapRel.setVisibility(View.VISIBLE);
            Animation animation1 = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation1.setDuration(750);
            animation1.setRepeatCount(Animation.INFINITE);
            animation1.setRepeatMode(Animation.REVERSE);
            animation1.setFillAfter(true);
            arrow.startAnimation(animation1);
        }
        // Works only with a connected network; storing RatedthisApp makes onCreate hide the button
        // on later launches, and the store page opens through ACTION_VIEW.
        ratebtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isNetworkAvailable()) {

                    apprated = true;

                    editor1.putBoolean("RatedthisApp", true);
                    editor1.commit();

                    /** Google Rate Us link should be mentioned here. **/

                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ratebtn.setVisibility(View.INVISIBLE);

                    //Flurry event
                    FlurryAgent.logEvent("Rate us clicked-google");

                } else {
                    // Offline, nothing is stored, so the button stays visible and can be tapped
                    // again.
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network), Toast.LENGTH_LONG).show();
                }
            }
        });

        //************Bannaer ads *******************
        LinearLayout adsLayout = findViewById(R.id.adsLayout);

        //********************Native banner Ad***************
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        // The loader fills adsLayout with a banner and the frame with a native ad.
        ads_bannerAndNativeBanner =new Ads_BannerAndNativeBanner();
        ads_bannerAndNativeBanner.LoadNativeANDBannerAds(this,adsLayout,frameLayout);

    }
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 111;

    /**
     * For this request code, both the granted and the denied result return without doing anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }

                return;
            }
        }
    }

    /**
     * Removes every pending changeAdBool post from the shared handler, but only while stopbool is
     * true.
     */
    public static void stopRunnable() {
        if (stopbool) {
            Log.e("AAAAaA", "StopRunnnable");
            handler.removeCallbacks(changeAdBool);

        }
    }

    /**
     * onResume calls this on every resume, and it acts only while startbool is false.
     */
    public static void startRunnable() {
        if (!startbool) {
            // adPhase is reset before run() posts the delayed call, so showbool turns true after
            // one delay (600 ms on an early launch).
            adPhase = 0;
            showbool = false;
            changeAdBool.run();
            Log.e("AAAA","starrunnable");

        }
    }
    static void Req_AdmobNative() {
    }
    /**
     * Both flag checks and the location check read the static sharedPreferences and
     * consentInformation, so this needs MainActivity.onCreate to have run; every path ends in
     * Req_Admob with the same type.
     */
    public static void EUCONSENT_DEMO1(final int type, final Context context) {
        consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};

        // Either stored flag means consent was already settled, so the SDK is not queried again.
        if (sharedPreferences.getBoolean("googleads_consent_np", false) || sharedPreferences.getBoolean("googleads_consent", false)) {

            Req_Admob(type);
        } else {


            // Outside the EEA, the request goes out at once and Req_Admob builds a personalized
            // request unless the non-personalized flag was stored earlier.
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                Req_Admob(type);
            } else {

                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentStatus + "\n" + sharedPreferences.getBoolean("googleads_consent_np", false));
                        // An EEA user with any status but PERSONALIZED is stored as
                        // non-personalized. Later calls then take the fast path at the top and
                        // build the npa request directly.
                        if (!consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Location is checked again after the update; outside the EEA the ad
                            // loads without storing the flag, so the next call asks the SDK again.
                            if (MainActivity.consentInformation.isRequestLocationInEeaOrUnknown()) {

                                editor.putBoolean("googleads_consent_np", true);
                                editor.commit();
                                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                                Req_Admob(type);

                            } else {

                                Req_Admob(type);
                            }

                        } else {
                            Req_Admob(type);
                        }
                    }

                    // Because a failure is treated as UNKNOWN, an EEA user whose update fails is
                    // stored as non-personalized as well.
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update, so it stays unknown.
                        onConsentInfoUpdated(ConsentStatus.UNKNOWN);
                    }
                });
            }


        }
    }




    /**
     * The stored non-personalized flag alone chooses the request: without it a plain request is
     * built, and with it the npa extra set to "1" is attached for the AdMob adapter, which asks
     * for non-personalized ads.
     */
    static void Req_Admob(int type) {
        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {

            adRequest = new AdRequest.Builder()
                    .build();



            Log.e("AAAAAAAA", "ADS********************_P");


        } else {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.e("AAAAAAAA", "ADS********************NON_P");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        }

        // Skipping an already loaded interstitial keeps a ready ad from being replaced before it
        // is shown.
        if (interstitial != null && !interstitial.isLoaded()) interstitial.loadAd(adRequest);

    }

    /********* Inapp Review *******************/
    ReviewManager manager;
    ReviewInfo reviewInfo;
    /**
     * Requests review info; on success reviewInfo is stored for RateAndReview, and on failure it
     * keeps its old value, so RateAndReview falls back to the dialog if nothing was ever stored.
     */
    void RateAndReview1(Context context) {

        manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Log.e("inapp reivew","In-app REVIEW SUCCESSFUL");
                } else {
                    Log.e("inapp reivew","In-app REVIEW ERROR or FAILED or LIMIT COMPLETED");
                }
            }
        });

    }

    /**
     * A stored inappreview above 6 is reset to 1, so 7 becomes 1 while 6 stays 6; nothing in this
     * method raises it.
     */
    public void RateAndReview() {

        if (sharedPreferences.getInt("inappreview", 0) > 6) {
            editor.putInt("inappreview", 1).apply();
        }


        try {
            // When the flow completes the activity finishes whatever the outcome; without review
            // info, or on any exception, the custom rate dialog is shown.
            if (manager != null && reviewInfo != null) {
                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.e("inapp reivew","In-app REVIEW SUCCESSFUL");

                        finish();
                    }
                });

            } else {

                RATE_DIALOG();
                Log.e("inapp reivew","In-app REVIEW SUCCESSFUL NULL");
            }

        } catch (Exception e) {
            Log.e("inapp reivew","In-app REVIEW SUCCESSFUL ERROR");
            RATE_DIALOG();


        }


    }

    /**
     * super.onBackPressed already finishes the activity, then the interstitial helper gets this
     * activity and finish is called again; the log records isFinishing afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Ads_Interstitial.INSTANCE.displayInterstitial(this);
        finish();
        Log.e("MainActivity: ", "onBackPressed: " + isFinishing());


    }

    /**
     * Ad SDKs are resumed first. Then, if popup data is ready, the popup is shown; if no links are
     * loaded yet, polling starts. The interstitial timer is restarted on every resume.
     */
    @Override
    public void onResume(){
        super.onResume();

        IronSource.onResume(this);
        Ads_Interstitial.INSTANCE.adsOnResume(this);
        if(ads_bannerAndNativeBanner != null){
            ads_bannerAndNativeBanner.adsOnResume();
        }

        if (showPopupAds==true ) {
            DisplayPopupAds();
        } else if(app_link_2.size()<=0){
            startRunnableMoreapps();
        }

        startRunnable();

        // On return from the favorites screen the message lists are reloaded for the category at
        // pos, which must be a valid index into cat; for example pos 2 needs at least three
        // categories.
        if (FavoriteActivity.backpressed == true) {



            cat = basehelper.getCat();
            Log.e("cat",""+cat);
            sop = cat.get(pos);
            msg = basehelper.getMsg(cat.get(pos));
            Log.e("message", String.valueOf(msg));

            msgid = basehelper.getMsgId(cat.get(pos));
            Log.e("msgid", String.valueOf(msgid));
            fav = basehelper.getFav(cat.get(pos));
            Log.e("Favorite", String.valueOf(fav));

        }
    }

    /**
     * Pauses the interstitial helper, the banner loader and IronSource, mirroring onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Ads_Interstitial.INSTANCE.adsOnPause(this);
        if(ads_bannerAndNativeBanner != null){
            ads_bannerAndNativeBanner.adsOnPause();
        }
        IronSource.onPause(MainActivity.this);

    }

    /**
     * Polling stops so changeAdBoolMoreapps cannot run against a destroyed activity, and the rate
     * dialog is dismissed before super.onDestroy so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {

        if(ads_bannerAndNativeBanner != null){
            ads_bannerAndNativeBanner.adsOnDestroy();
        }
        stopRunnableMoreapps();

        if (dialogR != null) {
            dialogR.dismiss();
            dialogR = null;
        }

        super.onDestroy();
    }

    /**
     * Created when the class loads, so it binds to the looper of that thread; it is shared by
     * every instance through changeAdBool.
     */
    public static Handler handler = new Handler();
    /**
     * 0 means the next run schedules a delayed run; 1 means the next run marks the interstitial as
     * ready.
     */
    static int adPhase = 0;
    // First run schedules a delayed second run; the second run marks the interstitial as ready to show.
    public static Runnable changeAdBool = new Runnable() {
        @Override
        public void run() {

            if (adPhase == 0) {
                adPhase++;
                // With interstitialTimer at 200, an applaunched value of 3 or less gives 200 × 3 =
                // 600 ms, and a higher value gives 200 ms.
                int showTime = interstitialTimer;
                if(sharedPreferences.getInt("applaunched", 0) <=3){
                    showTime = interstitialTimer * 3;
                }
                handler.postDelayed(changeAdBool, showTime);


            } else {
                // The phase returns to 0 for the next start; stopRunnable removes leftover posts
                // only if stopbool is set.
                showbool = true;
                adPhase = 0;
                stopRunnable();

            }


        }
    };

    /**
     * interstitialTimer is set here, before onResume's startRunnable reaches changeAdBool; the
     * Flurry session opened here is closed in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        interstitialTimer = 200;
        new FlurryAgent.Builder().build(this, MyApplication.Flurry_APIKEY);
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("birthday messages app launched");

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources go into the same menu, the favorite items first.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.favorite, menu);
        inflater.inflate(R.menu.menu_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // favmenu returns true after showing an interstitial and opening favorites; cakemenu
        // stores isTapRel like the hint tap, opens the cake screen and then leaves through
        // onBackPressed; home also leaves through onBackPressed; both of those break out to super.
        switch (item.getItemId()) {

            case R.id.favmenu:
                Ads_Interstitial.INSTANCE.displayInterstitial(this);
                Intent favtent = new Intent(this, FavoriteActivity.class);
                startActivity(favtent);
                Log.e("Intent", String.valueOf(favtent));
                return true;

            case R.id.cakemenu:
                tapRel.setVisibility(View.INVISIBLE);
                editor1.putBoolean("isTapRel", true);
                editor1.commit();
                startActivity(new Intent(MainActivity.this, NameOnCakeActivity.class));
                onBackPressed();
                finish();

                break;


            case android.R.id.home:

                onBackPressed();
                finish();

                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * msg2 is converted from HTML to styled text before copying; API 11 and newer use the ClipData
     * clipboard, older versions use the text-only clipboard.
     */
    public void copyText() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("label", Html.fromHtml(msg2));
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ClipboardCopied), Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(Html.fromHtml(msg2));
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ClipboardCopied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; the rate button
     * depends on it.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }








    /**
     * Writes the bitmap as a quality-100 JPEG named after position in the external storage root,
     * so position 4 gives "4.jpg" and overwrites any earlier file of that name.
     */
    public void saveImage(Bitmap bitmap, String msg, int position) {




        try {
            File path = Environment.getExternalStorageDirectory();
            File file = new File(path, position + ".jpg");
            try {

                OutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ImageSave), Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, a toast asks for the storage permission; the media
                // scan broadcast and the Flurry event below still run.
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.givepermissition), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            media.setData(contentUri);
            this.sendBroadcast(media);
            //Flurry event for Save Image
            Map<String, String> condition = new HashMap<String, String>();
            // The event is keyed by the saveimage string and carries the category from cate at
            // pos; any exception in this method is printed and swallowed.
            condition.put(getApplicationContext().getResources().getString(R.string.saveimage), cate.get(pos));
            FlurryAgent.logEvent(getApplicationContext().getResources().getString(R.string.saveimage), condition);
            Log.e("Flurry", getApplicationContext().getResources().getString(R.string.saveimage) + "  " + cate.get(pos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * applaunched is raised only from 0 to 1, so this first call records one launch and later
     * calls leave the value alone.
     */
    private void RATE_DIALOG() {
        if (sharedPreferences.getInt("applaunched", 0) == 0) {
            int cnt_val = sharedPreferences.getInt("applaunched", 0);
            editor.putInt("applaunched", cnt_val + 1);
            editor.commit();
        }

        View customView = View.inflate(this, R.layout.rateus_dialog, null);
        dialogR = new Dialog(this);
        dialogR.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogR.setContentView(customView);
        // Not cancelable, so only the two buttons close the dialog; both store rateagain as 1.
        dialogR.setCancelable(false);

        TextView txt = dialogR.findViewById(R.id.ratedailog_text);
        txt.setTextColor(Color.BLACK);
        txt.setText(getResources().getString(R.string.rate_us));
        txt.setTypeface(NameOnCakeActivity.typeface);

        Button yes = dialogR.findViewById(R.id.btn_yes);

        Button no = dialogR.findViewById(R.id.btn_later);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params2 = new HashMap<>();


                editor.putInt("rateagain", 1);
                editor.commit();

                params2.put("Rate", "Yes I will Clicked");
                FlurryAgent.logEvent("Rate" , params2);
                /** Google Rate Us link should be mentioned here. **/
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // When the exit panel is showing, the main list is restored and the title reset
                // before the dialog closes.
                if (listparent1.isShown() == true) {
                    listparent.setVisibility(View.VISIBLE);
                    listparent1.setVisibility(View.INVISIBLE);
                    exitparent.setVisibility(View.INVISIBLE);
                    actionBarTitle.setText(getResources().getString(R.string.app_name));
                    actionBarTitle.setTextColor(Color.WHITE);

                }
                dialogR.cancel();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params2 = new HashMap<>();
                params2.put("Rate", "Rate Later Clicked");
                FlurryAgent.logEvent("Rate" , params2);

                editor.putInt("rateagain", 1);
                editor.commit();

                // From the exit panel the list comes back; from the main list, "later" marks
                // exitbool and finishes the activity.
                if (listparent1.isShown() == true) {
                    listparent.setVisibility(View.VISIBLE);
                    listparent1.setVisibility(View.INVISIBLE);

                    exitparent.setVisibility(View.INVISIBLE);
                    actionBarTitle.setText(getResources().getString(R.string.app_name));
                    actionBarTitle.setTextColor(Color.WHITE);

                } else if (listparent.isShown() == true) {
                    exitbool= true;
                    listparent.setVisibility(View.INVISIBLE);
                    exitparent.setVisibility(View.INVISIBLE);
                    finish();
                }
                dialogR.cancel();
            }
        });


        // The typeface comes from a static field on NameOnCakeActivity; the text sizes in sp
        // follow the same screen size classes as the action bar title.
        txt.setTypeface(NameOnCakeActivity.typeface);
        yes.setTypeface(NameOnCakeActivity.typeface);
        no.setTypeface(NameOnCakeActivity.typeface);



        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            txt.setTextSize(32);
            yes.setTextSize(30);
            no.setTextSize(30);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            txt.setTextSize(28);
            yes.setTextSize(26);
            no.setTextSize(26);
        } else {
            txt.setTextSize(20);
            yes.setTextSize(18);
            no.setTextSize(18);
        }

        // Showing is skipped once the activity is finishing, so no dialog window is attached to a
        // closing activity.
        if (!isFinishing())
        {
        dialogR.show();
        }

    }
    /**
     * source and mediumpopupbanner become utm_source and utm_medium in the referrer built when a
     * popup button is tapped.
     */
    private String source = "Hindi_Tarot";
    private String mediumpopupbanner = "Moreapps_PopupBanner";

    // Polls the more-apps parser until its data is ready, then shows the popup.
    private Runnable changeAdBoolMoreapps = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 200 ms while data is missing; once it is ready it stops
            // polling, copies the data and shows the popup, and setting showPopupAds lets the next
            // onResume show a popup directly instead of polling again.
            if (!parser1.getVAlBool()) {
                mHandlerMoreapps.postDelayed(changeAdBoolMoreapps, 200);
                showPopupAds = false;

            } else {
                stopRunnableMoreapps();
                MoreAppsMethod();
                showPopupAds = true;



            }
        }
    };
    /**
     * Created anew by each call to startRunnableMoreapps.
     */
    private MoreappsData parser1;

    /**
     * Copies the parser's parallel lists, where index i in every list describes the same promoted
     * app, then tries to show a popup.
     */
    private void MoreAppsMethod() {
        ldesc_2 = parser1.getLongDescription();
        app_name_2 = parser1.getAppName();
        btn_text_2 = parser1.getButtonText();
        bigbanner1_name_2 = parser1.getBigBanner1();
        app_link_2 = parser1.getAppLink();
        campaign_name_2 = parser1.getCampaignName();
        install_btncolor_2 = parser1.getInstallButtonColor();
        install_textcolor_2 = parser1.getInstallTextColor();
        Log.e("AAAAAA", "2222222222  " + bigbanner1_name_2 + "\n" + campaign_name_2);
        Log.e("appname####", "----" + app_name_2);
        Log.e("SSSSSS ", "LONG DESCRIPTION  " + ldesc_2);
        DisplayPopupAds();
    }
    /**
     * Keeps startRunnableMoreapps from starting a second fetch while polling is under way.
     */
    private boolean startboolMoreapps = false;

    private Handler mHandlerMoreapps = new Handler();
    /**
     * Removes pending polls only if polling was started, and clears the flag so a later onResume
     * can start again.
     */
    private void stopRunnableMoreapps() {
        if (startboolMoreapps) {
            Log.e("AAAAA", "Moreapps getData  stoprunnable");
            mHandlerMoreapps.removeCallbacks(changeAdBoolMoreapps);
            startboolMoreapps = false;

        }
    }

    private String pg_url;
    /**
     * Lifting the StrictMode thread policy allows disk and network work on the calling thread from
     * here on; the fetch is started and the poll runs at once rather than after a delay.
     */
    private void startRunnableMoreapps() {
        if (!startboolMoreapps) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            startboolMoreapps = true;

            parser1 = new MoreappsData(MainActivity.this);
            parser1.getXMLString(MainActivity.this, "https://cdn.example/android/popupbanner_xml/hindibirthdaymessages.xml", "popupbanner", 0, 0, 1, 0);
            changeAdBoolMoreapps.run();
            Log.e("AAAAA", "Moreapps getData startrunnable") ;
        }
    }

    /**
     * Parallel lists filled by MoreAppsMethod; app_link_2 staying empty is what makes onResume
     * start polling.
     */
    private ArrayList<String> ldesc_2 = new ArrayList<String>();
    private ArrayList<String> app_name_2 = new ArrayList<String>();
    private ArrayList<String> btn_text_2 = new ArrayList<String>();
    private ArrayList<String> bigbanner1_name_2 = new ArrayList<String>();
    private ArrayList<String> app_link_2 = new ArrayList<String>();
    private ArrayList<String> campaign_name_2 = new ArrayList<String>();
    private ArrayList<String> install_btncolor_2 = new ArrayList<String>();
    private ArrayList<String> install_textcolor_2 = new ArrayList<String>();
    /**
     * Position in shuffledIndices for the next popup; it wraps to 0 after the last entry.
     */
    public int cnt =0;
    /**
     * A shuffled order of indices 0 to n-1 into the popup lists.
     */
    ArrayList<Integer> shuffledIndices = new ArrayList<>();


    /**
     * Static, so the ready state is shared across activity instances.
     */
    private static boolean showPopupAds = false;
    int ran = 0;
    /**
     * Set while a popup is on screen, so further calls return without opening a second one.
     */
    boolean isDialogOpened = false;
    /**
     * A first pass counts banners that decode and banners whose files are missing; missing ones
     * trigger a new download, and a popup is considered only when every entry decoded.
     */
    public void DisplayPopupAds() {

        File file;
        FileInputStream inputStream = null;
        // Count banners that decode fine and banners whose files are missing.
        int existscount = 0, notexistscount = 0;
        for (int i = 0; i < app_name_2.size(); i++) {
            try {
                try {
                    file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), bigbanner1_name_2.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }
                inputStream = new FileInputStream(file);

                Bitmap bmp1 = BitmapFactory.decodeStream(inputStream);
                if (bmp1 != null) {
                    existscount++;
                }
                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                notexistscount++;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                return;
            }
        }
        if (notexistscount <= app_name_2.size() && notexistscount > 0 && parser1 != null) {
            Log.e("AAAAAparser", "parser is null");
            parser1.DownloadImageAgain("popupbanner");
            Log.e("AAAAA", "download image again");
        }
        // A call made while a popup is open returns before showcnt changes, so it does not count
        // towards the cycle.
        if (existscount == app_name_2.size()) {
            if (isDialogOpened) {
                return; // Exit the method if a dialog is already opened
            }

            // showcnt cycles 0, 1, 2, 3, 0: a popup is shown only at 0, so the first, fifth and
            // ninth counted calls show one.
            if(showcnt==0) {
                isDialogOpened = true; // Set the flag to indicate that a dialog is now opened
                showcnt=1;


                // s_popupads is static but shuffledIndices belongs to this instance, so a
                // recreated activity sees the flag set with an empty list; the check below
                // rebuilds the order in that case.
                if(!s_popupads) {
                    for(int i = 0; i < btn_text_2.size(); i++) {
                        shuffledIndices.add(i);
                    }
                    Collections.shuffle(shuffledIndices);
                    s_popupads=true;
                }
                if (shuffledIndices.size() == 0||shuffledIndices==null) {
                    for(int i = 0; i < btn_text_2.size(); i++) {
                        shuffledIndices.add(i);
                    }
                    Collections.shuffle(shuffledIndices);
                    s_popupads=true;
                }
                // With three apps shuffled to [2, 0, 1], the calls that show a popup pick 2, 0 and
                // 1, and cnt goes back to 0 after the last, so the same order repeats with no
                // reshuffle.
                ran = shuffledIndices.get(cnt);
                if(cnt==shuffledIndices.size()-1){
                    cnt=0;
                }else{
                    cnt++;
                }
                Log.e("AAAAAA", ran +"   "+ shuffledIndices +"    "+ cnt);

                View customView = View.inflate(this, R.layout.fullpage_dialog, null);
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(customView);
                dialog.setCancelable(false);


                // Closing clears isDialogOpened so the next counted call can open another popup.
                ImageView cross = dialog.findViewById(R.id.closebtn);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        isDialogOpened = false; // Reset the flag when the dialog is dismissed
                    }
                });

                TextView longdesc = dialog.findViewById(R.id.displayads_text);
                longdesc.setText(ldesc_2.get(ran));
                Log.e("QQQQQQQ   ", "Long Desc....   " + ldesc_2.get(ran));
                longdesc.setTextColor(Color.BLACK);

                ImageView bigbanner = dialog.findViewById(R.id.displayads_img);
                // The chosen banner is decoded again; a missing file leaves the image empty.
                try {
                    file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), bigbanner1_name_2.get(ran));
                    inputStream = new FileInputStream(file);
                    Bitmap bmp1 = BitmapFactory.decodeStream(inputStream);
                    bigbanner.setImageBitmap(bmp1);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    bigbanner.setImageBitmap(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Button btn = dialog.findViewById(R.id.displayads_btn);
                btn.setText(btn_text_2.get(ran));
                // Colors arrive as strings that Color.parseColor must accept, such as #RRGGBB or
                // #AARRGGBB.
                btn.setBackgroundColor(Color.parseColor(install_btncolor_2.get(ran)));
                btn.setTextColor(Color.parseColor(install_textcolor_2.get(ran)));

                // The listener keeps this copy because ran is a field that later calls overwrite.
                int finalRan = ran;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The campaign is logged to Flurry and the popup closed before the store
                        // link opens.
                        Map<String, String> moreapp2 = new HashMap<>();
                        moreapp2.put("moreapps", campaign_name_2.get(finalRan));
                        FlurryAgent.logEvent("MoreApps Popup Banner" , moreapp2);

                        dialog.dismiss();
                        isDialogOpened = false; // Reset the flag when the dialog is dismissed
                        // %3D and %26 are the encoded "=" and "&". They keep the whole utm string
                        // inside the single referrer query value. app_link_2 keeps the plain link,
                        // so every tap opens the same one.
                        Uri uri = Uri.parse(app_link_2.get(finalRan) + "&referrer=utm_source%3D" + source + "%26utm_medium%3D" + mediumpopupbanner + "%26utm_content%3D" + campaign_name_2.get(finalRan) + "_PopupBanner%26utm_campaign%3D" + campaign_name_2.get(finalRan) + "_PopupBanner");

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                // Showing is skipped while finishing, and any exception from show is printed and
                // ignored.
                try {
                    if (!isFinishing())
                        dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{

                if(showcnt<3){
                    showcnt++;
                }else{
                    showcnt=0;
                }
            }
        } else {
            Log.e("AAAAA", "Data incomplete");
        }

    }

    /**
     * Counter for the popup cycle described in DisplayPopupAds.
     */
    int showcnt = 0;
    /**
     * Static flag marking that a shuffled order was built in this process.
     */
    public static Boolean s_popupads = false ;

    }
