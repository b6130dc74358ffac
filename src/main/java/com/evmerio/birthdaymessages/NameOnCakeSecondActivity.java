/*
 * Lets the user type a short name, draws it as a styled sticker over a chosen cake picture, then
 * saves the composed picture to the gallery or shares it. The cake number from the launching
 * intent selects the drawable and one entry in each parallel styling table, which setText reads to
 * place and style the sticker. The save and share buttons run background tasks that render the
 * sticker frame into a bitmap, crop it to its non-transparent area and write a JPEG, keeping its
 * Uri in link for Share. Counters in the shared preferences decide on back navigation whether to
 * show the in-app review flow, the custom rate dialog or an interstitial. The lifecycle callbacks
 * forward resume, pause and destroy to the ad and analytics libraries.
 */
package com.evmerio.birthdaymessages;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class NameOnCakeSecondActivity extends AppCompatActivity implements View.OnClickListener {
    private Ads_BannerAndNativeBanner ads_bannerAndNativeBanner;
    EditText editTextCaption;
    Button btnProcessing;
    FrameLayout canvas1;
    RelativeLayout rootView;
    ImageView imageView;
    public int sw, sh;
    /**
     * Uri of the last JPEG written by saveImage: a MediaStore Uri from Android 10 on, a
     * FileProvider Uri before that; Share sends it as the image stream.
     */
    Uri link;
    Typeface custom_font;
    NameOnCakeStickerTextView tv_sticker;
    AdRequest adRequest;
    /**
     * Static flag that gates the floating buttons. setText and animateFAB set it to whether the
     * caption has any non-space character, and onCreate resets it to false so a value left by an
     * earlier instance does not carry over.
     */
    public static boolean isTextSelected;
    String str;
    static int i = 0;

    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 111;

    /**
     * Static and used by the review, rate and consent logic. The keys used here are inappreview
     * (visits to this screen), rateagain (shares counted since the rate dialog was answered),
     * applaunched (raised from 0 to 1 by RATE_DIALOG) and the two consent flags.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor1;
    private ProgressDialog progress;
    String imageName;
    /**
     * Rate dialog built by RATE_DIALOG; kept in a field so onBackPressed and onDestroy can dismiss
     * it.
     */
    public Dialog dialogR;

    private FloatingActionButton fab;
    private FloatingActionButton fab1, fab2;

    ReviewManager manager;
    ReviewInfo reviewInfo;
    ConsentInformation consentInformation;

    private Animation fab_open;
    DisplayMetrics metrics;

    private Animation fab_close;
    private Animation rotate_forward;
    private Animation rotate_backward;
    private UnifiedNativeAd nativeAd;
    int id;
    String s;
    final int RQS_IMAGE1 = 1;

    /**
     * Parallel tables of 17 entries each, indexed by index (cake number minus one). textSize
     * divides the picture height into a font size; sX and eX divide its width and sY and eY its
     * height to give the four values passed to reCenter; color and fonts give the paint and the
     * font file.
     */
    int[] textSize = new int[]{15, 12, 8, 9, 6, 7, 6, 9, 8, 10, 9, 8, 8, 11, 10, 12, 9};

    float[] sX = new float[]{5.5f, 4.2f, 15.5f, 9.0f, 9.9f, 13, 27, 4, 6, 4.8f, 2.8f, 12.5f, 2.6f, 4.1f, 28f, 5.4f, 6.2f};

    float[] eX = new float[]{1.45f, 1.25f, 1.15f, 1.1f, 1.1f, 1.06f, 1.35f, 1.25f, 1.3f, 1.2f, 1.2f, 1.7f, 1.1f, 1.05f, 1.2f, 1.3f, 1.03f};

    float[] sY = new float[]{2.6f, 2.3f, 2.3f, 3.1f, 2.2f, 2.5f, 1.6f, 2.4f, 3.6f, 2.5f, 4.0f, 1.9f, 3.8f, 2.7f, 2.5f, 2.9f, 2.8f};

    float[] eY = new float[]{2.0f, 1.8f, 1.6f, 2.1f, 1.5f, 1.8f, 1.2f, 1.8f, 1.9f, 1.7f, 2.7f, 2.2f, 2.5f, 0.75f, 1.01f, 1.0f, 3.0f};

    String[] color = new String[]{"#601919", "#FF2875", "#513A07", "#FE7A04", "#FEDE02", "#FF76B0", "#FF6E02", "#AC0919", "#DCD8B9", "#D32E9B", "#3C2020", "#DA5E37", "#0B3585", "#E91E63", "#3E3838", "#22526A", "#FFFFFF"};

    /**
     * Font files are loaded from the assets folder under fonts/ each time setText runs.
     */
    String[] fonts = new String[]{"Magnolia Script.otf", "fabfeltscript-bold.ttf", "DancingScript-Bold.ttf", "Playlist Script.otf", "RougeScript-Regular.ttf",
            "Yellowtail-Regular.ttf", "Cookie-Regular.ttf", "Cookie-Regular.ttf", "Cookie-Regular.ttf", "aquarium.ttf", "Yellowtail-Regular.ttf", "Cookie-Regular.ttf",
            "Cookie-Regular.ttf", "Cookie-Regular.ttf", "Cookie-Regular.ttf", "Cookie-Regular.ttf", "Cookie-Regular.ttf"};

    int index;

    /**
     * Whether fab1 and fab2 are currently shown; animateFAB flips it on every press of fab.
     */
    private Boolean isFabOpen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nameoncake_activity_second);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.nameoncake_actionbar_layout, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView mTitleTextView = mCustomView.findViewById(R.id.action_bar_title);
        mTitleTextView.setText(getApplicationContext().getResources().getString(R.string.nameonbdaycaketitle));
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTypeface(NameOnCakeActivity.typeface);

        sharedPreferences = getSharedPreferences("MYPREFERENCE", MODE_PRIVATE);
        editor1 = sharedPreferences.edit();
        // Each onCreate adds one to inappreview, so the first visit stores 1. On the first visit
        // and whenever the count is above 6, RateAndReview1 fetches a ReviewInfo in advance so
        // RateAndReview can launch the flow at once. These are the same two cases that
        // onBackPressed sends to RateAndReview.
        editor1.putInt("inappreview", sharedPreferences.getInt("inappreview", 0) + 1).apply();
        if (sharedPreferences.getInt("inappreview", 0) > 6 || sharedPreferences.getInt("inappreview", 0) == 1) {
            RateAndReview1(getApplicationContext());
        }


        rootView = findViewById(R.id.addresses_confirm_root_view);
        imageView = findViewById(R.id.imageView);
        // The image extra is a number string: for "3" the drawable looked up is cake3 and index
        // becomes 2. Without the extra, the parseInt below throws NumberFormatException.
        s = "cake" + getIntent().getStringExtra("image");
        id = getResources().getIdentifier(s, "drawable", getPackageName());
        imageView.setImageResource(id);
        canvas1 = findViewById(R.id.canvasView1);
        editTextCaption = findViewById(R.id.caption);
        btnProcessing = findViewById(R.id.processing);
        btnProcessing.setTypeface(NameOnCakeActivity.typeface);
        // This first sticker is not attached to canvas1; the first setText removes it and builds a
        // new one.
        tv_sticker = new NameOnCakeStickerTextView(this);
        tv_sticker.setControlItemsHidden(true);
        isTextSelected = false;

        // Selects the entries of the styling tables and the rotation used by setText; a cake
        // number outside 1 to 17 makes setText read past the arrays.
        index = Integer.parseInt(getIntent().getStringExtra("image")) - 1;
        setEditTextMaxLength(editTextCaption, 11);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                editTextCaption.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        editTextCaption.setLayoutParams(layoutParams);


        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sw = metrics.widthPixels;
        sh = metrics.heightPixels;
        // The picture is kept square and sized from the screen width: 80 percent on extra-large
        // screens and 90 percent otherwise. For example, a 1080-pixel-wide phone gets a 972 by 972
        // view. The large and the default branches set the same size.
        if ((this.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            imageView.getLayoutParams().height = (int) (sw * 0.80);
            imageView.getLayoutParams().width = (int) (sw * 0.80);
        } else if ((this.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            imageView.getLayoutParams().height = (int) (sw * 0.90);
            imageView.getLayoutParams().width = (int) (sw * 0.90);
        } else {
            imageView.getLayoutParams().height = (int) (sw * 0.90);
            imageView.getLayoutParams().width = (int) (sw * 0.90);
        }

        tv_sticker.setTextLines();
        // The file name is fixed once per activity instance from the current time, so repeated
        // saves from the same screen reuse one name. On releases before Android 10 the
        // FileOutputStream then overwrites the earlier file.
        imageName = "" + System.currentTimeMillis();
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        // All three floating buttons go to onClick below; the processing button applies the
        // caption through setText.
        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        btnProcessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setText();
            }
        });

        Ads_Interstitial.INSTANCE.displayInterstitial(this);

        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        ads_bannerAndNativeBanner = new Ads_BannerAndNativeBanner();
        ads_bannerAndNativeBanner.LoadNativeANDBannerAds(this, adsLayout, fl_adplaceholder);

    }

    /**
     * Builds adRequest according to EU consent. A stored consent flag, or a location outside the
     * EEA, goes straight to Req_Admob; otherwise the consent status is fetched first. Any status
     * other than PERSONALIZED while the location is in the EEA or unknown stores
     * googleads_consent_np and marks consent NON_PERSONALIZED, so later calls skip the lookup.
     */
    public void EUCONSENT_DEMO1(final int type) {
        consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};

        //EUConsent
        if (sharedPreferences.getBoolean("googleads_consent_np", false) || sharedPreferences.getBoolean("googleads_consent", false)) {
            Req_Admob(type);
        } else {
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                Req_Admob(type);
            } else {
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentStatus + "\n" + sharedPreferences.getBoolean("googleads_consent_np", false));
                        if (!consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                editor1.putBoolean("googleads_consent_np", true);
                                editor1.commit();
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
                        // A failed lookup is handled as UNKNOWN, which takes the non-personalized
                        // path when the location still reads as EEA or unknown.
                        onConsentInfoUpdated(ConsentStatus.UNKNOWN);
                    }
                });
            }
        }
    }

    /**
     * With googleads_consent_np set, the request carries the npa extra of "1" through the AdMob
     * adapter to ask for non-personalized ads; otherwise a plain request is built. Only type 1
     * goes on to Req_AdmobNative.
     */
    void Req_Admob(int type) {
        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {
            adRequest = new AdRequest.Builder().build();
            Log.e("AAAAAAAA", "ADS********************_P");
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.e("AAAAAAAA", "ADS********************NON_P");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        if (type == 1) {
            Req_AdmobNative();
        }
    }

    /**
     * True only when there is an active network that reports itself connected; a null active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Rebuilds the sticker on every press: the previous one is removed, a fresh view is created,
     * styled from the tables at index and added to canvas1. A caption of only spaces still places
     * a sticker with that text, but it leaves isTextSelected false, so save and share stay
     * blocked.
     */
    public void setText() {

        if (tv_sticker != null) {
            tv_sticker.removeTextView();
        }
        this.tv_sticker = new NameOnCakeStickerTextView(this);

        String str = this.editTextCaption.getText().toString();
        this.str = str;
        if (!str.replace(" ", "").isEmpty()) {
            isTextSelected = true;
        } else {
            isTextSelected = false;
        }

        // The cakes at index 2 and 4 get a tilt of 13 and 352 degrees (8 degrees the other way);
        // the rest stay level.
        if (index == 2) {
            tv_sticker.setRotation(13);
        }
        if (index == 4) {
            tv_sticker.setRotation(352);
        }

        tv_sticker.setTextLines();

        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // any existing parent is detached first.
        if (tv_sticker.getParent() != null) {
            ((ViewGroup) tv_sticker.getParent()).removeView(tv_sticker);
        }

        canvas1.addView(tv_sticker);
        tv_sticker.setControlItemsHidden(true);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_sticker.getWindowToken(), 0);

        this.custom_font = Typeface.createFromAsset(getAssets(), "fonts/" + this.fonts[index]);
        this.tv_sticker.setColor(this.color[index]);

        // Sizes come from the laid-out picture, so this only gives useful values after layout.
        // With index 0 and a 972-pixel picture, the text size is 972 / 15 = 64.8, truncated to 64.
        // reCenter receives 972/5.5 ≈ 176.7, 972/1.45 ≈ 670.3, 972/2.6 ≈ 373.8 and 972/2.0 = 486.
        float textSizeF = (float) this.imageView.getHeight() / textSize[index];

        tv_sticker.reCenter(this.imageView.getWidth() / sX[index], this.imageView.getWidth() / eX[index],
                this.imageView.getHeight() / sY[index], this.imageView.getHeight() / eY[index]);

        tv_sticker.setTextSize((int) textSizeF);
        tv_sticker.setTypeface(this.custom_font);
        tv_sticker.setText(str);

    }

    /**
     * Replaces any existing filters with a single length filter, so typing or pasting past the
     * limit is cut off at length characters.
     */
    public void setEditTextMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Ignores every button, showing a toast instead, until a non-blank caption has been applied.
     * Share and save first pass CheckPermisson; when it returns false nothing runs and the user
     * has to tap again after granting. Only sharing counts toward rateagain.
     */
    @Override
    public void onClick(View view) {
        if (isTextSelected) {
            switch (view.getId()) {
                case R.id.fab:
                    animateFAB();
                    break;
                case R.id.fab1:
                    if (CheckPermisson()) {
                        FlurryAgent.logEvent(getApplicationContext().getResources().getString(R.string.share));
                        new ShareImageTask().execute();
                        AddRateClicks();
                    }
                    break;
                case R.id.fab2:
                    if (CheckPermisson()) {
                        FlurryAgent.logEvent(getApplicationContext().getResources().getString(R.string.save));
                        new SaveImageTask().execute();
                    }
                    break;
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.bdayToast), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Toggles the two action buttons with animations. On closing, isTextSelected is recomputed
     * from str, the caption stored by the last setText.
     */
    public void animateFAB() {

        if (isFabOpen) {
            if (!NameOnCakeSecondActivity.this.str.replace(" ", "").isEmpty()) {
                NameOnCakeSecondActivity.isTextSelected = true;
            } else {
                NameOnCakeSecondActivity.isTextSelected = false;
            }
            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            // Making the hidden buttons unclickable keeps them from taking taps after the close
            // animation.
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;
            Log.d("Dev", "close");

        } else {
            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;
            Log.d("Dev", "open");

        }
    }

    /**
     * Returns false when capturing the bitmap throws, for example when the frame has zero width or
     * height, or when saveImage(Bitmap) could not store it.
     */
    public boolean saveImage() {
        try {
            return saveImage(getBitmap());
        } catch (Exception e) {
            Log.e("jjjj", "save exc " + e);
            return false;
        }
    }

    /**
     * Writes the bitmap as imageName.jpg under Pictures/<app name> and stores a Uri to it in link.
     * From Android 10 it inserts a MediaStore row with a relative path and streams into it at JPEG
     * quality 95. A null row, a null stream or a failed compress returns false.
     */
    private boolean saveImage(Bitmap bitmap) {
        try {
            OutputStream outputStream = null;
            String filename = imageName + ".jpg";
            String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator +
                    getApplicationContext().getResources().getString(R.string.app_name);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

            ContentResolver resolver = getApplicationContext().getContentResolver();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) {
                        throw new IOException("Failed .............");
                    }

                    outputStream = resolver.openOutputStream(uri);
                    if (outputStream == null) {
                        throw new IOException("Failed ............");
                    }

                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)) {
                        throw new IOException("Failed ............");
                    }
                    // On this path link changes only after the compress has succeeded.
                    link = uri;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Older releases write the file directly and need WRITE_EXTERNAL_STORAGE, which
                // CheckPermisson requests. The file goes to Pictures/<app name>, as on Android 10.
                String directory = Environment.getExternalStoragePublicDirectory(relativeLocation).getAbsolutePath();

                File dirnew = new File(directory);
                try {
                    if (!dirnew.exists()) {
                        dirnew.mkdirs();
                    }
                } catch (Exception e) {
                }

                File file = new File(directory, filename);

                // Built before writing because Share hands this Uri to other apps. getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // paths, which the outer catch turns into false.
                link = FileProvider.getUriForFile(this, "com.evmerio.birthdaymessages.provider", file);

                try {
                    outputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // The scan lets the gallery list the new file; its completion callback does
                // nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
            // Both branches leave outputStream open for this shared close; an exception here also
            // ends in the outer catch and returns false.
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends link as the image stream through a chooser, with a subject and a share message
     * followed by the store listing link. ShareImageTask calls this only after saveImage returned
     * true, so link points at the file just written.
     */
    public void Share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Birthday Messages in Hindi");
        intent.putExtra(Intent.EXTRA_STREAM, this.link);
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml("<br>"
                + getApplicationContext().getResources().getString(R.string.sharemsg)
                + "<br>") + "http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages"));
        Log.e("Link", "" + this.link);
        startActivity(Intent.createChooser(intent, "Share via..."));
    }

    /**
     * Renders canvas1 with its children into a new ARGB bitmap of the frame's current size, then
     * crops the transparent border with trim. Zero width or height makes createBitmap throw, which
     * saveImage() turns into false.
     */
    public Bitmap getBitmap() {
        canvas1.setDrawingCacheEnabled(true);
        Bitmap createBitmap = Bitmap.createBitmap(canvas1.getWidth(), canvas1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas1.draw(canvas);
        return trim(createBitmap);
    }

    /**
     * Returns true at once from Android 10, where saving goes through MediaStore. On older
     * releases without the permission it shows an explanation dialog whose OK button requests the
     * permission with MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE. It returns false in the same
     * call, because the user's answer arrives later.
     */
    public boolean CheckPermisson() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // Check for the external storage permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // If you do not have permission, request it

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.requestPermission);
            builder.setMessage(getString(R.string.permissiondialogtext));
            builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ActivityCompat.requestPermissions(NameOnCakeSecondActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                                    );
                                }
                            })
                    .setNegativeButton(getString(R.string.cancelbtn),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();


                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Checked again, so a permission that is already granted returns true and a missing one
        // returns false even while the dialog is showing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Crops a bitmap to the smallest rectangle holding every pixel whose value differs from
     * Color.TRANSPARENT. Columns are scanned from the left for firstX and rows from the top for
     * firstY, then the same from the right and bottom, each stopping at its first hit. For
     * example, a 100 by 100 bitmap whose only such pixels lie in columns 10 to 20 and rows 30 to
     * 40 gives an 11 by 11 crop at (10, 30). A wholly transparent bitmap keeps the initial bounds
     * and comes back at full size.
     */
    static Bitmap trim(Bitmap bitmap) {
        int firstX = 0;
        int firstY = 0;
        int lastX = bitmap.getWidth() - 1;
        int lastY = bitmap.getHeight() - 1;
        // Copies all pixels once into a row-major array, so pixel (x, y) sits at x + y * width;
        // this costs one int per pixel.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int x = 0;
        loop:
        for (x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (pixels[x + (y * bitmap.getWidth())] != Color.TRANSPARENT) {
                    firstX = x;
                    break loop;
                }
            }
        }
        loop:
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (x = firstX; x < bitmap.getWidth(); x++) {
                if (pixels[x + (y * bitmap.getWidth())] != Color.TRANSPARENT) {
                    firstY = y;
                    break loop;
                }
            }
        }
        // Stops at firstX and firstY, since the earlier scans already found nothing before them.
        loop:
        for (x = bitmap.getWidth() - 1; x >= firstX; x--) {
            for (int y = bitmap.getHeight() - 1; y >= firstY; y--) {
                if (pixels[x + (y * bitmap.getWidth())] != Color.TRANSPARENT) {
                    lastX = x;
                    break loop;
                }
            }
        }
        loop:
        for (int y = bitmap.getHeight() - 1; y >= firstY; y--) {
            for (x = bitmap.getWidth() - 1; x >= firstX; x--) {
                if (pixels[x + (y * bitmap.getWidth())] != Color.TRANSPARENT) {
                    lastY = y;
                    break loop;
                }
            }
        }
        return Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
    }

    void Req_AdmobNative() {
    }

    /**
     * Forwards resume to the interstitial helper, IronSource and the banner helper; the helper is
     * checked for null because it is created late in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Ads_Interstitial.INSTANCE.adsOnResume(this);

        IronSource.onResume(this);

        if (null != ads_bannerAndNativeBanner) {
            ads_bannerAndNativeBanner.adsOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ads_Interstitial.INSTANCE.adsOnPause(this);

        if (null != ads_bannerAndNativeBanner) {
            ads_bannerAndNativeBanner.adsOnPause();
        }
        IronSource.onPause(this);
    }


    /**
     * Dismisses the rate dialog before destruction so its window is not left attached to a
     * finished activity.
     */
    @Override
    public void onDestroy() {
        if (ads_bannerAndNativeBanner != null) {
            ads_bannerAndNativeBanner.adsOnDestroy();
        }

        if (dialogR != null) {
            dialogR.dismiss();
            dialogR = null;
        }
        super.onDestroy();
    }

    /**
     * Requests a ReviewInfo and keeps it in reviewInfo when the request succeeds. On failure
     * reviewInfo stays as it was, and RateAndReview then falls back to RATE_DIALOG.
     */
    void RateAndReview1(Context context) {
        manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL");
                } else {
                    Log.e("inapp reivew", "In-app REVIEW ERROR or FAILED or LIMIT COMPLETED");
                }
            }
        });
    }

    /**
     * Resets inappreview to 1 once it is above 6, starting the next cycle of visits; for example,
     * a count of 7 becomes 1 here and the next onCreate raises it to 2. If a ReviewInfo was
     * fetched, it launches the review flow and finishes the activity when the flow completes,
     * whatever the outcome. Otherwise, or if launching throws, it shows the rate dialog, whose
     * buttons finish the activity.
     */
    public void RateAndReview() {

        if (sharedPreferences.getInt("inappreview", 0) > 6) {
            editor1.putInt("inappreview", 1).apply();
        }


        try {

            if (manager != null && reviewInfo != null) {
                Task<Void> flow = manager.launchReviewFlow(NameOnCakeSecondActivity.this, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL");
                        finish();
                    }
                });
            } else {
                RATE_DIALOG();
                Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL NULL");
            }

        } catch (Exception e) {
            Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL ERROR");
            RATE_DIALOG();
        }

    }

    /**
     * A visit count of 2 to 6 leaves normally, after an interstitial, while rateagain is at most
     * 12 and applaunched is nonzero; otherwise rateagain is reset to 0 and the rate dialog appears
     * instead of leaving. A count of 1 or above 6 goes to RateAndReview. For example, after the
     * dialog is answered (rateagain 1), twelve shares raise rateagain to 13, and the next back
     * press shows the dialog again.
     */
    @Override
    public void onBackPressed() {
        if (sharedPreferences.getInt("inappreview", 0) <= 6 && sharedPreferences.getInt("inappreview", 0) != 1) {
            if (sharedPreferences.getInt("rateagain", 0) <= 12 && sharedPreferences.getInt("applaunched", 0) != 0) {
                Ads_Interstitial.INSTANCE.displayInterstitial(this);
                super.onBackPressed();
                if (dialogR != null) {
                    dialogR.dismiss();
                    dialogR = null;
                }
            } else {
                editor1.putInt("rateagain", 0);
                editor1.commit();
                RATE_DIALOG();
            }
        } else {
            RateAndReview();
        }

    }

    /**
     * Each start builds the Flurry agent, opens a session and logs this screen; onStop ends the
     * session.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new FlurryAgent.Builder()
                .build(this, MyApplication.Flurry_APIKEY);
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("Name on Birthday cake SecondActivity-google");

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


    /**
     * Registers the asset views on the ad view, then fills them. An asset the ad lacks hides its
     * view: INVISIBLE for the call to action, price and rating, and GONE for the icon. setNativeAd
     * comes last, after every asset view has been registered and filled.
     */
    private void populateAppInstallAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else if (adView.getCallToActionView() != null) {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else if (adView.getIconView() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else if (adView.getPriceView() != null) {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else if (adView.getStarRatingView() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

    }

    /**
     * Saves on a worker thread behind a non-cancelable spinner. result is written in
     * doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the main thread
     * to show the outcome toast.
     */
    private class SaveImageTask extends AsyncTask<String, Void, Void> {
        boolean result;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(NameOnCakeSecondActivity.this);
            progress.setMessage(getResources().getString(R.string.plswait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);

            progress.setProgress(0);
            progress.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.e("wallpaper1", "doInBackground");
            result = saveImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                progress.cancel();
                if (result) {
                    Toast.makeText(NameOnCakeSecondActivity.this, "Image saved successfully", Toast.LENGTH_SHORT).show();
                }
                if (!result) {
                    Toast.makeText(NameOnCakeSecondActivity.this, "Failed to save Image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Counts shares in rateagain and stops at 13, the first value that onBackPressed treats as
     * above its limit of 12.
     */
    public void AddRateClicks() {
        if (sharedPreferences.getInt("rateagain", 0) < 13) {
            int clicks = sharedPreferences.getInt("rateagain", 0) + 1;
            editor1.putInt("rateagain", clicks);
            editor1.commit();
            Log.e("clicks ", "" + clicks);
        }
    }

    /**
     * Builds and shows a non-cancelable rate dialog. Both buttons log the choice to Flurry, finish
     * the activity and set rateagain to 1, so twelve more shares pass before onBackPressed asks
     * again. The first call also raises applaunched from 0 to 1. Text sizes follow the screen size
     * class: 32 and 30 on extra-large screens, 28 and 26 on large ones, 20 and 18 otherwise.
     */
    public void RATE_DIALOG() {
        if (sharedPreferences.getInt("applaunched", 0) == 0) {
            int clicks = sharedPreferences.getInt("applaunched", 0) + 1;
            editor1.putInt("applaunched", clicks);
            editor1.commit();
        }

        View dialogView = View.inflate(this, R.layout.rateus_dialog, null);
        // Create a dialog.
        dialogR = new Dialog(this);
        dialogR.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogR.setContentView(dialogView);
        dialogR.setCancelable(false);


        TextView rateustext = dialogR.findViewById(R.id.ratedailog_text);
        rateustext.setTextColor(Color.BLACK);
        rateustext.setText(getResources().getString(R.string.rate_us));
        rateustext.setTypeface(NameOnCakeActivity.typeface);

        Button yes_dialog_btn = dialogR.findViewById(R.id.btn_yes);
        Button later_dialog_btn = dialogR.findViewById(R.id.btn_later);
        yes_dialog_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Rate", "Yes I will Clicked");
                FlurryAgent.logEvent("Rate", params);

                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                finish();
                dialogR.cancel();

                editor1.putInt("rateagain", 1);
                editor1.commit();

            }
        });
        // later button in rating dialog
        later_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Rate", "Rate Later Clicked");
                FlurryAgent.logEvent("Rate", params);
                finish();
                dialogR.cancel();
                editor1.putInt("rateagain", 1);
                editor1.commit();
            }
        });
        rateustext.setTypeface(NameOnCakeActivity.typeface);
        yes_dialog_btn.setTypeface(NameOnCakeActivity.typeface);
        later_dialog_btn.setTypeface(NameOnCakeActivity.typeface);

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            rateustext.setTextSize(32);
            yes_dialog_btn.setTextSize(30);
            later_dialog_btn.setTextSize(30);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            rateustext.setTextSize(28);
            yes_dialog_btn.setTextSize(26);
            later_dialog_btn.setTextSize(26);
        } else {
            rateustext.setTextSize(20);
            yes_dialog_btn.setTextSize(18);
            later_dialog_btn.setTextSize(18);
        }
        // Skips showing once the activity is finishing.
        if (!isFinishing()) {
            dialogR.show();
        }

    }

    /**
     * Runs the same save as SaveImageTask, then opens the share chooser on success; a failure is
     * reported to the user as a storage permission problem.
     */
    private class ShareImageTask extends AsyncTask<String, Void, Void> {
        boolean result = false;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(NameOnCakeSecondActivity.this);
            progress.setMessage("कृपया प्रतीक्षा करें");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setProgress(0);
            progress.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.e("wallpaper1", "doInBackground");
            result = saveImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                progress.cancel();
                if (result) {
                    Share();
                } else {
                    Toast.makeText(getApplicationContext(), "Go to settings and allow storage permission for this app.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The action bar home button goes through onBackPressed, so it follows the same rate and
     * interstitial rules as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
