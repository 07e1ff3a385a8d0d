/*
 * Tests MainActivity's list of saved thumbnails under Robolectric and holds static helpers that
 * ImageViewerActivityTest reuses. Each test first writes PNGs and their MediaDB rows with png(),
 * then starts the activity, which shows those rows as cards in a RecyclerView. card() and text()
 * read a card's views after list() has let pending looper work run. The tests follow a card's
 * share and delete buttons, and the new-thumbnail path through PhotoEditorActivity and back as an
 * activity result.
 */
package grant.thumbnail.maker.two;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import grant.image.editor.PhotoEditorActivity;
import grant.image.editor.PhotoEditorActivityTest;
import grant.image.editor.utility.FileManager;
import grant.thumbnail.maker.two.db.MediaDB;
import grant.thumbnail.maker.two.model.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;

/**
 * The h2000dp qualifier gives a tall screen. RecyclerView only attaches child views for rows that
 * fit, so this lets every card the tests read be laid out, including the trailing hidden slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {

    /**
     * Writes a 60x40 PNG under name to the app's files directory, then stores a Media row with
     * only its path set. The pixels come from Random seeded with 7, so each call writes the same
     * image, and OR-ing in 0xFF000000 makes every pixel opaque. Rows are inserted in call order.
     */
    static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Random r = new Random(7);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) b.setPixel(x, y, 0xFF000000 | r.nextInt());
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Media m = new Media();
        m.MEDIA_FILE_PATH = f.getPath();
        new MediaDB(RuntimeEnvironment.getApplication()).insertMedia(m);
        return f;
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due by then, such as
     * delayed clicks, dialogs and list updates.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles 100 ms first, so that list changes posted after a click or a result are laid out
     * before the list is read.
     */
    static RecyclerView list(Activity a) {
        idle(100);
        return a.findViewById(R.id.thumbnail_list);
    }

    /**
     * i is the index among the RecyclerView's attached child views. With every row on screen here,
     * that is also the card's place in the list.
     */
    static View card(Activity a, int i, int id) {
        return list(a).getChildAt(i).findViewById(id);
    }

    static String text(Activity a, int i, int id) {
        return ((TextView) card(a, i, id)).getText().toString();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Saved rows show as cards (name, path, size) plus one hidden slot.
    @Test
    public void startListsSavedThumbnails() throws Exception {
        File a = png("a.png"), b = png("b.png");
        MainActivity main = start();
        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView rv = list(main);
        // Two rows give three children: one card per row, in insertion order, plus a hidden slot
        // at index 2.
        assertEquals(3, rv.getChildCount());
        assertEquals("b.png", text(main, 1, R.id.file_name));
        assertEquals(a.getPath(), text(main, 0, R.id.file_path));
        // The size text is whole kilobytes by integer division, followed by KB.
        assertEquals(b.length() / 1024 + "KB", text(main, 1, R.id.file_size));
        assertEquals(View.VISIBLE, card(main, 1, R.id.cv).getVisibility());
        assertEquals(View.INVISIBLE, card(main, 2, R.id.cv).getVisibility());
    }

    // + > Blank opens the editor; its saved file comes back, is stored and listed.
    @Test
    public void newThumbnailIsSavedAndListed() throws Exception {
        // Ensures the picture directory exists and removes any cat.png left from an earlier run,
        // so the length check below sees this run's file.
        new File(FileManager.PICTURE_DIRECTORY).mkdirs();
        new File(FileManager.PICTURE_DIRECTORY, "cat.png").delete();
        // Grants the storage write permission before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start();
        main.findViewById(R.id.new_thumbnail).performClick();
        // The + button shows a support AlertDialog of background choices, and its list positions
        // are the PICK_ constants.
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Picture", choose.getListView().getItemAtPosition(PhotoEditorActivity.PICK_GALLERY));
        assertEquals("Color", choose.getListView().getItemAtPosition(PhotoEditorActivity.PICK_COLOR));
        // Picks the PICK_NONE row, which starts PhotoEditorActivity for a result with the extras
        // checked below.
        choose.getListView().performItemClick(null, PhotoEditorActivity.PICK_NONE, 0);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.PICK_NONE, started.getIntExtra(PhotoEditorActivity.PICK_BACKGROUND, -1));
        assertEquals("Blank", started.getStringExtra(PhotoEditorActivity.TAB_SUB_TITLE));
        assertEquals(main.getString(R.string.app_name), started.getStringExtra(PhotoEditorActivity.TAB_TITLE));

        // The editor is built from the captured intent and saves under the name cat through
        // PhotoEditorActivityTest's helper.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, started).setup().get();
        PhotoEditorActivityTest.save(editor, "cat");
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        String path = FileManager.PICTURE_DIRECTORY + "/cat.png";
        // The result's data is the path of cat.png in the picture directory.
        assertEquals(path, result.getData().toString());
        assertTrue(new File(path).length() > 0);

        // Feeds the editor's result back to MainActivity with RESULT_OK.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        List<Media> rows = new MediaDB(main).getMedias();
        // The new row is last in MediaDB but its card is at index 0. This test adds no other row,
        // so the list holds that card and the hidden slot.
        assertEquals(path, rows.get(rows.size() - 1).MEDIA_FILE_PATH);
        assertEquals(path, text(main, 0, R.id.file_path));
        assertEquals(2, list(main).getChildCount());
    }

    // A card's share button opens a chooser that sends the file.
    @Test
    public void shareFromList() throws Exception {
        File a = png("a.png");
        MainActivity main = start();
        card(main, 0, R.id.share).performClick();
        idle(60);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
    }

    // Delete asks, removes file and row with a Snackbar; a missing file keeps its row.
    @Test
    public void deleteFromList() throws Exception {
        File a = png("a.png"), b = png("b.png");
        // b's file is deleted up front while its row stays, so the second delete meets a missing
        // file.
        assertTrue(b.delete());
        MainActivity main = start();
        card(main, 0, R.id.delete).performClick();
        idle(60);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt and Snackbar texts are matched literally, with two single quotes on each side
        // of the name.
        assertEquals("Delete ''a.png'' ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(a.exists());
        assertEquals("''a.png'' deleted", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("b.png", text(main, 0, R.id.file_name));
        // Once a's card is gone, b moves to index 0 and the list holds b and the hidden slot.
        assertEquals(2, list(main).getChildCount());

        // Advances 5 s, longer than a short or long Snackbar stays up, before the second delete.
        idle(5000);
        card(main, 0, R.id.delete).performClick();
        idle(60);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // For the missing file the Snackbar reports failure, and the row stays both in MediaDB and
        // on screen.
        assertEquals("Could not delete ''b.png''", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(b.getPath(), new MediaDB(main).getMedias().get(0).MEDIA_FILE_PATH);
        assertEquals(2, list(main).getChildCount());
    }
}
