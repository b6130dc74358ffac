/*
 * Checks the favourites flow end to end. A heart tapped on a Second or FavoriteActivity row writes
 * a 0/1 flag through DataBaseHelper, and FavoriteActivity lists the flagged messages. The row
 * actions copy, share and save a favourite. db opens a new DataBaseHelper on the same database
 * file at each call, so it reads whatever the activities and earlier calls have committed. list
 * must run before a row is looked up, because it drains the main looper and lays the RecyclerView
 * out large enough for every row to have a holder. setUp resets the static flags the activities
 * share across tests.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
        FavoriteActivity.backpressed = false;
        Second.s_popupads = false;
        // MainActivity.pos starts each test at 1. Category 1 has 14 messages, which is the size
        // checked for MainActivity.fav after resuming.
        MainActivity.pos = 1;
    }

    private DataBaseHelper db() {
        return new DataBaseHelper(app, app.getString(R.string.dbname), "hi");
    }

    /**
     * The 720 by 8000 pixel exact layout leaves room for every row in these short lists, so
     * findViewHolderForAdapterPosition is non-null for each index.
     */
    private static RecyclerView list(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 8000);
        return rv;
    }

    private static Recymaintext.holder row(Activity activity, int id, int position) {
        return (Recymaintext.holder) list(activity, id).findViewHolderForAdapterPosition(position);
    }

    /**
     * Clicks the favourites menu on any activity and checks the started intent. It then builds
     * FavoriteActivity from that same intent, so the screen gets the app's own extras.
     */
    private FavoriteActivity openFavourites(Activity from) {
        shadowOf(from).clickMenuItem(R.id.favmenu);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FavoriteActivity.class, next).setup().get();
    }

    /**
     * Returns the resource ID the heart drawable was created from, either ic_markfav or
     * ic_unmarkfav.
     */
    private static int icon(Recymaintext.holder row) {
        return shadowOf(row.imgfav.getDrawable()).getCreatedFromResId();
    }

    private static String text(Recymaintext.holder row) {
        return row.txt.getText().toString();
    }

    // Job 1: hearts tapped on Second's rows list those messages, marked, on the favourites screen; none gives an empty screen; unmarked there, Second shows it unmarked.
    @Test
    public void markedOnSecondAreListedOnFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no flags set, the favourites list has zero rows.
        assertEquals(0, list(openFavourites(main), R.id.rclviewfav).getAdapter().getItemCount());

        ((Recycategorymain.holder) list(main, R.id.rclview).findViewHolderForAdapterPosition(3)).parent.performClick();
        // Second is built from the intent the category tap started. Its controller is kept so the
        // screen can be paused and resumed later to reload flags.
        ActivityController<Second> secondController = Robolectric.buildActivity(Second.class, shadowOf(app).getNextStartedActivity()).setup();
        Second second = secondController.get();
        Recymaintext.holder first = row(second, R.id.rclviewsecond, 0);
        Recymaintext.holder third = row(second, R.id.rclviewsecond, 2);
        first.imgfav.performClick();
        third.imgfav.performClick();
        assertEquals(R.drawable.ic_markfav, icon(first));

        FavoriteActivity favourites = openFavourites(second);
        RecyclerView rv = list(favourites, R.id.rclviewfav);
        // Only the two tapped rows are listed, in the same order as on Second: the first row, then
        // the third.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(text(first), text(row(favourites, R.id.rclviewfav, 0)));
        assertEquals(text(third), text(row(favourites, R.id.rclviewfav, 1)));
        assertEquals(R.drawable.ic_markfav, icon(row(favourites, R.id.rclviewfav, 0)));
        assertEquals(R.drawable.ic_markfav, icon(row(favourites, R.id.rclviewfav, 1)));

        // Unmarked there, the message shows unmarked back on Second.
        row(favourites, R.id.rclviewfav, 0).imgfav.performClick();
        // Pausing and resuming reloads Second from the database, so the unmark done on the other
        // screen shows up there.
        secondController.pause().resume();
        assertEquals(R.drawable.ic_unmarkfav, icon(row(second, R.id.rclviewsecond, 0)));
    }

    // Job 2: unmarking on the favourites screen drops the row and the flag; copy, share text, share and save as image work on a favourite; back sets backpressed for MainActivity.
    @Test
    public void unmarkAndActionsOnFavourites() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // updateFavorite(1, id) flags messages 27 and 41 directly, without going through a screen.
        db().updateFavorite(1, 27);
        db().updateFavorite(1, 41);
        FavoriteActivity favourites = openFavourites(main.get());
        // Row 0 is message 27. Unmarking it toasts, removes the row, and writes "0" to its flag,
        // leaving only 41 listed.
        row(favourites, R.id.rclviewfav, 0).imgfav.performClick();
        assertEquals(app.getString(R.string.Unmarked), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(favourites, R.id.rclviewfav).getAdapter().getItemCount());
        assertEquals(Arrays.asList("41"), db().getFavMsgId());
        assertEquals("0", db().getFn("27"));

        Recymaintext.holder row = row(favourites, R.id.rclviewfav, 0);
        String message = text(row);
        // The row shows the stored message after HTML rendering, so the copied and shared text is
        // compared with that rendered text.
        assertEquals(message, Html.fromHtml(db().getFavMsg().get(0)).toString());

        row.copytext.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.sharetext.performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Shared text is the message, a newline, and then the store link added after it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(message + "\n"));

        row.shareimage.performClick();
        share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evmerio.birthdaymessages.provider", uri.getAuthority());
        // The shared picture is a JPEG in the external Pictures directory, named by the URI's last
        // segment, and as wide as the row's imlinear view. The check takes the first listed file
        // as that picture.
        File[] shared = favourites.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(uri.getLastPathSegment(), shared[0].getName());
        byte[] jpeg = Files.readAllBytes(shared[0].toPath());
        assertEquals(row.imlinear.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        ShadowContentResolver resolver = shadowOf(favourites.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Robolectric's resolver gives the first insert ID 1. Registering this URI captures the
        // bytes that the save writes.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        row.saveimage.performClick();
        // The saved file is named after the message ID, so message 41 becomes "41.jpg".
        assertEquals("41.jpg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(row.imlinear.getHeight(), image.getHeight());
        assertEquals(app.getString(R.string.imgsaved), ShadowToast.getTextOfLatestToast());

        // The home button finishes the screen and sets FavoriteActivity.backpressed.
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());
        assertTrue(FavoriteActivity.backpressed);
        main.pause().resume();
        // On resume, MainActivity reloads fav for category 1: 14 entries, none flagged "1", since
        // message 27 was unmarked.
        assertEquals(14, main.get().fav.size());
        assertFalse(main.get().fav.contains("1"));
    }

    // Job 3: favourites survive finishing the app and starting MainActivity again.
    @Test
    public void favouritesSurviveRestart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The flags are committed to the database file before the activity is destroyed, and a
        // second MainActivity reads them back.
        db().updateFavorite(1, 5);
        db().updateFavorite(1, 53);
        first.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getFavMsgId lists the flagged IDs in ascending order: 5, then 53.
        assertEquals(Arrays.asList("5", "53"), db().getFavMsgId());
        FavoriteActivity favourites = openFavourites(main);
        assertEquals(2, list(favourites, R.id.rclviewfav).getAdapter().getItemCount());
    }

    // Rule: createDataBase copies the asset on a first start and on every start, keeping only the favourite flags of the old copy.
    @Test
    public void createDataBaseRestoresFlagsFromOldCopy() throws Exception {
        File file = new File(app.getApplicationInfo().dataDir, "databases/" + app.getString(R.string.dbname));
        // The database file must not exist yet, so the first createDataBase call is the
        // first-start copy.
        assertFalse(file.exists());
        db().createDataBase();
        assertEquals(4, db().getCat().size());
        assertTrue(db().getFavMsgId().isEmpty());

        DataBaseHelper h = db();
        // Message 41 is flagged and then unflagged, so only 2 and 40 hold "1". The text of message
        // 2 is changed so the recopy can be checked.
        h.updateFavorite(1, 2);
        h.updateFavorite(1, 40);
        h.updateFavorite(1, 41);
        h.updateFavorite(0, 41);
        h.getWritableDatabase().execSQL("update message set msg='x' where msg_id=2");
        h.close();
        db().createDataBase();
        // After the recopy the flags of 2 and 40 are kept, but message 2's text comes back from
        // the asset instead of staying "x".
        assertEquals(Arrays.asList("2", "40"), db().getFavMsgId());
        assertNotEquals("x", db().getFavMsg().get(0));

        // The file is overwritten with bytes that are not a database. createDataBase still yields
        // a fresh copy with 14 messages in category 1 and no flags.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a database".getBytes());
        }
        db().createDataBase();
        assertEquals(14, db().getMsgId(db().getCat().get(1)).size());
        assertTrue(db().getFavMsgId().isEmpty());
    }

    // Rule: Recymaintext's unmark removes the same index from favid, favimg and favmsg, and rebound rows act on their own message.
    @Test
    public void unmarkKeepsListsParallel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Flags messages 3, 31 and 52. In the favourites list they sit at indexes 0, 1 and 2, in
        // the same order as getFavMsg.
        for (int id : new int[]{3, 31, 52}) {
            db().updateFavorite(1, id);
        }
        List<String> messages = db().getFavMsg();
        FavoriteActivity favourites = openFavourites(main);
        Recymaintext adapter = (Recymaintext) list(favourites, R.id.rclviewfav).getAdapter();

        // Unmarking index 1 drops message 31 from all three lists, so the images of messages 3 and
        // 52, "3" and "8", remain in favimg.
        row(favourites, R.id.rclviewfav, 1).imgfav.performClick();
        assertEquals(Arrays.asList("3", "52"), adapter.favid);
        assertEquals(Arrays.asList("3", "8"), adapter.favimg);
        assertEquals(Arrays.asList(messages.get(0), messages.get(2)), adapter.favmsg);

        // Index 1 is now the rebound row of message 52, so the same tap unmarks 52 rather than an
        // entry that was already removed.
        row(favourites, R.id.rclviewfav, 1).imgfav.performClick();
        assertEquals(Arrays.asList("3"), adapter.favid);
        assertEquals(Arrays.asList("3"), adapter.favimg);
        assertEquals(Arrays.asList(messages.get(0)), adapter.favmsg);
        assertEquals(Arrays.asList("3"), db().getFavMsgId());
        // Only one child view remains, so the removed rows are no longer laid out.
        assertEquals(1, list(favourites, R.id.rclviewfav).getChildCount());
    }
}
