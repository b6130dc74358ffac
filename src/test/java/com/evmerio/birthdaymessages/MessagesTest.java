/*
 * Checks the screen Second shows for a tapped category: its rows and the copy, share, save and
 * favourite actions of each Recymaintext holder. It also checks where native ad and more-apps rows
 * are mixed into the list. launch and open drive the app as a user would, idling the main looper
 * after each activity so rows are bound before row looks them up. db opens the same database file
 * the activities use. Flags and files written by taps are read back through it, and rows inserted
 * through it appear in a later Second. adPlaces relies on MainScreenTest.feed to supply more-apps
 * entries together with their banner files.
 */
package com.evmerio.birthdaymessages;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.moreappslibrary.MoreappsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.evmerio.birthdaymessages.MainScreenTest.STORE;
import static com.evmerio.birthdaymessages.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
    /**
     * The stored text of message 2 after HTML rendering, including its line break. Row 1 of
     * category 0 shows this message.
     */
    private static final String RENDERED = "आपका हर दिन खुशियों से भरा हो।\nजन्मदिन मुबारक हो!";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = new DataBaseHelper(app, app.getString(R.string.dbname), "hi");

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Taps the category row and builds Second from the intent that tap started, so Second receives
     * the same extras as in the app.
     */
    private Second open(MainActivity main, int category) {
        ((RecyclerView) main.findViewById(R.id.rclview)).findViewHolderForAdapterPosition(category).itemView.performClick();
        Second second = Robolectric.buildActivity(Second.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        return second;
    }

    /**
     * Returns null unless open has already idled and bound the row.
     */
    private static Recymaintext.holder row(Second second, int position) {
        return (Recymaintext.holder) ((RecyclerView) second.findViewById(R.id.rclviewsecond)).findViewHolderForAdapterPosition(position);
    }

    // Job 2: tapping a category opens Second with that category's messages, without ad or more-apps rows
    @Test
    public void categoryOpensMessages() {
        ((RecyclerView) launch().findViewById(R.id.rclview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Second.class.getName(), intent.getComponent().getClassName());
        // The tapped index travels as "position" and the category's display name as "cid", and
        // Second shows that name as its heading.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("दोस्तों के लिए", intent.getStringExtra("cid"));
        Second second = Robolectric.buildActivity(Second.class, intent).setup().get();
        idle();
        RecyclerView rows = second.findViewById(R.id.rclviewsecond);
        // With no fill and no feed, the list holds only the category's 14 messages, all of them
        // Strings.
        assertTrue(rows.getAdapter() instanceof Recycatclick);
        assertEquals(14, rows.getAdapter().getItemCount());
        assertEquals("दोस्तों के लिए", ((TextView) second.findViewById(R.id.sub_category_textview)).getText().toString());
        assertEquals("मेरे प्यारे दोस्त, जन्मदिन मुबारक हो! हमारी दोस्ती यूँ ही बनी रहे।", row(second, 0).txt.getText().toString());
        for (Object item : second.mRecyclerViewItems) {
            assertTrue(item instanceof String);
        }
    }

    // Job 3: copy puts the rendered text on the clipboard with a toast; share text sends it with the store link
    @Test
    public void copyAndShareText() {
        Recymaintext.holder row = row(open(launch(), 0), 1);
        row.copytext.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(RENDERED, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.ClipboardCopied), ShadowToast.getTextOfLatestToast());
        row.sharetext.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Text sharing goes through a chooser, so the SEND intent is the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(RENDERED + "\n") && text.endsWith(STORE));
    }

    // Job 3: share as image writes the row's picture shared through the FileProvider; save writes a JPEG through MediaStore and closes it
    @Test
    public void sharedAndSavedPictures() throws Exception {
        Second second = open(launch(), 0);
        Recymaintext.holder row = row(second, 1);
        // Sharing as image writes a file under the external Pictures directory and shares it
        // through a FileProvider URI whose last segment names that file.
        row.shareimage.performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", share.getType());
        assertEquals("com.evmerio.birthdaymessages.provider", uri.getAuthority());
        try (FileInputStream picture = new FileInputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment()))) {
            assertPicture(row, BitmapFactory.decodeStream(picture));
        }
        ContentResolver resolver = second.getContentResolver();
        // A one-element array lets the anonymous stream record that close was called.
        boolean[] closed = {false};
        ByteArrayOutputStream saved = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Robolectric's resolver gives the first insert ID 1, so registering this URI captures the
        // bytes that the save writes.
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        row.saveimage.performClick();
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        // The saved file is named after the message ID, which is 2 for row 1, and goes under
        // Pictures/ followed by the app name.
        assertEquals("2.jpg", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/" + app.getString(R.string.app_name), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertPicture(row, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()));
        assertTrue(closed[0]);
        assertEquals(app.getString(R.string.imgsaved), ShadowToast.getTextOfLatestToast());
    }

    private static void assertPicture(Recymaintext.holder row, Bitmap picture) {
        // Guards against a zero-sized row matching an empty picture.
        assertTrue(row.imlinear.getWidth() > 0);
        assertEquals(row.imlinear.getWidth(), picture.getWidth());
        assertEquals(row.imlinear.getHeight(), picture.getHeight());
    }

    // Job 3: the favourite icon marks (1) and unmarks (0) the message in the database and swaps its icon
    @Test
    public void favourite() {
        ImageView icon = row(open(launch(), 0), 1).imgfav;
        icon.performClick();
        // Row 1 is message 2, and getFn returns its flag as text.
        assertEquals("1", db.getFn("2"));
        assertEquals(R.drawable.ic_markfav, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals("0", db.getFn("2"));
        assertEquals(R.drawable.ic_unmarkfav, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.Unmarked), ShadowToast.getTextOfLatestToast());
    }

    // Rule: native and more-apps rows go at AD_NATIVE/MORE_APPS for 3, 11, 14, 26 and 37 messages, as many more-apps rows as the feed has apps; msg, msgid, fav stay parallel
    @Test
    public void adPlaces() throws Exception {
        // Categories 3, 2, 1 and 0 hold 3, 11, 14 and 26 messages, and category 0 holds 37 after
        // the inserts. Ad rows take list positions too, so as the list grows, native rows land at
        // 2, 12, 24 and 36 and more-apps rows at 6, 19 and 32.
        MobileAds.setTestFill(true);
        MoreappsData.setFeedForTests(MainScreenTest.feed(app, 3, true));
        MainActivity main = launch();
        assertPlaces(open(main, 3), "", "");
        assertPlaces(open(main, 2), "2", "");
        assertPlaces(open(main, 1), "2 12", "6");
        assertPlaces(open(main, 0), "2 12 24", "6 19");
        // Eleven new rows in category 0 take it from 26 to 37 messages, which adds a native row at
        // 36 and a more-apps row at 32.
        SQLiteDatabase writable = db.getWritableDatabase();
        for (int i = 0; i < 11; i++) {
            writable.execSQL("insert into message (msg, cat, cat_trans, favorite, image, pgurl) values (?, ?, ?, 0, '1', '')", new Object[]{"extra " + i, "Birthday Wishes", "जन्मदिन की शुभकामनाएँ"});
        }
        writable.close();
        assertPlaces(open(main, 0), "2 12 24 36", "6 19 32");
        // With only two apps in the feed, there is no third more-apps row at 32, while the native
        // rows stay the same.
        MoreappsData.setFeedForTests(MainScreenTest.feed(app, 2, true));
        assertPlaces(open(main, 0), "2 12 24 36", "6 19");
    }

    /**
     * Walks Second's parallel lists. Once ad rows are dropped, the String items must match the
     * database order of messages and IDs for second.sop. Every other slot must hold an empty msg
     * and msgid and a "0" flag, and its index is recorded as a native or more-apps row.
     */
    private void assertPlaces(Second second, String natives, String moreApps) {
        String nativeRows = "", moreAppsRows = "";
        List<String> messages = new ArrayList<>(), ids = new ArrayList<>();
        List<Object> items = second.mRecyclerViewItems;
        assertEquals(items.size(), second.msg.size());
        assertEquals(items.size(), second.msgid.size());
        assertEquals(items.size(), second.fav.size());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String) {
                messages.add(second.msg.get(i));
                ids.add(second.msgid.get(i));
                continue;
            }
            if (items.get(i) instanceof UnifiedNativeAd) {
                nativeRows += " " + i;
            } else if (items.get(i) instanceof HashMap) {
                moreAppsRows += " " + i;
            }
            assertEquals("", second.msg.get(i) + second.msgid.get(i));
            assertEquals("0", second.fav.get(i));
        }
        assertEquals(natives, nativeRows.trim());
        assertEquals(moreApps, moreAppsRows.trim());
        assertEquals(db.getMsg(second.sop), messages);
        assertEquals(db.getMsgId(second.sop), ids);
    }
}
