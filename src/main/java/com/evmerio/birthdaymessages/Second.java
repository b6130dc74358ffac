/*
 * Shows the messages of one category in a RecyclerView and splices native ads and cross-promotion
 * cards into that list. onCreate loads parallel message, id and favourite lists for the category
 * chosen by the intent. insertAdsInMenuItems then plans the ad insertion indices, starts the
 * native ad request and builds the adapter through loadQuotes. Ads come back through the AdLoader
 * callbacks into insertAdsInMenu, and onResume starts polling a more-apps feed whose cards
 * DisplayPopupAds inserts once every banner image decodes from disk. Each insertion into
 * mRecyclerViewItems adds a blank entry at the same index in msg, msgid and fav, so all four lists
 * stay aligned.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.moreappslibrary.MoreappsData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Second extends AppCompatActivity {
    private static final String Native_ad_id = MyApplication.PLACEMENT_ID_NATIVE_AD;
    int position;
    ArrayList<String> cat;
    ArrayList<String> cate;
    TextView catnametext;
    String sop;
    /**
     * Static so the static EUCONSENT_DEMO1 and Req_Admob can read and write the consent flags;
     * onCreate assigns both before any ad request starts.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    String catname;
    /**
     * msg, msgid and fav are parallel lists indexed like mRecyclerViewItems; code that indexes one
     * of them at i also indexes the others at i.
     */
    ArrayList<String> msgid = new ArrayList<>();
    int pos;
    ArrayList<String> msg = new ArrayList<>();
    ArrayList<String> image = new ArrayList<>();
    ArrayList<String> fav = new ArrayList<>();
    RecyclerView rclview;
    /**
     * Screen width in pixels, read in onCreate and handed to the adapter.
     */
    int sw;
    String listtitle, msg2;
    DataBaseHelper basehelper;
    Recycatclick adapter2;
    Context context;
    private Ads_BannerAndNativeBanner ads_bannerAndNativeBanner;
    String url;
    /**
     * One entry per row: a placeholder String for a message row, a UnifiedNativeAd, or a HashMap
     * of strings describing a more-apps card.
     */
    public List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Static so Req_Admob can start the request; it is assigned in loadNativeAds before
     * EUCONSENT_DEMO1 leads to Req_Admob.
     */
    static AdLoader nativeLoader;
    /**
     * Insertion indices for native ads, in ascending order; each insert shifts later rows down by
     * one.
     */
    private int[] AD_NATIVE;
    /**
     * Batch size passed to loadAds, so up to five ads arrive through the loaded callback.
     */
    public static final int NUMBER_OF_ADS = 5;
    private final List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private boolean nativeAdsDisplaying = false;
    /**
     * Together with nativeAdsDisplaying, this makes the first insertAdsInMenu call insert rows and
     * any later call replace them in place.
     */
    private int cntNativeAds = 0;
    static ConsentInformation consentInformation;
    static AdRequest adRequest;
    Activity activity;
    //More Apps data
    MoreappsData parser1;
    /**
     * Set true once the more-apps feed has been parsed; onResume then retries DisplayPopupAds.
     */
    private static boolean showPopupAds=false;
    private final String URL2 = "https://banners.example/android/popupbanner_xml/hindibirthdaymessages.xml";
    private final Handler mHandlerMoreapps = new Handler();
    /**
     * Guards startRunnableMoreapps so only one feed request and polling loop run at a time.
     */
    private boolean startboolMoreapps = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.action_bar_title, null);
        this.getSupportActionBar().setCustomView(mCustomView);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView mTitleTextView = mCustomView.findViewById(R.id.action_bar_title);
        mTitleTextView.setText(getResources().getString(R.string.app_name));
        mTitleTextView.setTextColor(Color.WHITE);
        // Opens the message database for the device language, so category and message text follow
        // the current locale.
        basehelper = new DataBaseHelper(getApplicationContext(),
                getResources().getString(R.string.dbname),
                Locale.getDefault().getLanguage());
        // Both are reset here: showPopupAds is static and keeps its value across instances, and
        // insertAdsInMenuItems can leave MORE_APPS unchanged, so it must already be a valid empty
        // array.
        showPopupAds=false;
        MORE_APPS = new int[0];

        Bundle extras = getIntent().getExtras();

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        sw = displayMetrics.widthPixels;

        // The launching intent must carry extras with "cid" and "position"; position must be a
        // valid index into both category lists.
        catname = extras.getString("cid");

        position = extras.getInt("position");

        cat = basehelper.getCat();

        Log.e("cat", cat + "");

        cate = basehelper.getCatEng();

        Log.e("cate", cate + "");
        // Category name at the chosen position, passed on to the adapter.
        sop = cat.get(position);

        sharedPreferences = getSharedPreferences("MYPREFERENCE", MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // All three queries use the same category, so the message, id and favourite lists come
        // back in matching order.
        msg = basehelper.getMsg(cat.get(position));

        Log.e("message", String.valueOf(msg));

        msgid = basehelper.getMsgId(cat.get(position));

        Log.e("msgid", String.valueOf(msgid));

        fav = basehelper.getFav(cat.get(position));

        Log.e("Favorite", String.valueOf(fav));

        pos = position;

        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);

        ads_bannerAndNativeBanner = new Ads_BannerAndNativeBanner();
        ads_bannerAndNativeBanner.LoadNativeANDBannerAds(this, adsLayout, fl_adplaceholder);


        catnametext = findViewById(R.id.sub_category_textview);

        // Also publishes the title to MainActivity's static field.
        MainActivity.listtitle = listtitle = cate.get(pos);
        rclview = findViewById(R.id.rclviewsecond);
        rclview.setLayoutManager(new LinearLayoutManager(this));
        insertAdsInMenuItems();
    }

    private int[] MORE_APPS;
    /**
     * Plans where ads go, fills placeholder rows, starts the ad request and builds the adapter. It
     * must run after msg, msgid and fav are loaded.
     */
    private void insertAdsInMenuItems() {
        if (isFinishing()) {
            return;
        }

        // Clearing first lets the method rebuild the rows without duplicating placeholders.
        if (mRecyclerViewItems.size() > 0) {

            mRecyclerViewItems.clear();
        }

        // Three or fewer messages get no ad slots at all; only placeholder rows are added.
        if (msg.size() <= 3) {
            AD_NATIVE = new int[0];
            MORE_APPS = new int[0];
            for (int g = 0; g < msg.size(); g++) {
                mRecyclerViewItems.add(g, "ListView Item ***5***#" + g);
            }


        } else {
            // gh counts the indices 12, 24, 36 and so on below msg.size(). With 30 messages, g
            // equals 12 and 24, so gh is 2.
            int gh = 0;

            for (int g = 0; g < msg.size(); g++) {
                mRecyclerViewItems.add(g, "ListView Item ***5***#" + g);

                if (g != 0) {
                    if (g % 12 == 0) {
                        gh++;

                    }
                }
            }


            Log.e("JJJjjjJJJ", "*****VALUE--->" + gh);

            Log.e("JJJjjjQQQ", "*****VALUE--->" + msg.size());

            // Cards by message count: 10–12 messages give gh 0, so no branch matches and MORE_APPS
            // keeps its value from onCreate (empty). 13–24 give one card. 25–36 give gh 2, so two
            // cards. 37 or more give three.
            if(msg.size() >= 10) {
                if(gh > 2 && msg.size() >= 24)
                {
                    MORE_APPS = new int[3];
                }
                else  if(gh > 1 && msg.size() >= 14)
                {
                    MORE_APPS = new int[2];
                }
                else  if(gh == 1)
                {
                    MORE_APPS = new int[gh];
                }

            }

            else
            {
                MORE_APPS = new int [0];
            }
            // One native slot at index 2 plus one at each multiple of 12. With 40 messages,
            // AD_NATIVE is [2,12,24,36] and MORE_APPS is [5,17,29]; with 30 messages, [2,12,24]
            // and [5,17].
            AD_NATIVE = new int[gh+1];
            int i = 0;
            for (int j = 0; j < msg.size(); j++) {

                // The first pass (j is 0) fills slot 0. Later slots are filled only at j divisible
                // by 12, and a card slot is 5 past the native index j.
                if (i == 0) {
                    AD_NATIVE[i] = 2;
                    if(i < MORE_APPS.length)
                    {
                        MORE_APPS[i] = 5;
                    }
                    Log.e("if  ad index","**** value   "+j+"    "+AD_NATIVE[i]+"    "+i);
                    i++;

                } else if (j % 12 == 0) {
                    // Only card slots 1 and 2 are filled here, and only when MORE_APPS is that
                    // long; otherwise the native slot alone is recorded.
                    if(i==1 || i==2) {
                        if(i < MORE_APPS.length)
                        {
                            MORE_APPS[i] = 5 + j;
                        }
                    }
                    AD_NATIVE[i] = j;
                    Log.e("else ad index","**** value   "+j+"    "+AD_NATIVE[i]+"    "+i);
                    i++;

                }


            }

        }


        // Starts the async ad request before loadQuotes creates adapter2; insertAdsInMenu later
        // calls notifyDataSetChanged on that adapter.
        loadNativeAds();

        Log.e("AAAAAAA", "recycler size " + mRecyclerViewItems.size());
        Log.e("MORE_APPS length",""+MORE_APPS.length);
        for(int z=0;z< MORE_APPS.length;z++)
        {
            Log.e("MORE_APPS Position",""+ MORE_APPS[z]);
        }
        Log.e("? length",""+AD_NATIVE.length);
        for(int z=0;z< AD_NATIVE.length;z++)
        {
            Log.e("AD_NATIVE Position",""+AD_NATIVE[z]);
        }
        Log.e("Display", " *************************No Native No More Apps*************************");
        // The logging indexes msg, msgid and fav by row position, which relies on the parallel
        // lists having the same length as mRecyclerViewItems.
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            Log.e("*********", "New**************");
            Log.e("Message text", "" +  msg.get(i));
            Log.e("Message id", "" + msgid.get(i));
            Log.e("favorite Name", "" +  fav.get(i));
            Log.e("mRecyclerViewItems Name", "" + mRecyclerViewItems.get(i));

        }

        loadQuotes();

    }

    /**
     * Places loaded native ads at the AD_NATIVE indices. It returns at once when no ad loaded.
     */
    private void insertAdsInMenu() {
        if (mNativeAds.size() <= 0) {
            return;
        }

        int i = 0;
        // Ads are reused round-robin when there are fewer ads than slots. With 2 ads and 3 slots,
        // the slots get ad 0, ad 1, ad 0.
        for (int j = 0; j < AD_NATIVE.length; j++) {

            UnifiedNativeAd ad = mNativeAds.get(i);

            // On the first display, an ad row is inserted and a blank message, blank id and
            // favourite "0" are inserted at the same index. Later batches only overwrite those
            // rows.
            if (cntNativeAds == 0) {
                mRecyclerViewItems.add(AD_NATIVE[j], ad);
                msg.add(AD_NATIVE[j], "");
                msgid.add(AD_NATIVE[j], "");
                fav.add(AD_NATIVE[j], "0");

            } else {
                mRecyclerViewItems.set(AD_NATIVE[j], ad);
            }
            i++;
            if (i >= mNativeAds.size()) {

                i = 0;
            }
        }
        // cntNativeAds is raised only once, because nativeAdsDisplaying is set right after. That
        // switches all later calls to the replace branch.
        if (!nativeAdsDisplaying) {
            cntNativeAds++;
        }

        nativeAdsDisplaying = true;
        adapter2.notifyDataSetChanged();

    }

    /**
     * Builds the loader and hands off to the consent flow. The flow calls Req_Admob(3), which
     * issues the actual loadAds request.
     */
    public void loadNativeAds() {
        final AdLoader.Builder builder = new AdLoader.Builder(this, Native_ad_id);
        nativeLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Each ad of the batch is collected. Insertion waits until isLoading is
                        // false, so the whole batch is placed in one pass.
                        mNativeAds.add(unifiedNativeAd);
                        if (!nativeLoader.isLoading()) {

                            Log.e("messageLL", "The previous native ad failed to load. Attempting to load" + " another.");
                            insertAdsInMenu();

                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("messageFF", "The previous native ad failed to load. Attempting to load" + " another.");
                // On failure, whatever ads already arrived are placed once the loader stops
                // loading; with none, insertAdsInMenu returns at once.
                if (!nativeLoader.isLoading()) {

                    insertAdsInMenu();

                }
            }
        }).build();
        // Type 3 is the only value for which Req_Admob triggers the native load.
        EUCONSENT_DEMO1(3, this);

    }

    /**
     * Creates the adapter over the current rows and parallel lists and attaches it to the
     * RecyclerView.
     */
    public void loadQuotes() {
        if (isFinishing()) {
            return;
        }

        // If no rows were planned yet, one placeholder row is added per message.
        if (mRecyclerViewItems.size() == 0) {
            for (int g = 0; g < msg.size(); g++) {
                mRecyclerViewItems.add(g, "ListView Item ***5***#" + g);

            }

        }

        Log.e("Display", " *************************only load quotes*************************");
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            Log.e("*********", "New**************");
            Log.e("Message text", "" + msg.get(i));
            Log.e("Message id", "" + msgid.get(i));
            Log.e("Image Name", "" +  fav.get(i));
            Log.e("mRecyclerViewItems Name", "" + mRecyclerViewItems.get(i));

        }

        Log.e("Message count", "" + msg.size());
        Log.e("Id count", "" + msgid.size());
        Log.e("Author count", "" + fav.size());
        Log.e("mRecyclerView count", "" + mRecyclerViewItems.size());


        //General  list adapter

        adapter2 = new Recycatclick(this, cat, msg, image, fav, msgid, cate, sop, catnametext, Second.this, mRecyclerViewItems, sw);
        // Any later insert into these lists is followed by notifyDataSetChanged on this adapter.
        rclview.setAdapter(adapter2);

    }

    //more apps popup ad code
    public ArrayList<Integer> r = new ArrayList<>();
    /**
     * Static, so the shuffled card order is built once. Back navigation and the favourites menu
     * reset it to false.
     */
    public static Boolean s_popupads = false;
    private final String source = "Messages_Wishes_SMS";
    private final String mediumpopupbanner = "Moreapps_PopupBanner";
    /**
     * Copies the parsed feed columns into per-field lists indexed by app, then tries to show the
     * cards.
     */
    private void MoreAppsMethod(){
        sdesc = parser1.getShortDescription();
        ldesc = parser1.getLongDescription();
        app_name = parser1.getAppName();
        icon_name = parser1.getIcon();
        btn_text = parser1.getButtonText();
        bigbanner1_name = parser1.getBigBanner1();
        app_link = parser1.getAppLink();
        campaign_name = parser1.getCampaignName();
        install_btncolor = parser1.getInstallButtonColor();
        install_textcolor = parser1.getInstallTextColor();

        Log.e("AAAAAA", "2222222222  "+bigbanner1_name+"\n"+campaign_name);

        DisplayPopupAds();

    }
    /**
     * Removes the pending poll and clears the guard. It does nothing if polling was not started.
     */
    private void stopRunnableMoreapps() {
        if (startboolMoreapps) {
            Log.e("AAAAA", "Moreapps getData  stoprunnable");
            mHandlerMoreapps.removeCallbacks(changeAdBoolMoreapps);
            startboolMoreapps = false;
        }
    }
    private void startRunnableMoreapps() {
        if (!startboolMoreapps) {

            // Lifts StrictMode thread restrictions for the current thread before the feed request
            // is made.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            startboolMoreapps = true;
            parser1 = new MoreappsData(this);
            parser1.getXMLString(this,URL2,"popupbanner",1, 0, 1,0);
            // Polls once at once; if the feed is not ready, the runnable reposts itself.
            changeAdBoolMoreapps.run();
            Log.e("AAAAA", "Moreapps getData startrunnable");
        }
    }

    private final Runnable changeAdBoolMoreapps = new Runnable() {
        @Override
        public void run() {
            // Polls every 200 ms until the parser reports its data is ready. It then stops
            // polling, copies the data and sets showPopupAds so onResume retries the display.
            if(parser1.getVAlBool()){
                stopRunnableMoreapps();
                MoreAppsMethod();
                showPopupAds=true;
            }
            else{
               mHandlerMoreapps.postDelayed(changeAdBoolMoreapps,200);
                showPopupAds=false;
            }

        }
    };

    /**
     * Parallel lists from the feed; index k in each describes the same app.
     */
    private ArrayList<String> ldesc = new ArrayList<>();
    private ArrayList<String> sdesc = new ArrayList<>();
    private ArrayList<String> app_name = new ArrayList<>();
    private ArrayList<String> icon_name = new ArrayList<>();
    private ArrayList<String> btn_text = new ArrayList<>();
    private ArrayList<String> bigbanner1_name = new ArrayList<>();
    private ArrayList<String> app_link = new ArrayList<>();
    public ArrayList<String> campaign_name = new ArrayList<>();
    private ArrayList<String> install_btncolor = new ArrayList<>();
    private ArrayList<String> install_textcolor = new ArrayList<>();

    int showcnt=0;
    /**
     * Set true when cards are first placed; no shown code clears it, so later calls return early.
     */
    boolean isDialogOpened =false;
    /**
     * Checks that every app's big banner decodes from the app's files directory. When all do, it
     * inserts one card per MORE_APPS slot in shuffled app order.
     */
    public void DisplayPopupAds(){
        Log.e("Second","app_name.size()"+app_name.size());
        int notexistscount=0,existscount=0;

        for(int i=0;i<app_name.size();i++){

            try{
                File file;
                try{
                    // Fewer banner names than app names ends the check at once.
                    file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), bigbanner1_name.get(i));
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                    return;

                }
                FileInputStream inputStream = new FileInputStream(file);
                // A file counts as present only if it decodes to a bitmap; a file that exists but
                // does not decode is counted in neither counter.
                if (BitmapFactory.decodeStream(inputStream) != null)
                {
                    existscount=existscount+1;
                }
                inputStream.close();
            }catch (FileNotFoundException e) {
                e.printStackTrace();
                notexistscount=notexistscount+1;
            }catch (IOException e) {
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                e.printStackTrace();
                return;
            }

        }



        // If any banner file is missing, the parser is asked to download the images again; display
        // waits for a later call.
        if(notexistscount<=app_name.size() && notexistscount>0  )
        {
            if(parser1 != null) {
                Log.e("AAAAAparser", "parser is null");
                parser1.DownloadImageAgain("popupbanner");
                Log.e("AAAAA", "download image again");
            }
        }

        // Cards are shown only when every app's banner decoded.
        if(existscount!=app_name.size()){
            Log.e("AAAAA", "Data incomplete");
            return;
        }
        if(isDialogOpened){

            return;

        }
        if(showcnt==0) {

            isDialogOpened = true;

            showcnt = 1;

            // r holds app indices in random order. It is filled when the static flag is false or
            // when r is empty.
            if(!s_popupads)
            {
                for(int i=0; i<btn_text.size(); i++)
                {
                    r.add(i);
                }
                Collections.shuffle(r);
                s_popupads = true;
        }
            if(r.size() == 0)
        {
            for(int i=0; i<btn_text.size(); i++)
            {
                r.add(i);
            }
            Collections.shuffle(r);

            s_popupads = true;

        }


            boolean val=false;
            // A HashMap row means cards were already inserted, so this pass adds none.
            for (int i=0; i < mRecyclerViewItems.size(); i++) {
                if (mRecyclerViewItems.get(i) instanceof HashMap) {
                    val=true;
                }
            }

            if (!val) {
                // Fills the MORE_APPS slots in order while the feed has apps left for them.
                for (int i = 0; i < MORE_APPS.length && i < r.size(); i++) {
                    HashMap<String, String> moreAppObj1 = new HashMap<String, String>();

                    moreAppObj1.put("AppName", app_name.get(r.get(i)));
                    moreAppObj1.put("AppIconNames", icon_name.get(r.get(i)));
                    moreAppObj1.put("AppBigBanName", bigbanner1_name.get(r.get(i)));
                    moreAppObj1.put("AppShortDesc", sdesc.get(r.get(i)));
                    moreAppObj1.put("AppBtnColor", install_btncolor.get(r.get(i)));
                    moreAppObj1.put("AppBtnTextColor", install_textcolor.get(r.get(i)));
                    // Appends a referrer query with '=' encoded as %3D and '&' as %26. For
                    // campaign "X" it adds utm_source Messages_Wishes_SMS, utm_medium
                    // Moreapps_PopupBanner, and X_Icon as both content and campaign.
                    app_link.set(r.get(i), app_link.get(r.get(i)) + "&referrer=utm_source%3D"+source+"%26utm_medium%3D" + mediumpopupbanner + "%26utm_content%3D"+campaign_name.get(r.get(i))+"_Icon%26utm_campaign%3D" + campaign_name.get(r.get(i)) + "_Icon");
                    moreAppObj1.put("AppLink",app_link.get(r.get(i)));
                    moreAppObj1.put("AppCampName",campaign_name.get(r.get(i)));
                    // Inserted at the planned index with blanks in the parallel lists. With
                    // MORE_APPS [5,17] and r [2,0,1], app 2 goes to index 5 and app 0 to index 17.
                    mRecyclerViewItems.add(MORE_APPS[i], moreAppObj1);
                    msg.add(MORE_APPS[i], "");
                    fav.add(MORE_APPS[i], "0");
                    msgid.add(MORE_APPS[i], "");
                }

                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                }


        }
        else if(showcnt<2){
            showcnt=showcnt+1;
        }
        else{
            showcnt=0;
        }




    }

    /**
     * Chooses personalized or non-personalized requests. Either stored flag skips the consent
     * query, and users outside the EEA get personalized requests. In the EEA, any status but
     * PERSONALIZED, and a failed update, is saved as non-personalized. Every path ends in Req_Admob.
     */
    public static void EUCONSENT_DEMO1(int type, Context context) {
        // Requires sharedPreferences and editor to have been assigned by onCreate.
        consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};

        if (sharedPreferences.getBoolean("googleads_consent_np", false) || sharedPreferences.getBoolean("googleads_consent", false)) {
            Req_Admob(type);

        } else {
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                Req_Admob(type); //to show personalize
            } else {
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        // User's consent status successfully updated.
                        Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentStatus + "\n" + sharedPreferences.getBoolean("googleads_consent_np", false));
                        if (!consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                // The flag is written before Req_Admob runs, and Req_Admob reads
                                // it back to choose the npa request.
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
     * "npa"="1" in the AdMob extras bundle requests non-personalized ads. Only type 3 triggers the
     * native load.
     */
    static void Req_Admob(int type) {

        // Without the non-personalized flag, a plain request is built.
        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {
            adRequest = new AdRequest.Builder().build();

            Log.e("AAAAAAAA", "ADS********************_P");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            Log.e("AAAAAAAA", "ADS********************NON_P");

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();

        }

        if (type == 3) {

            // Requests a batch of NUMBER_OF_ADS ads through the loader built in loadNativeAds.
            nativeLoader.loadAds(adRequest, NUMBER_OF_ADS);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favorite, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }
        // Leaving for favourites tears down the popup state and the feed polling, as back
        // navigation does, then shows an interstitial before starting FavoriteActivity.
        if (id == R.id.favmenu) {

            s_popupads = false;
            if (parser1 != null)
                parser1.CloseParserMA();
            stopRunnableMoreapps();
            showPopupAds=false;
            Ads_Interstitial.INSTANCE.displayInterstitial(Second.this);
            Intent intent = new Intent(this, FavoriteActivity.class);
            startActivity(intent);
            Log.e("Intent", String.valueOf(intent));
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation reuses the back handling, so the teardown and interstitial also run there.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Resets the static card order so the next instance reshuffles, then closes the parser and
        // stops polling before finishing.
        s_popupads = false;
        if (parser1 != null)
            parser1.CloseParserMA();
        stopRunnableMoreapps();
        showPopupAds=false;
        Log.e("AAAAA","onBackPressed: "+isFinishing());
        Ads_Interstitial.INSTANCE.displayInterstitial(Second.this);
        finish();
        Log.e("Second Activity","onBackPressed: "+isFinishing());
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the ad SDKs paused in onPause.
        IronSource.onResume(this);
        Ads_Interstitial.INSTANCE.adsOnResume(this);
        ads_bannerAndNativeBanner.adsOnResume();
        // Retries the card display when the feed is ready, for example once missing banners have
        // been downloaded.
        if (showPopupAds) {
            DisplayPopupAds();
        }

        // An empty app_link means no feed data has been copied yet, so fetching and polling start.
        if (app_link.size() <= 0)
        {
            startRunnableMoreapps();
        }
        // Redraws rows from the current lists each time the activity returns to the foreground.
        if(adapter2 != null)
        {
            adapter2.notifyDataSetChanged();
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        Ads_Interstitial.INSTANCE.adsOnPause(this);
        ads_bannerAndNativeBanner.adsOnPause();
        IronSource.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ads_bannerAndNativeBanner.adsOnDestroy();
        // Removes any pending poll so the runnable does not run after the activity is destroyed.
        stopRunnableMoreapps();

    }
}
