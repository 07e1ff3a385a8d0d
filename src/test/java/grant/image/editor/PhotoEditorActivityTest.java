/*
 * Robolectric tests that drive PhotoEditorActivity through its intent extras, menu bar and
 * dialogs. open() builds the activity with a background pick and title extras, then drains the
 * main looper. save() types a name into the save dialog and waits for the serial AsyncTask queue
 * to finish. Before each test the pictures directory is created and emptied, so file counts start
 * at zero; after each test it is recreated, because saveFailed deletes it.
 */
package grant.image.editor;

import static org.junit.Assert.*;
import static grant.image.editor.manager.EditorMenuTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import grant.image.editor.utility.FileManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    /**
     * Saved PNGs are expected to land in FileManager.PICTURE_DIRECTORY.
     */
    private final File pictures = new File(FileManager.PICTURE_DIRECTORY);

    @Before
    public void pictures() {
        pictures.mkdirs();
        // Emptied so that pictures.list().length counts only files written by the current test.
        for (File f : pictures.listFiles()) f.delete();
        assertTrue(pictures.isDirectory());
    }

    @After
    public void restore() {
        // Recreates the directory that saveFailed deletes.
        pictures.mkdirs();
    }

    private static PhotoEditorActivity open(int pick) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(PhotoEditorActivity.PICK_BACKGROUND, pick)
                .putExtra(PhotoEditorActivity.TAB_TITLE, "Thumbnail Maker").putExtra(PhotoEditorActivity.TAB_SUB_TITLE, "Picture");
        PhotoEditorActivity a = Robolectric.buildActivity(PhotoEditorActivity.class, i).setup().get();
        // Draining the looper runs posted work, such as the canvas setup posted after the first
        // layout, before the test makes any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown dialog, so the helpers always act on the newest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void tap(View bar, int item) {
        ((ViewGroup) bar.findViewById(R.id.tab)).getChildAt(item).performClick();
        // Advances the main looper clock by 50 ms so that delayed tasks due in that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void save(PhotoEditorActivity a, String name) throws InterruptedException {
        shadowOf(a).clickMenuItem(R.id.action_save);
        find(dialog().getWindow().getDecorView(), EditText.class).setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch opens only after
        // everything queued before it has finished, such as a save task.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Then runs the main-thread callbacks that the finished background work posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The editor lays out canvas, menu and titles; colour and gallery picks start at once.
    @Test
    public void open() {
        PhotoEditorActivity a = open(PhotoEditorActivity.PICK_NONE);
        assertTrue(a.canvas.getWidth() > 0);
        // With no picked background, the canvas starts square.
        assertEquals(a.canvas.getWidth(), a.canvas.getHeight());
        ViewGroup menu = a.findViewById(R.id.menu_bar).findViewById(R.id.tab);
        int[] titles = {R.string.canvas_size, R.string.background, R.string.textbox, R.string.stickers, R.string.filters};
        assertEquals(titles.length, menu.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(a.getString(titles[i]), ((TextView) menu.getChildAt(i).findViewById(R.id.title)).getText());
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("Thumbnail Maker", toolbar.getTitle());
        assertEquals("Picture", toolbar.getSubtitle());
        // PICK_NONE opens no dialog at start.
        assertNull(ShadowDialog.getLatestDialog());

        open(PhotoEditorActivity.PICK_COLOR);
        assertTrue(dialog().isShowing());
        assertNotNull(find(dialog().getWindow().getDecorView(), ColorPickerView.class));

        a = open(PhotoEditorActivity.PICK_GALLERY);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // The editor uses request code 100 for the gallery chooser; backgroundOptions checks the
        // same value.
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
    }

    // Back is ignored, home asks before leaving, a denied storage permission closes it.
    @Test
    public void leave() {
        PhotoEditorActivity a = open(PhotoEditorActivity.PICK_NONE);
        // Back is ignored, so the activity keeps running.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(a.getString(R.string.prompt_exit), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        a = open(PhotoEditorActivity.PICK_NONE);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Answering the storage permission request with a denial finishes the editor.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
    }

    // Bad names only warn; a free name gets the canvas as PNG without the sticker frame, its path returned.
    @Test
    public void save() throws Exception {
        PhotoEditorActivity a = open(PhotoEditorActivity.PICK_NONE);
        // Menu item 3 opens the sticker panel; tapping its first item adds that sticker as canvas
        // child 1.
        tap(a.findViewById(R.id.menu_bar), 3);
        tap(a.findViewById(R.id.pop_up_tab), 0);
        View sticker = a.canvas.getChildAt(1);
        // Covers an empty name, a name with a slash and a name with a quote.
        for (String bad : new String[]{"", "a/b", "a\"b"}) {
            save(a, bad);
            assertEquals(a.getString(bad.isEmpty() ? R.string.prompt_enter_a_name : R.string.prompt_invalid_file_name), message());
            // None of the rejected names writes a file.
            assertEquals(0, pictures.list().length);
        }
        save(a, "cat");
        File cat = new File(pictures, "cat.png");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(cat.getPath(), shadowOf(a).getResultIntent().getData().toString());
        Bitmap png = BitmapFactory.decodeFile(cat.getPath());
        // The PNG has exactly the canvas's pixel size.
        assertEquals(a.canvas.getWidth() + "x" + a.canvas.getHeight(), png.getWidth() + "x" + png.getHeight());
        Bitmap s1 = BitmapFactory.decodeResource(a.getResources(), R.raw.s_1);
        int x = (int) sticker.getTranslationX(), y = (int) sticker.getTranslationY();
        // Samples the sticker's diagonal at offsets 1, 32 and width-8. At offset 1 the frame
        // stroke would lie, and near width-8 the bottom-right handle would. Matching the raw
        // resource pixels there shows the sticker was drawn at its natural size with no frame or
        // handle over it.
        for (int d : new int[]{1, 32, s1.getWidth() - 8})
            assertEquals(s1.getPixel(d, d), png.getPixel(x + d, y + d));

        new File(pictures, "cat(1).png").createNewFile();
        // cat.png and cat(1).png both exist, so the next free name is cat(2).png.
        assertEquals("cat(2).png", a.getFileName("cat", ".png"));
    }

    // A write that fails (no Pictures folder) shows "save failed" and keeps the editor open.
    @Test
    public void saveFailed() throws Exception {
        PhotoEditorActivity a = open(PhotoEditorActivity.PICK_NONE);
        // With the directory gone, the PNG write fails.
        assertTrue(pictures.delete());
        save(a, "cat");
        assertEquals(a.getString(R.string.prompt_save_failed), message());
        assertFalse(a.isFinishing());
    }
}
