/*
 * Runs MainActivity on Robolectric's paused main looper to check the category list and the rate
 * button. It also checks the banner, app-open, interstitial and more-apps ads, and the timers that
 * gate them. setUp clears MainActivity's static ad state and stores isTapRel, so no hint is shown.
 * Time then moves only through idle and idleFor, and the timer assertions count on that to the
 * millisecond. MessagesTest shares feed, banner, idle and STORE, which build more-apps data and
 * drain the looper.
 */
package com.evmerio.birthdaymessages;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.moreappslibrary.MoreappsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The store page the rate button must open. MessagesTest also expects shared text to end with
     * it.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
        MainActivity.interstitial = null;
        MainActivity.showbool = false;
        MainActivity.startbool = false;
        MainActivity.stopbool = false;
        MainActivity.adPhase = 0;
        // Hides the hint: its endless animation moves Robolectric's clock on each idle, and the timers need it still.
        app.getSharedPreferences("birthdaymessages", 0).edit().putBoolean("isTapRel", true).commit();
    }

    /**
     * Each entry's text keys end in its index, so apps = 1 gives AppName0, LongDescription0 and
     * BigBanner10, and each entry gets a distinct AppLink. With banners true, it also writes the
     * file named by each BigBanner1 value, and the popup needs that file before it shows.
     */
    static List<Map<String, String>> feed(Context context, int apps, boolean banners) throws Exception {
        List<Map<String, String>> feed = new ArrayList<>();
        for (int i = 0; i < apps; i++) {
            Map<String, String> app = new HashMap<>();
            for (String key : Arrays.asList("AppName", "ShortDescription", "LongDescription", "Icon", "ButtonText", "BigBanner1", "CampaignName")) {
                app.put(key, key + i);
            }
            app.put("AppLink", "https://play.example/app" + i + "?id=x");
            app.put("InstallButtonColor", "#FF0000");
            app.put("InstallTextColor", "#FFFFFF");
            feed.add(app);
            if (banners) {
                banner(context, "BigBanner1" + i);
            }
        }
        return feed;
    }

    /**
     * Any decodable PNG is enough here; the 8 by 4 size only keeps the file small.
     */
    static void banner(Context context, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the clock by exactly ms and runs the tasks due by then. idle, by contrast, runs
     * only what is ready at the current time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads MyApplication's private appOpenManager and that manager's appOpenAd by reflection. A
     * null result means no app-open ad is held.
     */
    private Object appOpenAd() throws Exception {
        Field manager = MyApplication.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        Field ad = AppOpenManager.class.getDeclaredField("appOpenAd");
        ad.setAccessible(true);
        return ad.get(manager.get(app));
    }

    /**
     * The 1000 ms gap after stop is longer than ProcessLifecycleOwner's delay before it sends
     * ON_STOP. Because of that, the restart is dispatched to AppOpenManager as a new ON_START.
     */
    private static void restart(ActivityController<?> controller) {
        controller.pause().stop();
        idleFor(1000);
        controller.restart().resume();
        idle();
    }

    // Job 1: the app opens: categories listed, ad area falls back, AppOpenManager gets ON_START on each start
    @Test
    public void appOpens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rclview);
        List<String> shown = new ArrayList<>();
        // After idle every category row is laid out, so each index has a view holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList("जन्मदिन की शुभकामनाएँ", "दोस्तों के लिए", "परिवार के लिए", "छोटे संदेश"), shown);
        LinearLayout banner = activity.findViewById(R.id.adsLayout);
        // Without an ad fill both ad areas stay INVISIBLE, although the banner container already
        // holds its AdView.
        assertEquals(View.INVISIBLE, ((FrameLayout) activity.findViewById(R.id.fl_adplaceholder)).getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertNull(appOpenAd());
        // With fill on, the next start loads an app-open ad. With fill off again, the ad is gone
        // after the following start and no new one loads.
        MobileAds.setTestFill(true);
        restart(controller);
        assertNotNull(appOpenAd());
        MobileAds.setTestFill(false);
        restart(controller);
        assertNull(appOpenAd());
    }

    // Job 4: the interstitial loads through the failed consent update and shows only once the timer set showbool
    @Test
    public void interstitialWaitsForTimer() {
        MobileAds.setTestFill(true);
        // adRequest is cleared so the assertion shows that setup builds a new request by itself.
        MainActivity.adRequest = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(MainActivity.adRequest);
        assertTrue(MainActivity.interstitial.isLoaded());
        // Before the timer fires, the menu tap leaves the loaded interstitial unshown.
        shadowOf(activity).clickMenuItem(R.id.favmenu);
        assertTrue(MainActivity.interstitial.isLoaded());
        // 1200 ms is past the 600 ms launch delay checked in adTimer, so showbool is set. The next
        // tap shows the ad, which uses it up and clears showbool.
        idleFor(1200);
        assertTrue(MainActivity.showbool);
        shadowOf(activity).clickMenuItem(R.id.favmenu);
        assertFalse(MainActivity.interstitial.isLoaded());
        assertFalse(MainActivity.showbool);
    }

    // Rule: changeAdBool sets showbool after one delay, 3 x interstitialTimer while "applaunched" <= 3, else 1 x
    @Test
    public void adTimer() {
        // On a first launch, 599 ms is not enough and 600 ms is, which matches 3 x 200 ms.
        Robolectric.buildActivity(MainActivity.class).create().start().resume();
        idleFor(599);
        assertFalse(MainActivity.showbool);
        idleFor(1);
        assertTrue(MainActivity.showbool);
        // With "applaunched" at 4, startRunnable waits a single 200 ms step.
        MainActivity.sharedPreferences.edit().putInt("applaunched", 4).commit();
        MainActivity.startRunnable();
        idleFor(199);
        assertFalse(MainActivity.showbool);
        idleFor(1);
        assertTrue(MainActivity.showbool);
    }

    // Job 4: the more-apps popup shows once the feed's banner file exists, and its button opens the app link
    @Test
    public void moreAppsPopup() throws Exception {
        // The feed's banner file does not exist yet, so the first start shows no popup.
        MoreappsData.setFeedForTests(feed(app, 1, false));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Writing BigBanner10 after launch and then resuming shows the popup with the first feed
        // entry's texts.
        banner(app, "BigBanner10");
        controller.pause().resume();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("LongDescription0", ((TextView) popup.findViewById(R.id.displayads_text)).getText().toString());
        Button install = popup.findViewById(R.id.displayads_btn);
        assertEquals("ButtonText0", install.getText().toString());
        install.performClick();
        assertFalse(popup.isShowing());
        // The install button closes the popup and opens the app link. Since the link already has a
        // query, the referrer parameter is appended with "&".
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith("https://play.example/app0?id=x&referrer=utm_source%3D"));
    }

    // Rule: DisplayPopupAds shows on the 1st, 5th... call; calls while the popup is open do not count
    @Test
    public void popupCadence() throws Exception {
        MoreappsData.setFeedForTests(feed(app, 1, true));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Call 1, at launch, shows the popup, and the resume while it is still open is not
        // counted.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.closebtn).performClick();
        // After closing the popup, these resumes are calls 2, 3 and 4, and none of them shows it.
        // The resume that follows is call 5.
        for (int call = 2; call <= 4; call++) {
            controller.pause().resume();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        controller.pause().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Job 5: rate us toasts R.string.network without a network, else opens the store page
    @Test
    public void rateUs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Button rate = activity.findViewById(R.id.rateus);
        // The real network info is kept so it can be restored after the offline check.
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rate.performClick();
        assertEquals(app.getString(R.string.network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(up);
        rate.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        // After opening the store page, the rate button hides itself.
        assertEquals(View.INVISIBLE, rate.getVisibility());
    }
}
