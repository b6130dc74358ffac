/*
 * Drives MainActivity and NameOnCakeActivity under Robolectric to check the cake grid: how it is
 * opened, what each of its 18 cells shows, and how taps change the "MYPREFERENCE" flags behind
 * those cells. Each test first calls Host.start and clears the static showbool and backpressed
 * flags, because Robolectric keeps statics from one test to the next. Call grid before holder:
 * grid drains the main looper and lays the RecyclerView out, and only then can holder find a bound
 * view holder for any position.
 */
package com.evmerio.birthdaymessages;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CakeGridTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
        MainActivity.showbool = false;
        FavoriteActivity.backpressed = false;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The activity stores the islockedN and isadlogoN flags and
     * the consent flag here, and the tests read them back.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MYPREFERENCE", 0);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Idling first lets posted work, such as adapter setup, finish. A fixed 320 by 5000 pixel
     * layout is tall enough to attach all 18 cells, so holder finds a holder for every position
     * from 0 to 17.
     */
    private static RecyclerView grid(NameOnCakeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.measure(makeMeasureSpec(320, EXACTLY), makeMeasureSpec(5000, EXACTLY));
        activity.recyclerView.layout(0, 0, 320, 5000);
        return activity.recyclerView;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so grid
     * must run before this.
     */
    private static Recycakemain.Holder holder(RecyclerView grid, int position) {
        return (Recycakemain.Holder) grid.findViewHolderForAdapterPosition(position);
    }

    // Job 1: the hint or the cake menu opens the grid of cake1..cake17 and the store link tile; the hint stays hidden.
    @Test
    public void hintAndMenuOpenTheCakeGrid() {
        // On a first launch the hint is visible, and tapping it both hides it and starts
        // NameOnCakeActivity.
        View tapRel = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tapRel);
        assertEquals(View.VISIBLE, tapRel.getVisibility());
        tapRel.performClick();
        assertEquals(View.INVISIBLE, tapRel.getVisibility());
        Intent opened = nextStarted();
        assertEquals(NameOnCakeActivity.class.getName(), opened.getComponent().getClassName());
        // A new MainActivity also keeps the hint hidden, so the hidden state is stored rather than
        // held in the closed activity.
        assertEquals(View.INVISIBLE, Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tapRel).getVisibility());

        // Clearing "birthdaymessages" removes the stored hint state, so the menu path is checked
        // from a clean start.
        app.getSharedPreferences("birthdaymessages", 0).edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.cakemenu);
        assertEquals(NameOnCakeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.INVISIBLE, Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tapRel).getVisibility());

        RecyclerView grid = grid(Robolectric.buildActivity(NameOnCakeActivity.class, opened).setup().get());
        assertEquals(18, grid.getAdapter().getItemCount());
        for (int i = 0; i < 18; i++) {
            Recycakemain.Holder h = holder(grid, i);
            // Cell i shows drawable "cake" + (i + 1), so position 0 is cake1 and position 16 is
            // cake17; position 17 shows the link tile, with no lock and with its ad overlay.
            int image = i < 17 ? app.getResources().getIdentifier("cake" + (i + 1), "drawable", app.getPackageName()) : R.drawable.link_tile;
            assertEquals(image, shadowOf(h.image.getDrawable()).getCreatedFromResId());
            assertEquals(i < 17 ? View.VISIBLE : View.INVISIBLE, h.locklayout.getVisibility());
            assertEquals(View.VISIBLE, h.newcake.getVisibility());
            assertEquals(i < 17 ? View.INVISIBLE : View.VISIBLE, h.ads.getVisibility());
        }
        holder(grid, 17).image.performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evmerio.birthdaywishes", store.getDataString());
    }

    // Job 2: a lock asks RewardLockAds for a rewarded ad (non-personalized once the consent update failed): retry toast while none is loaded, unlocked once rewarded.
    @Test
    public void lockShowsRewardedAdThatUnlocksTheCake() {
        // With test fill off, no rewarded ad is loaded. The lock tap only shows the retry toast,
        // leaves islocked3 at its locked default, and records the non-personalized consent flag.
        holder(grid(Robolectric.buildActivity(NameOnCakeActivity.class).setup().get()), 3).locklayout.performClick();
        assertEquals(app.getString(R.string.retrybtn), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("islocked3", true));
        assertTrue(prefs().getBoolean("googleads_consent_np", false));

        MobileAds.setTestFill(true);
        ActivityController<NameOnCakeActivity> controller = Robolectric.buildActivity(NameOnCakeActivity.class).setup();
        holder(grid(controller.get()), 3).locklayout.performClick();
        // The reward arrives on the main looper, so islocked3 is written only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("islocked3", true));
        // Pausing and resuming rebinds the grid from preferences, and only cell 3 loses its lock.
        controller.pause().resume();
        RecyclerView grid = grid(controller.get());
        assertEquals(View.INVISIBLE, holder(grid, 3).locklayout.getVisibility());
        assertEquals(View.VISIBLE, holder(grid, 4).locklayout.getVisibility());
    }

    // Rule: the lock reads islocked+position (locked by default, never at 17); the badge reads isadlogo+position, set by a tap.
    @Test
    public void lockAndBadgeFollowTheirKeys() {
        // islocked17 is set to true to show that position 17 never shows a lock, whatever its key
        // holds. isadlogo2 hides the badge of cell 2.
        prefs().edit().putBoolean("islocked5", false).putBoolean("islocked17", true).putBoolean("isadlogo2", true).commit();
        NameOnCakeActivity activity = Robolectric.buildActivity(NameOnCakeActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        for (int i = 0; i < 18; i++) {
            // An unlocked lock is INVISIBLE, but a hidden badge is GONE, so the badge gives up its
            // space.
            assertEquals(i == 5 || i == 17 ? View.INVISIBLE : View.VISIBLE, holder(grid, i).locklayout.getVisibility());
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, holder(grid, i).newcake.getVisibility());
        }
        // Tapping cell 5's image writes isadlogo5, and the rebind after notifyDataSetChanged hides
        // that cell's badge.
        holder(grid, 5).image.performClick();
        assertTrue(prefs().getBoolean("isadlogo5", false));
        grid.getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, holder(grid(activity), 5).newcake.getVisibility());
    }
}
