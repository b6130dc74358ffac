/*
 * Keeps a prebuilt SQLite message database copied from the app's assets and answers queries on its
 * message table. createDataBase reads the ids of rows marked favorite from any existing copy,
 * deletes that file, copies the asset in its place and marks those ids again, so favorites carry
 * over to each fresh copy. Each query method opens a handle, reads one column into a list or
 * string, and closes the handle before returning; updateFavorite writes the favorite column. The
 * static path and name are set by the constructor and shared by every instance, so the last one
 * built decides which file checkDataBase, copyDataBase and openDataBase use.
 */
package com.evmerio.birthdaymessages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
    String trans = "";
    private static String DB_PATH = "";
    private static String DB_NAME = "birthdaymessages_hi";
    private static String TAG = "DataBaseHelper";
    private SQLiteDatabase mDataBase;
    private final Context mContext;

    /**
     * Favorite ids gathered by checkDataBase and replayed by createDataBase after the copy; null
     * until checkDataBase finds an existing file.
     */
    ArrayList<String> qid;
    File dbFile;

    /**
     * Version 1 with empty onCreate and onUpgrade, so the schema comes only from the copied asset,
     * not from the helper.
     */
    public DataBaseHelper(Context context, String databaseName, String language) {
        super(context, databaseName, null, 1);
        this.mContext = context;
        DB_NAME = databaseName;
        this.trans = language;
        // API 17 and later read the data directory from ApplicationInfo; older versions build it
        // from the package name, e.g. /data/data/com.evmerio.birthdaymessages/databases/.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = mContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + mContext.getPackageName()
                    + "/databases/";
            Log.e("Checking", "DB_PATH:" + DB_PATH);
        }
    }


    /**
     * Must run before the query methods on a fresh install, since only the copy brings in the
     * message table.
     */
    public void createDataBase() throws IOException {

        // checkDataBase deletes any existing file after saving its favorites, so dbExist is false
        // whenever that delete succeeds and the asset is copied again.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            try {
                // Opening and closing through the helper makes SQLite create the databases
                // directory, so the FileOutputStream in copyDataBase has a folder to write into;
                // failures here are ignored.
                this.getReadableDatabase();

                this.close();

            } catch (Exception e) {
            }

            try {
                copyDataBase();
                Log.e("%%%%%%created", "createDatabase database created");
            } catch (IOException mIOException) {
                Log.e("%%%%%%mIOException", "create" + mIOException);
                // An Error, not an exception, so callers catching IOException do not absorb a
                // failed copy.
                throw new Error("ErrorCopyingDataBase");
            }
            // Restore the favorites saved from the previous copy
            try {
                // Each saved id gets favorite=1, e.g. ids 5 and 9 become two updates with where
                // msg_id=5 and msg_id=9; an id absent from the new copy updates zero rows and is
                // passed over silently.
                for (int i = 0; i < qid.size(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("favorite", 1);
                    mDataBase = getWritableDatabase();
                    try {
                        String where = "msg_id=" + qid.get(i);
                        int done = mDataBase.update("message", cv, where,
                                null);

                        Log.e("doneval", String.valueOf(done));

                        Log.e("id", "" + qid.get(i));
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Collects favorite ids from an existing file, then deletes the file unconditionally and
     * reports whether it still exists.
     */
    private boolean checkDataBase() {// remember favorites, then delete the existing database
        dbFile = new File(DB_PATH + DB_NAME);
        if (dbFile.exists()) {
            try {
                qid = new ArrayList<String>();
                qid.clear();

                // Opened through the helper under the name given to super; an error while reading
                // leaves qid with whatever ids were read before it.
                mDataBase = getReadableDatabase();
                try {
                    Cursor cur = mDataBase.rawQuery(
                            "select msg_id from message where favorite=1",
                            null);

                    while (cur.moveToNext()) {

                        String msgids = cur.getString(0);
                        qid.add(msgids);

                    }
                    cur.close();
                } catch (Exception e) {

                }

                mDataBase.close();
            } catch (Exception e) {
            }
        }
        dbFile.delete();
        return dbFile.exists();

    }


    /**
     * Streams the asset of the same name into DB_PATH plus DB_NAME in 3 KB chunks, overwriting any
     * file there; the loop ends when read returns 0 or -1.
     */
    private void copyDataBase() throws IOException { // copy assets database
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[3 * 1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);

        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
        Log.e("COPY", "Copying data");
    }

    /**
     * Opens the copied file directly instead of through the helper, so close() is needed to
     * release it.
     */
    public boolean openDataBase() throws SQLException {// open copied
        String mPath = DB_PATH + DB_NAME;
        mDataBase = SQLiteDatabase.openDatabase(mPath, null,
                SQLiteDatabase.OPEN_READWRITE);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    /**
     * Ids of every row whose cat_trans equals cat, in the order SQLite returns them; an unknown
     * category gives an empty list.
     */
    public ArrayList<String> getMsgId(String cat) { // get database query
        // message_id as per category

        ArrayList<String> al = new ArrayList<String>();

        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select msg_id from message where cat_trans=?",
                new String[]{cat});

        while (cursor.moveToNext()) {

            String msgidss = cursor.getString(0);
            al.add(msgidss);

        }
        mDataBase.close();

        cursor.close();

        return al;

    }


    /**
     * The subquery picks the same rows as filtering on cat_trans directly; getFav uses the same
     * filter, so the two lists cover the same rows.
     */
    public ArrayList<String> getMsg(String cat) {
        // get messages of the category

        ArrayList<String> al = new ArrayList<String>();

        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase
                .rawQuery(
                        "select msg from message where msg_id IN (select msg_id from message where cat_trans=?)",
                        new String[]{cat});

        Log.e("****", "select msg from message where msg_id IN (select msg_id from message where cat_trans="
                + cat + ")");

        while (cursor.moveToNext()) {

            String msgs = cursor.getString(0);

            al.add(msgs);

        }
        mDataBase.close();
        cursor.close();

        return al;

    }

    /**
     * Each distinct translated category name once; getCatEng does the same for the cat column.
     */
    public ArrayList<String> getCat() {

        ArrayList<String> al = new ArrayList<String>();

        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select distinct(cat_trans) from message", null);

        while (cursor.moveToNext()) {

            String cats = cursor.getString(0);
            al.add(cats);

        }
        mDataBase.close();
        cursor.close();

        return al;

    }


    /**
     * Returns the image of each row with that msg_id, so an unknown id gives an empty list.
     */
    public ArrayList<String> getImage(String msgid) {

        ArrayList<String> al = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select image from message where msg_id=" + msgid, null);

        while (cursor.moveToNext()) {

            String image = cursor.getString(0);

            al.add(image);

        }
        mDataBase.close();
        cursor.close();
        return al;

    }

    /**
     * Returns the pgurl of the last matching row, or an empty string when no row has that id.
     */
    public String getUrl(String msgId) {
        mDataBase = this.getReadableDatabase();
        String url = "";

        Cursor cursor = mDataBase.rawQuery(
                "select pgurl from message where msg_id=?", new String[]{msgId});

        while (cursor.moveToNext()) {

            url = cursor.getString(0);

        }
        mDataBase.close();
        cursor.close();
        return url;

    }

    public ArrayList<String> getFav(String catmsg) {

        ArrayList<String> al = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase
                .rawQuery(
                        "select favorite from message where msg_id IN(select msg_id from message where cat_trans=?)",
                        new String[]{catmsg});

        while (cursor.moveToNext()) {

            String fav = cursor.getString(0);

            al.add(fav);

        }
        mDataBase.close();
        cursor.close();
        return al;

    }

    /**
     * Returns true whenever the update runs without throwing, even if no row matched; e.g.
     * updateFavorite(1, 42) sets favorite=1 where msg_id=42.
     */
    public boolean updateFavorite(int favorite, int msgId) {

        try {
            ContentValues cv = new ContentValues();
            cv.put("favorite", favorite);
            Log.e("@@@@@@@", msgId + "");

            mDataBase = this.getWritableDatabase();

            // msgId is an int, so the where clause can only hold a number.
            String where = "msg_id=" + msgId;
            int done = mDataBase.update("message", cv, where, null);

            Log.e("Update", "informationupdated " + Integer.toString(done)
                    + " " + Integer.toString(msgId) + " "
                    + Integer.toString(favorite));
            mDataBase.close();
            return true;
        } catch (Exception e) {
            Log.d("Update", e.toString());
        }
        mDataBase.close();

        return false;

    }

    /**
     * getFavMsg, getFavMsgId and getFavImage filter on favorite=1 alike, each returning one
     * column.
     */
    public ArrayList<String> getFavMsg() {

        ArrayList<String> al = new ArrayList<String>();

        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select msg from message where favorite=1", null);

        while (cursor.moveToNext()) {

            String msgs = cursor.getString(0);
            al.add(msgs);

        }
        mDataBase.close();
        cursor.close();

        return al;

    }

    public ArrayList<String> getFavMsgId() {

        ArrayList<String> al = new ArrayList<String>();

        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select msg_id from message where favorite=1", null);

        while (cursor.moveToNext()) {

            String msgid = cursor.getString(0);
            al.add(msgid);
            Log.e("nooooo", " " + msgid);

        }

        mDataBase.close();
        cursor.close();
        return al;

    }

    public ArrayList<String> getFavImage() {

        ArrayList<String> al = new ArrayList<String>();

        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select image from message where favorite=1", null);

        while (cursor.moveToNext()) {

            String msgs = cursor.getString(0);
            al.add(msgs);

        }

        mDataBase.close();
        cursor.close();
        return al;

    }

    /**
     * Returns the favorite value as text, such as "1" for a favorite, or an empty string when the
     * id is not found.
     */
    public String getFn(String client_msg_id) {

        mDataBase = this.getReadableDatabase();
        String fn = "";

        Cursor cursor = mDataBase.rawQuery(
                "select favorite from message where msg_id=?",
                new String[]{client_msg_id});

        while (cursor.moveToNext()) {

            fn = cursor.getString(0);

        }
        mDataBase.close();
        cursor.close();
        return fn;

    }


    public ArrayList<String> getCatEng() {
        ArrayList<String> al = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();

        Cursor cursor = mDataBase.rawQuery(
                "select distinct(cat) from message", null);

        while (cursor.moveToNext()) {

            String cts = cursor.getString(0);
            al.add(cts);

        }
        mDataBase.close();
        cursor.close();
        return al;

    }

}
