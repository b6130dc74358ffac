/*
 * Shows a list of favourite birthday messages as cards in a RecyclerView. Each card is drawn over
 * a background picked from a fixed set of drawables, and the user can unmark, copy, share as text,
 * share as a picture or save it as a picture. The caller's three parallel lists (ids, images,
 * messages) are held by reference and read by adapter position, and unmarking removes the entry
 * from all three and writes the change to the database. onCreateViewHolder rebuilds a shuffled
 * background order and fills ran_img, which onBindViewHolder reads by position to pick each card's
 * background and text colour. Picture sharing writes a JPEG to app-specific storage and hands it
 * out through a FileProvider; saving goes through MediaStore on Android Q and later and to public
 * Pictures storage before that, both after CheckPermisson.
 */
package com.evmerio.birthdaymessages;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Recymaintext extends RecyclerView.Adapter<Recymaintext.holder> {

    /**
     * context supplies resources, the clipboard, toasts, the database helper and the text-share
     * chooser, while activity supplies display density and starts the image-share chooser.
     */
    Context context;
    Activity activity;

    /**
     * Parallel lists shared with the caller, since the constructor keeps the references it
     * receives. favid holds numeric strings that act both as the favourite flag tested on bind and
     * as the row id passed to the database. Its size is the item count, so favimg and favmsg must
     * be at least as long.
     */
    ArrayList<String> favid;
    ArrayList<String> favimg;
    ArrayList<String> favmsg;
    /**
     * numbers receives the shuffled drawable ids, ran_img the background id for each adapter
     * position, and img the ids whose cards use light text with a dark shadow.
     */
    ArrayList<Integer> numbers = new ArrayList<>();
    ArrayList<Integer> ran_img = new ArrayList<>();
    ArrayList<Integer> img = new ArrayList<>();


    ArrayList<Object> img_id;
    ArrayList<Integer> orange = new ArrayList<>();


    LayoutInflater inflater = null;
    Typeface typeface;
    ArrayList<String> fav;
    String s = "";
    ArrayList<String> cat = new ArrayList<>();
    Bitmap bitmap;
    File file;
    File shfile;
    private String pg_url;
    /**
     * The order matters: entries from index 5 onward, the sixth through eleventh, are the ones
     * copied into img and so get light text.
     */
    Integer[] imgname = {
            R.drawable.bday_2,
            R.drawable.bday_4,
            R.drawable.bday_1,
            R.drawable.bday_8,
            R.drawable.bday_5,
            R.drawable.bday_6,
            R.drawable.bday_3,
            R.drawable.bday_12, R.drawable.bday_11, R.drawable.bday_7,R.drawable.bday_5wh,
    };

    /**
     * Created anew on each unfavourite tap, just before the update is written.
     */
    DataBaseHelper basehelper;

    public Recymaintext(Context context, ArrayList<String> fav, ArrayList<String> favimg, ArrayList<String> favmsg, Activity activity) {
        favid = fav;
        this.favimg = favimg;
        this.favmsg = favmsg;

        this.context = context;
        inflater = LayoutInflater.from(context);
        // The language code is only logged here; the database helper reads the default locale
        // again on each unfavourite tap.
        s = Locale.getDefault().getLanguage();
        Log.e("Lang", "" + s);
        img_id = new ArrayList<>();
        // ran_img stays empty until the first onCreateViewHolder call fills it, so bind relies on
        // a holder having been created first.
        this.activity = activity;

    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View messageitem = layoutInflater.inflate(R.layout.messgeitem, parent, false);
        // Empties numbers so the loop below can insert all the ids again starting from index 0.
        numbers.removeAll(numbers);
        ran_img.removeAll(numbers);
        img.removeAll(numbers);
        orange.removeAll(numbers);
        // The body runs once per call, because after one pass numbers already holds imgname.length
        // ids and the condition is false.
        do {
            for (int i = 0; i < imgname.length; i++) {
                numbers.add(i, imgname[i]);
                // backgrounds after the fifth one get light text
                if (i > 4) {
                    img.add(0, imgname[i]);
                }
            }

            // Shuffling after the insertions gives each holder creation a fresh random order of
            // backgrounds.
            Collections.shuffle(numbers);

        } while (numbers.size() < imgname.length);
        // Fills ran_img until it holds one background per favourite. The first eleven follow the
        // shuffled order; after that a restarts at 1, not 0, and each id is inserted at index a,
        // pushing later entries down. With 13 favourites the list is [n0..n10], then n1 goes in at
        // 1 giving [n0,n1,n1,n2..n10], then n2 at 2 giving [n0,n1,n2,n1,n2..n10]. Entries kept
        // from earlier calls count toward the size, so later calls add only when the favourites
        // have grown.
        int a = 0;

        while (ran_img.size() < favid.size()) {

            if (a >= imgname.length) {
                a = 1;
            }
            int j = numbers.get(a);
            ran_img.add(a, j);
            a++;
        }
        return new holder(messageitem);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        // Picks text sizes by screen-size bucket: extra large gives 30 for the message and 28 for
        // the four buttons, large gives 24 for all, and anything else gives 20 and 18. In every
        // branch each button's height is set to 5% of MainActivity.height, truncated, so a height
        // of 1920 gives 96.
        int screen = this.context.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK;
        if(screen==Configuration.SCREENLAYOUT_SIZE_XLARGE){
            holder.txt.setTextSize(30);

            ViewGroup.LayoutParams one = holder.shareimage.getLayoutParams();

            one.height = (int) (MainActivity.height * 0.05);
            holder.shareimage.setTextSize(28);

            ViewGroup.LayoutParams two = holder.sharetext.getLayoutParams();

            two.height = (int) (MainActivity.height * 0.05);
            holder.sharetext.setTextSize(28);

            ViewGroup.LayoutParams three = holder.copytext.getLayoutParams();

            three.height = (int) (MainActivity.height * 0.05);
            holder.copytext.setTextSize(28);

            ViewGroup.LayoutParams four = holder.saveimage.getLayoutParams();

            four.height = (int) (MainActivity.height * 0.05);
            holder.saveimage.setTextSize(28);
        }else if(screen==Configuration.SCREENLAYOUT_SIZE_LARGE){
            holder.txt.setTextSize(24);

            ViewGroup.LayoutParams one = holder.shareimage.getLayoutParams();

            one.height = (int) (MainActivity.height * 0.05);
            holder.shareimage.setTextSize(24);

            ViewGroup.LayoutParams two = holder.sharetext.getLayoutParams();

            two.height = (int) (MainActivity.height * 0.05);
            holder.sharetext.setTextSize(24);

            ViewGroup.LayoutParams three = holder.copytext.getLayoutParams();

            three.height = (int) (MainActivity.height * 0.05);
            holder.copytext.setTextSize(24);

            ViewGroup.LayoutParams four = holder.saveimage.getLayoutParams();

            four.height = (int) (MainActivity.height * 0.05);
            holder.saveimage.setTextSize(24);
        }else // this also applies if the screen size cannot be determined
        {


            holder.txt.setTextSize(20);

            ViewGroup.LayoutParams one = holder.shareimage.getLayoutParams();

            one.height = (int) (MainActivity.height * 0.05);
            holder.shareimage.setTextSize(18);

            ViewGroup.LayoutParams two = holder.sharetext.getLayoutParams();

            two.height = (int) (MainActivity.height * 0.05);
            holder.sharetext.setTextSize(18);

            ViewGroup.LayoutParams three = holder.copytext.getLayoutParams();

            three.height = (int) (MainActivity.height * 0.05);
            holder.copytext.setTextSize(18);

            ViewGroup.LayoutParams four = holder.saveimage.getLayoutParams();

            four.height = (int) (MainActivity.height * 0.05);
            holder.saveimage.setTextSize(18);

        }

        // Messages are stored as HTML, and fromHtml renders the markup; the same conversion is
        // used again when copying and sharing.
        String message = favmsg.get(position);
        holder.txt.setText(Html.fromHtml(message));

        holder.txt.setTypeface(typeface);
        // The length counts the raw HTML, tags included, so markup alone can push a message past
        // 550 characters and onto the smaller padding.
        int stLen = message.length();
        // Converts dp to pixels, rounding to the nearest pixel: at density 2.0 the 50 dp top
        // padding is 100 px, and at 1.5 the 15 dp side padding is (int)(22.5 + 0.5) = 23 px. Short
        // messages get 50 dp above and below and long ones 30 dp, so long cards grow less.
        if (stLen < 550) {
            final float scale = activity.getResources().getDisplayMetrics().density;
            int paddingTopPixel = (int) (50 * scale + 0.5f);
            int paddingBottomPixel = (int) (50 * scale + 0.5f);
            int paddingLeftPixel = (int) (15 * scale + 0.5f);
            int paddingRightPixel = (int) (15 * scale + 0.5f);
            holder.txt.setPadding(paddingLeftPixel, paddingTopPixel, paddingRightPixel, paddingBottomPixel);
        } else {
            final float scale = activity.getResources().getDisplayMetrics().density;
            int paddingTopPixel = (int) (30 * scale + 0.5f);
            int paddingBottomPixel = (int) (30 * scale + 0.5f);
            int paddingLeftPixel = (int) (15 * scale + 0.5f);
            int paddingRightPixel = (int) (15 * scale + 0.5f);
            holder.txt.setPadding(paddingLeftPixel, paddingTopPixel, paddingRightPixel, paddingBottomPixel);
        }


        // parseInt throws NumberFormatException if the stored value is not numeric. A value of 0
        // shows the unmarked icon and any other value shows the marked one.
        int f = Integer.parseInt(favid.get(position));
        if (f == 0) {
            holder.imgfav.setImageResource(R.drawable.ic_unmarkfav);
        } else {
            holder.imgfav.setImageResource(R.drawable.ic_markfav);
        }
        // Backgrounds from the light set get bgcolor text with a black shadow, and all others get
        // black text with a bgcolor shadow, so the text contrasts with either kind of image.
        if (!img.contains(ran_img.get(position))) {
            holder.txt.setTextColor(context.getResources().getColor(R.color.black));
            holder.txt.setShadowLayer(1, 1, 2, context.getResources().getColor(R.color.bgcolor));

        } else if (img.contains(ran_img.get(position))) {

            holder.txt.setTextColor(context.getResources().getColor(R.color.bgcolor));
            holder.txt.setShadowLayer(1, 1, 2, context.getResources().getColor(R.color.black));
        } else {
            holder.txt.setTextColor(context.getResources().getColor(R.color.newora));
        }
        // Glide decodes the drawable id to a bitmap and calls back once it is ready. The bitmap
        // becomes the message view's background, so the text draws over the image; setBackground
        // needs API 16, which the version check guards.
        Glide.with(context).asBitmap().load(ran_img.get(position)).into(new SimpleTarget<Bitmap>() {
                                                                            @Override
                                                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                                                                Drawable drawable = new BitmapDrawable(context.getResources(), resource);


                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                                                    holder.txt.setBackground(drawable);
                                                                                }

                                                                            }
                                                                        }
        );


        // Unmarking always writes 0 for this row, then removes the entry at the bound position
        // from all three lists. notifyDataSetChanged makes every visible row rebind, so each
        // listener captures its new position. ran_img is not shortened, so each later row takes
        // the background of the position it moves into.
        holder.imgfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An IOException from this block is only printed, and the update below still
                    // runs on whatever basehelper holds.
                    basehelper = new DataBaseHelper(context, context.getResources().getString(R.string.dbname), Locale.getDefault().getLanguage());

                    basehelper.createDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("fffffff", "" + Integer.parseInt(favimg.get(position)));
                holder.imgfav.setImageResource(R.drawable.ic_unmarkfav);

                basehelper.updateFavorite(0, Integer.parseInt(favid.get(position)));
                Toast.makeText(context, context.getResources().getString(R.string.Unmarked), Toast.LENGTH_LONG).show();
                holder.imgfav.invalidate();
                favid.remove(position);
                favmsg.remove(position);
                favimg.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.copytext.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Copies the rendered text rather than the HTML
                                                   // source, so tags are stripped. It then logs a
                                                   // Flurry event whose single parameter maps the event
                                                   // name to MainActivity.listtitle.
                                                   ClipboardManager cp = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                   ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.label), Html.fromHtml(favmsg.get(position)));
                                                   cp.setPrimaryClip(clip);
                                                   Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.ClipboardCopied), Toast.LENGTH_LONG).show();
                                                   Map<String, String> articleParams = new HashMap<String, String>();
                                                   articleParams.put(context.getResources().getString(R.string.favcopytext), MainActivity.listtitle);
                                                   FlurryAgent.logEvent(context.getResources().getString(R.string.favcopytext), articleParams);
                                                   Log.e("least", "" + MainActivity.listtitle);
                                                   Log.e("Flurry", "" + context.getResources().getString(R.string.favcopytext) + "  " + MainActivity.listtitle);


                                               }
                                           }

        );
        holder.sharetext.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    // Text sharing goes through the same CheckPermisson
                                                    // gate, so below Q without the storage permission
                                                    // this tap shows the dialog and shares nothing.
                                                    if (CheckPermisson(context)) {
                                                        // The message and a footer made of the such string
                                                        // and a Play Store link are rendered from HTML, so
                                                        // each br tag becomes a line break in the shared
                                                        // text.
                                                        String sharebody = Html.fromHtml(favmsg.get(position)).toString() + "\n" + Html.fromHtml("<br>" + context.getResources().getString(R.string.such) + "<br>http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages");
                                                        Intent share = new Intent();
                                                        share.setAction(Intent.ACTION_SEND);
                                                        share.setType("text/plain");
                                                        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                                                        share.putExtra(Intent.EXTRA_TEXT, sharebody);
                                                        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.sharevia)));
                                                        Map<String, String> articleParams = new HashMap<String, String>();
                                                        articleParams.put(context.getResources().getString(R.string.favsharetext), MainActivity.listtitle);
                                                        FlurryAgent.logEvent(context.getResources().getString(R.string.favsharetext), articleParams);
                                                        Log.e("Flurry", "" + context.getResources().getString(R.string.favsharetext) + "  " + MainActivity.listtitle);

                                                    }
                                                }
                                            }

        );
        holder.shareimage.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View view) {
                                                     if (CheckPermisson(context)) {
                                                         // msg2 is a field, and the footer text built here is
                                                         // what the image share sends as EXTRA_TEXT.
                                                         msg2 = "\n" + Html.fromHtml("<br>" + context.getApplicationContext().getResources().getString(R.string.such) + "<br>http://play.google.com/store/apps/details?id=com.evmerio.birthdaymessages");

                                                         LinearLayout linearvue = holder.imlinear;
                                                         // Captures the card area as currently drawn,
                                                         // background image and text together, from the
                                                         // view's drawing cache; the bitmap field keeps this
                                                         // capture.
                                                         linearvue.setDrawingCacheEnabled(true);

                                                         bitmap = linearvue.getDrawingCache();

                                                         OutputStream fOutputStream = null;

                                                         // Writes to the app-specific external pictures
                                                         // directory. The name ends in the current time in
                                                         // whole seconds, so two shares within the same
                                                         // second write to the same file.
                                                         File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                                         String m = String.valueOf(System.currentTimeMillis() / 1000);
                                                         file = new File(root, "HindiBirthdayWishes_" + m + ".jpg");
                                                         Log.e("File", "" + file);

                                                         try {
                                                             // If opening the stream fails, the exception is only
                                                             // logged here and fOutputStream stays null. Any
                                                             // later exception while writing lands in the outer
                                                             // catch, which shows the storage-permission toast
                                                             // and shares nothing.
                                                             try {
                                                                 fOutputStream = new FileOutputStream(file);
                                                             } catch (FileNotFoundException | SecurityException e) {
                                                                 e.printStackTrace();
                                                             }

                                                             Log.e("DisplayActivity", "ShareImg - FileOutputStream: " + fOutputStream);

                                                             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

                                                             try {

                                                                 fOutputStream.flush();
                                                                 fOutputStream.close();

                                                             } catch (IOException e) {
                                                                 e.printStackTrace();
                                                             }

                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                             Toast.makeText(view.getContext(), "Go to settings and allow storage permission for this app " + context.getResources().getString(R.string.app_name), Toast.LENGTH_LONG).show();
                                                             return;

                                                         }

                                                         // The authority must match a FileProvider declared
                                                         // in the manifest, otherwise getUriForFile throws.
                                                         // The content URI gives the receiving app the file
                                                         // without a direct file path.
                                                         Uri uri = FileProvider.getUriForFile(context, "com.evmerio.birthdaymessages.provider", file);
                                                         Intent intent1 = new Intent(Intent.ACTION_SEND);
                                                         intent1.setType("image/*");
                                                         intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                         intent1.putExtra(Intent.EXTRA_STREAM, uri);

                                                         intent1.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationContext().getResources().getString(R.string.app_name));
                                                         intent1.putExtra(Intent.EXTRA_TEXT, msg2);
                                                         activity.startActivity(Intent.createChooser(intent1, context.getResources().getString(R.string.sharevia)));
                                                     }
                                                 }
                                             }

        );
        holder.saveimage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CheckPermisson(context)) {
                                                        // Unlike the share button, this draws the card into
                                                        // a new bitmap of the view's size. A view with zero
                                                        // width or height makes createBitmap throw, and the
                                                        // outer catch only prints that.
                                                        LinearLayout imgsha = holder.imlinear;


                                                        try {
                                                            imgsha.setDrawingCacheEnabled(true);
                                                            Bitmap bitmap = Bitmap.createBitmap(imgsha.getWidth(), imgsha.getHeight(), Bitmap.Config.ARGB_8888);
                                                            Canvas canvas = new Canvas(bitmap);

                                                            imgsha.draw(canvas);
                                                            // The file is named after the favourite id, so
                                                            // saving the same message again reuses the name, and
                                                            // on the pre-Q path the existing file is
                                                            // overwritten.
                                                            String filename = favid.get(position) + ".jpg";
                                                            String relativeLocation = Environment.DIRECTORY_PICTURES + "/" + context.getResources().getString(R.string.app_name);
                                                            final ContentValues contentValues = new ContentValues();
                                                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                                                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                                                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                                                            ContentResolver contentResolver = context.getContentResolver();
                                                            OutputStream stream = null;
                                                            // From Q on, the picture is inserted through
                                                            // MediaStore under Pictures/<app name> with no
                                                            // storage permission needed. A null URI, a null
                                                            // stream or a failed compress is turned into an
                                                            // IOException, which is printed, and no saved toast
                                                            // appears.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                                try {
                                                                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                                                    if (imageUri == null) {
                                                                        throw new IOException("Failed .............");
                                                                    }
                                                                    stream = contentResolver.openOutputStream(imageUri);

                                                                    if (stream == null) {
                                                                        throw new IOException("Failed ............");
                                                                    }
                                                                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                                                                        throw new IOException("Failed ............");
                                                                    }
                                                                    stream.close();
                                                                    Toast.makeText(context, context.getString(R.string.imgsaved), Toast.LENGTH_LONG).show();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                // Before Q, relativeLocation already ends with the
                                                                // app name, so the file ends up in
                                                                // Pictures/<app name>/<id>.jpg on public storage.
                                                                File imagesDir = Environment.getExternalStoragePublicDirectory(relativeLocation).getAbsoluteFile();

                                                                // Only an exception from this check shows the
                                                                // fileNotFound toast. Either way the code goes on to
                                                                // open the file, and if that fails the tap ends
                                                                // silently.
                                                                try {
                                                                    if (!imagesDir.exists()) {
                                                                        imagesDir.mkdirs();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    Toast.makeText(context, context.getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();

                                                                }
                                                                File finalfile = new File(imagesDir.getAbsolutePath(), filename);

                                                                try {
                                                                    stream = new FileOutputStream(finalfile);
                                                                } catch (FileNotFoundException e) {
                                                                    e.printStackTrace();
                                                                    return;
                                                                }
                                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                                                stream.close();

                                                                Toast.makeText(context, context.getString(R.string.imgsaved), Toast.LENGTH_LONG).show();
                                                                // Scanning the new file lets the gallery list it;
                                                                // the completion callback does nothing.
                                                                MediaScannerConnection.scanFile(context, new String[]{finalfile.getAbsolutePath()}, null,
                                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                                            public void onScanCompleted(String path, Uri uri) {
                                                                            }
                                                                        });
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                            }

        );
    }

    @Override
    public int getItemCount() {
        // The count comes from favid alone, so removing entries from that list shrinks what is
        // shown.
        return favid.size();
    }

    /**
     * From Q on this returns true at once, because the writes here go to app-specific storage or
     * MediaStore, which need no storage permission there. Below Q a missing permission shows a
     * non-cancelable dialog whose OK button requests it. That request is answered asynchronously,
     * so the second check normally still fails, and the user must tap again after granting. The
     * request casts context to Activity, so context must be an Activity.
     */
    public boolean CheckPermisson(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.requestPermission);
            dialogBuilder.setMessage(context.getString(R.string.permissiondialogtext));
            dialogBuilder.setCancelable(false).setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Request the permission.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ID_MULTIPLE_PERMISSIONS);
                }
            });
            dialogBuilder.setNegativeButton(context.getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            // show alert dialog
            alertDialog.show();
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Request code passed to requestPermissions; the result reaches the activity's permission
     * callback under this value.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. The view must be a
     * LinearLayout that is already laid out, since the cast fails otherwise and a zero width or
     * height makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v) {
        LinearLayout linearvue = (LinearLayout) v;
        Bitmap bitmap = Bitmap.createBitmap(linearvue.getWidth(), linearvue.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        linearvue.draw(canvas);
        return bitmap;

    }


    String url;

    String msg2;


    /**
     * Looks up the card's views once per holder. imlinear is the area captured for image share and
     * save, and txt is the message view whose background carries the card image.
     */
    public class holder extends RecyclerView.ViewHolder {
        public TextView txt, text;
        public Button shareimage;
        public LinearLayout msgitm;
        public Button sharetext, copytext, saveimage;
        public ImageView imgfav;

        public ListView listview;
        public LinearLayout imlinear;

        RelativeLayout rel2;
        FrameLayout rel;

        public holder(@NonNull View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            txt = itemView.findViewById(R.id.msg);
            msgitm = itemView.findViewById(R.id.msgitm);
            shareimage = itemView.findViewById(R.id.shareimage);
            imgfav = itemView.findViewById(R.id.imgfav);
            sharetext = itemView.findViewById(R.id.sharetxt);
            rel = itemView.findViewById(R.id.rel1);
            rel2 = itemView.findViewById(R.id.rel2);
            copytext = itemView.findViewById(R.id.copytext);
            saveimage = itemView.findViewById(R.id.saveimage);
            imlinear = itemView.findViewById(R.id.imagelinear);
        }
    }
}
