/*
 * Runs the photo editor screen. On create it asks for storage write permission, sets up the
 * toolbar and a MenuManager around the sticker canvas, and can open a background picker and set a
 * title or subtitle from the launching intent. The save item calls leaveSticker, asks for a file
 * name and copies the canvas drawing cache into a bitmap. SavePhoto then writes that bitmap off
 * the main thread, registers the file with the media scanner and returns its path to the caller.
 * The back key is ignored, and the home button finishes only after a confirmation dialog.
 */
package grant.image.editor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import grant.image.editor.manager.BackgroundManager;
import grant.image.editor.manager.MenuManager;
import grant.image.editor.sticker.StickerHolderView;
import grant.image.editor.utility.DialogUtility;
import grant.image.editor.utility.FileManager;
import grant.image.editor.utility.LocalDisplay;

import java.io.File;

public class PhotoEditorActivity extends AppCompatActivity {

    /**
     * Values of the PICK_BACKGROUND int extra; onCreate opens a picker only for PICK_COLOR or
     * PICK_GALLERY, so PICK_NONE or any other number opens nothing.
     */
    public static final int PICK_NONE = 0;
    public static final int PICK_GALLERY = 1;
    public static final int PICK_COLOR = 2;

    /**
     * Intent extra keys read in onCreate; the two tab keys are read as CharSequence extras.
     */
    public static final String PICK_BACKGROUND = "PICK_BACKGROUND";
    public static final String TAB_TITLE = "TAB_TITLE";
    public static final String TAB_SUB_TITLE = "TAB_SUB_TITLE";
    /**
     * The view that MenuManager edits and that savePicture snapshots.
     */
    StickerHolderView canvas;
    private String TITLE = null;
    private String SUB_TITLE = null;
    /**
     * Created in onCreate and handed back to the canvas through addMenuManager, so both hold the
     * same manager.
     */
    MenuManager mm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalDisplay.init(this);
        setContentView(R.layout.activity_photo_editor);
        canvas = (StickerHolderView) findViewById(R.id.canvas);

        // If the user refuses, onRequestPermissionsResult finishes the activity.
        requestWritePermission();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Menu Manger for the photos
        mm = new MenuManager(this, canvas, (RelativeLayout) findViewById(R.id.canvas_holder), (LinearLayout) findViewById(R.id.tab), (LinearLayout) findViewById(R.id.pop_up_tab));
        canvas.addMenuManager(mm);

        // Both picker calls go through the menu manager, so mm must already exist here.
        if (getIntent().hasExtra(PICK_BACKGROUND)) {
            switch (getIntent().getExtras().getInt(PICK_BACKGROUND)) {
                case PICK_COLOR:
                    mm.pickBgColor();
                    break;
                case PICK_GALLERY:
                    mm.pickBg();
                    break;
            }
        }

        if (getIntent().hasExtra(TAB_TITLE)) {
            TITLE = getIntent().getExtras().getCharSequence(TAB_TITLE).toString();
            getSupportActionBar().setTitle(TITLE);
        }

        if(getIntent().hasExtra(TAB_SUB_TITLE)){
            SUB_TITLE = getIntent().getExtras().getCharSequence(TAB_SUB_TITLE).toString();
            getSupportActionBar().setSubtitle(SUB_TITLE);
        }
    }

    /**
     * Returns the first name with no existing file in the picture directory. For "sky" and ".png",
     * when sky.png and sky(1).png exist it tries sky(2).png and returns it. Each attempt is built
     * from the original choice, so suffixes never pile up as "sky(1)(2)". It only checks for
     * existence and creates nothing.
     */
    public String getFileName(String user_choice, String extension) {
        String file_name = user_choice;
        int count = 1;
        while (new File(FileManager.PICTURE_DIRECTORY + "/" + file_name + extension).exists()) {
            file_name = user_choice + "(" + count + ")";
            count++;
        }
        return file_name + extension;
    }

    public void savePictureDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PhotoEditorActivity.this);
        final EditText input = new EditText(PhotoEditorActivity.this);
        input.setHint(getString(R.string.prompt_enter_name));
        input.setPadding(40, 40, 40, 40);
        alertDialog.setView(input);
        // Not cancelable, so only the two buttons close the dialog.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(R.string.okay,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String FILE_NAME = input.getText().toString();
                        // An empty name shows an error. A name containing a slash or a double
                        // quote is also rejected, because a slash would point into a subdirectory
                        // of the picture directory.
                        if (FILE_NAME.length() != 0) {
                            if (!FILE_NAME.contains("/") && !FILE_NAME.contains("\"")) {
                                // The ".png" extension is added here, so a name the user types is
                                // never used as a full path.
                                String STORAGE_NAME = getFileName(FILE_NAME, ".png");
                                savePicture(FileManager.PICTURE_DIRECTORY + "/" + STORAGE_NAME);

                            } else {
                                DialogUtility.showDialog(PhotoEditorActivity.this, PhotoEditorActivity.this.getResources().getString(R.string.prompt_invalid_file_name));
                            }
                        } else {
                            DialogUtility.showDialog(PhotoEditorActivity.this, PhotoEditorActivity.this.getResources().getString(R.string.prompt_enter_a_name));
                        }
                        // Runs on every branch, including after an error dialog, so the name
                        // prompt never stays open.
                        dialog.dismiss();
                    }
                });

        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    private void savePicture(String file_path) {
        // The drawing cache is enabled only for this copy. createBitmap copies it before it is
        // disabled, because disabling the cache releases its bitmap.
        canvas.setDrawingCacheEnabled(true);
        Bitmap image = Bitmap.createBitmap(canvas.getDrawingCache());
        canvas.setDrawingCacheEnabled(false);
        new SavePhoto(image, file_path).execute();
    }

    /**
     * Writes the snapshot in doInBackground and reports the outcome through photo_saved rather
     * than the result string, so onPostExecute reads the field. The String parameters are not
     * used.
     */
    public class SavePhoto extends AsyncTask<String, Integer, String> {

        Bitmap image = null;
        String FILE_PATH = null;
        ProgressDialog progressDialog;
        boolean photo_saved = false;

        public SavePhoto(Bitmap image, String FILE_PATH) {
            this.image = image;
            this.FILE_PATH = FILE_PATH;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoEditorActivity.this);
            progressDialog.setMessage(getString(R.string.prompt_saving_picture));
            progressDialog.setCancelable(false);
            // cancel(true) asks the task to stop. A cancelled AsyncTask runs onCancelled instead
            // of onPostExecute, so the activity neither finishes nor shows a failure dialog.
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            photo_saved = FileManager.savePhoto(this.image, this.FILE_PATH);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // On success the file path goes back to the caller as the intent data. It is parsed
            // from a plain path, so the Uri has no scheme, and the activity then finishes with
            // RESULT_OK.
            if (photo_saved) {
                // The saved file is handed to the media scanner, so it shows up in gallery apps.
                MediaScannerConnection.scanFile(PhotoEditorActivity.this,
                        new String[]{FILE_PATH}, new String[]{"image/png"}, null);
                Intent data = new Intent();
                data.setData(Uri.parse(FILE_PATH));
                setResult(RESULT_OK, data);
                finish();
            } else {
                // On failure the activity stays open, so the user can try saving again.
                DialogUtility.showDialog(PhotoEditorActivity.this, getString(R.string.prompt_save_failed));
            }
        }
    }

    /**
     * "Yes" finishes without saving and sets no result; "No" only closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(R.string.prompt_exit))
                .setPositiveButton(getString(R.string.yes), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.no), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * These lifecycle overrides only call super and add no behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Left empty, so the back key does nothing; the screen is left through the home button's
     * dialog, a successful save, or a refused permission.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only unhandled items fall through to super; the save and home items always report true.
        boolean result = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                // Called before the name dialog opens, so it always happens before the canvas is
                // snapshotted.
                canvas.leaveSticker();
                savePictureDialog();
                break;

            case android.R.id.home:
                showExitDialog();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    protected static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @SuppressLint("NewApi")
    protected void requestWritePermission() {
        // Below Android M the permission is granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkStorage != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Every result must be granted for the screen to stay open. If grantResults is
                // empty, as when the request is interrupted, the value stays true and the activity
                // is not finished.
                boolean granted = true;
                for (int result : grantResults)
                    granted &= result == PackageManager.PERMISSION_GRANTED;

                if (!granted)
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, leave the background unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // background image picked from the gallery
                case BackgroundManager.REQUEST_CODE_GALLERY_PICKER:
                    // The picked image is first shown in the background holder view. Its drawing
                    // cache is then copied, so the background bitmap has the image as rendered in
                    // that view, and the cache is disabled again as in savePicture.
                    canvas.getBackgroundHolder().setImageURI(data.getData());
                    canvas.getBackgroundHolder().setDrawingCacheEnabled(true);
                    canvas.setBackgroundImage(Bitmap.createBitmap(canvas.getBackgroundHolder().getDrawingCache()));
                    canvas.getBackgroundHolder().setDrawingCacheEnabled(false);
                    break;
            }
        }
    }
}
