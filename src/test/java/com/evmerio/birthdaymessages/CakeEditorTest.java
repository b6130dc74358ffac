/*
 * Robolectric tests of the name-on-cake editor and the grid that opens it, run with native
 * graphics so bitmaps and text widths are real. Each test clears the interstitial flag so no ad
 * covers the screens. Editors are built through their full lifecycle, and the main looper is
 * drained after each step. Background work such as saving or sharing is waited on by polling the
 * looper until a toast or a started intent appears. The MYPREFERENCE preferences hold the lock,
 * launch, share and review counters that tests set up and read back.
 */
package com.evmerio.birthdaymessages;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CakeEditorTest {
    /**
     * The store page that the share text must end with and the rate dialog's yes button must open.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
        // With showbool false displayInterstitial does nothing, so back presses reach each
        // screen's own logic.
        MainActivity.showbool = false;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MYPREFERENCE", 0);
    }

    private static void idle() {
        // Runs the main-thread tasks that are due, so posted work finishes before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NameOnCakeSecondActivity editor(Intent intent) {
        // setup takes the editor through create, start and resume and makes it visible.
        NameOnCakeSecondActivity activity = Robolectric.buildActivity(NameOnCakeSecondActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private NameOnCakeSecondActivity editor(String image) {
        return editor(new Intent(app, NameOnCakeSecondActivity.class).putExtra("image", image));
    }

    private static void write(NameOnCakeSecondActivity activity, String name) {
        activity.editTextCaption.setText(name);
        // The button places the typed name on the cake.
        activity.btnProcessing.performClick();
        idle();
    }

    private static <T> T await(Supplier<T> done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about five seconds in all, draining the looper each
        // time and returning the first non-null value.
        for (int i = 0; i < 500; i++) {
            idle();
            T value = done.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("background task did not finish");
    }

    // Job 3: an unlocked cake opens the editor; the name (11 chars at most) goes on with the cake's font, colour, size and place.
    @Test
    public void unlockedCakeOpensEditorThatWritesTheName() {
        // Unlocks grid position 3 through its islocked key, so the tap must open the editor rather
        // than the reward.
        prefs().edit().putBoolean("islocked3", false).commit();
        NameOnCakeActivity grid = Robolectric.buildActivity(NameOnCakeActivity.class).setup().get();
        idle();
        ((Recycakemain.Holder) grid.recyclerView.findViewHolderForAdapterPosition(3)).image.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The extra is one past the grid position, so position 3 opens cake "4".
        assertEquals("4", open.getStringExtra("image"));
        NameOnCakeSecondActivity activity = editor(open);
        // A name of only spaces counts as none, so fab refuses and shows the birthday toast.
        write(activity, "   ");
        activity.findViewById(R.id.fab).performClick();
        assertEquals(app.getString(R.string.bdayToast), ShadowToast.getTextOfLatestToast());

        // Fifteen characters are cut to the first 11.
        write(activity, "Priyanka Sharma");
        NameOnCakeStickerTextView sticker = activity.tv_sticker;
        assertSame(activity.canvas1, sticker.getParent());
        assertEquals("Priyanka Sh", sticker.getText().toString());
        assertEquals(Color.parseColor("#FE7A04"), sticker.getCurrentTextColor());
        float w = activity.imageView.getWidth(), h = activity.imageView.getHeight();
        // The cake image is 90% of the screen width.
        assertEquals((int) (activity.sw * 0.9), (int) w);
        // The text size is a ninth of the image height, truncated to whole pixels.
        assertEquals((int) (h / 9), sticker.getTextSize(), 0);
        Paint font = new Paint();
        font.setTypeface(Typeface.createFromAsset(app.getAssets(), "fonts/Playlist Script.otf"));
        font.setTextSize(sticker.getTextSize());
        // The width matches the script font measured on its own, which shows the cake's font was
        // applied.
        assertEquals(font.measureText("Priyanka Sh"), sticker.getPaint().measureText("Priyanka Sh"), 0.01f);
        // Across, the centre lies midway between w/9 and w/1.1. For a 900-pixel image that is (100
        // + 818.2) / 2, about 459.1. Down, it lies midway between h/3.1 and h/2.1.
        assertEquals((w / 9f + w / 1.1f) / 2, sticker.getX() + sticker.getWidth() / 2f, 0.5f);
        assertEquals((h / 3.1f + h / 2.1f) / 2, sticker.getY() + sticker.getHeight() / 2f, 0.5f);
    }

    // Job 4: fab2 saves the captioned cake as one JPEG through MediaStore; fab1 saves it and shares it with the text; a failed write says so.
    @Test
    public void fabsSaveAndShareTheCake() throws Exception {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        NameOnCakeSecondActivity activity = editor("1");
        write(activity, "Riya");
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab2).performClick();
        assertEquals("Image saved successfully", await(ShadowToast::getTextOfLatestToast));
        // The first insert is this save, and its values describe the file MediaStore creates.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"));
        // Saved under Pictures, in a folder named after the app.
        assertEquals("Pictures/" + app.getString(R.string.app_name), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        BitmapFactory.Options picture = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(activity.link), null, picture));
        assertEquals("image/jpeg", picture.outMimeType);
        byte[] jpeg = app.getContentResolver().openInputStream(activity.link).readAllBytes();
        // A search from index 1 for a second JPEG start marker FF D8 finds none, so the file holds
        // exactly one image.
        assertEquals(-1, new String(jpeg, StandardCharsets.ISO_8859_1).indexOf("\u00ff\u00d8", 1));

        activity.findViewById(R.id.fab1).performClick();
        // Sharing also runs in the background, so the chooser is awaited.
        Intent chooser = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // Sharing saves again, so there are two inserts, and the shared stream is the newest link.
        assertEquals(2, resolver.getInsertStatements().size());
        assertEquals(activity.link, share.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.sharemsg)) && text.endsWith(STORE));
        // Each share counts once toward rateagain.
        assertEquals(1, prefs().getInt("rateagain", 0));

        ShadowToast.reset();
        // The next insert, the third, gets id 3 from the shadow resolver, so the save that follows
        // writes to this stream, which throws on every write.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/3"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("storage full");
            }
        });
        activity.findViewById(R.id.fab2).performClick();
        assertEquals("Failed to save Image", await(ShadowToast::getTextOfLatestToast));
    }

    // Job 5: back shows the rate dialog (yes: store page, later: close; both set rateagain) or runs the review flow.
    @Test
    public void leavingShowsRateDialogOrReviewFlow() {
        // Runs once for each dialog button from the same starting state.
        for (int button : new int[]{R.id.btn_yes, R.id.btn_later}) {
            // inappreview 2 with the other counters cleared is a first launch, so back opens the
            // rate dialog.
            prefs().edit().clear().putInt("inappreview", 2).commit();
            NameOnCakeSecondActivity activity = editor("2");
            activity.onBackPressed();
            assertTrue(activity.dialogR.isShowing());
            // Showing the dialog records the launch.
            assertEquals(1, prefs().getInt("applaunched", 0));
            activity.dialogR.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1, prefs().getInt("rateagain", 0));
            Intent store = shadowOf(app).getNextStartedActivity();
            // Only yes starts the store page. Later just closes, starting nothing.
            assertEquals(button == R.id.btn_yes ? Uri.parse(STORE) : null, store == null ? null : store.getData());
        }
        prefs().edit().clear().commit();
        NameOnCakeSecondActivity activity = editor("2");
        // A fake review manager with a real review info takes the review path, which finishes
        // without creating a dialog.
        activity.manager = new FakeReviewManager(app);
        activity.reviewInfo = activity.manager.requestReviewFlow().getResult();
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.dialogR);
    }

    // Rule: back leaves, or shows the rate dialog (first time, after 12 shares, or when no review info came), as the counters say.
    @Test
    public void backChoosesByItsCounters() {
        // visits before, applaunched, rateagain; leaves (1) or dialog (0), inappreview and rateagain after
        int[][] cases = {{2, 1, 12, 1, 3, 12}, {2, 1, 13, 0, 3, 0}, {2, 0, 5, 0, 3, 0}, {6, 1, 0, 0, 1, 0}, {0, 1, 3, 0, 1, 3}};
        // Row one is 2 visits, launched before and 12 shares, so back just leaves, inappreview
        // becomes 3 and rateagain stays 12. Row two has one more share, so the dialog shows and
        // rateagain resets to 0.
        for (int[] c : cases) {
            prefs().edit().clear().putInt("inappreview", c[0]).putInt("applaunched", c[1]).putInt("rateagain", c[2]).commit();
            NameOnCakeSecondActivity activity = editor("5");
            activity.onBackPressed();
            idle();
            assertEquals(c[3] == 1, activity.isFinishing());
            assertEquals(c[3] == 0, activity.dialogR != null && activity.dialogR.isShowing());
            assertEquals(c[4], prefs().getInt("inappreview", -1));
            assertEquals(c[5], prefs().getInt("rateagain", -1));
            // Every back press leaves applaunched at 1, whatever it was before.
            assertEquals(1, prefs().getInt("applaunched", 0));
        }
    }

    // Rule: trim crops a bitmap that is not square to its visible content.
    @Test
    public void trimCropsNonSquareBitmapToItsContent() {
        // Each case gives width, height and the top-left of a 20 by 10 red block, first in a wide
        // bitmap, then in a tall one.
        for (int[] c : new int[][]{{100, 40, 60, 10}, {40, 100, 10, 60}}) {
            Bitmap bitmap = Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888);
            for (int x = c[2]; x < c[2] + 20; x++) {
                for (int y = c[3]; y < c[3] + 10; y++) {
                    bitmap.setPixel(x, y, Color.RED);
                }
            }
            // For the 100 by 40 case, red fills x 60 to 79 and y 10 to 19, so the crop must begin
            // and end on red.
            Bitmap crop = NameOnCakeSecondActivity.trim(bitmap);
            assertEquals(Color.RED, crop.getPixel(0, 0));
            assertEquals(Color.RED, crop.getPixel(crop.getWidth() - 1, crop.getHeight() - 1));
            // A height of at most 10 shows the transparent rows above and below the block were
            // dropped.
            assertTrue(crop.getHeight() <= 10);
        }
    }
}
