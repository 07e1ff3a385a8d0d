/*
 * Robolectric tests of the editor's bottom menu: canvas size, background, text, stickers and
 * filters, each opened by its index through menu(). Each test starts a blank editor with open().
 * tap() and pickColor() click views and then advance the main looper, so dialogs and posted work
 * settle before any assertion. panel() is the tab inside the pop-up area that the chosen menu
 * fills. find() and awaitDrawable() are public and static so PhotoEditorActivityTest can reuse
 * them.
 */
package grant.image.editor.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import grant.image.editor.PhotoEditorActivity;
import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;

@RunWith(RobolectricTestRunner.class)
public class EditorMenuTest {

    private Activity a;
    private StickerHolderView canvas;

    private void open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(PhotoEditorActivity.PICK_BACKGROUND, PhotoEditorActivity.PICK_NONE)
                .putExtra(PhotoEditorActivity.TAB_TITLE, "Thumbnail Maker").putExtra(PhotoEditorActivity.TAB_SUB_TITLE, "Blank");
        a = Robolectric.buildActivity(PhotoEditorActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so tests can read sizes, children and the background holder directly.
        canvas = a.findViewById(R.id.canvas);
    }

    private static void tap(View v) {
        v.performClick();
        // 50 ms of looper time lets delayed work started by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void menu(int i) {
        tap(((ViewGroup) a.findViewById(R.id.menu_bar).findViewById(R.id.tab)).getChildAt(i));
    }

    private ViewGroup panel() {
        return a.findViewById(R.id.pop_up_tab).findViewById(R.id.tab);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth-first and returns the first match, which may be v itself; returns null if
     * nothing matches.
     */
    public static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    // Waits for Picasso's background load to set the view's drawable, at most tries rounds.
    public static void awaitDrawable(ImageView v, int tries) throws InterruptedException {
        // Stops early once a drawable is set. Each round sleeps 20 ms of real time and advances
        // the looper by 50 ms, so 100 tries wait about two seconds at most.
        for (int i = 0; i < tries && v.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int pickColor(int swatch) {
        AlertDialog d = dialog();
        ColorPickerView picker = find(d.getWindow().getDecorView(), ColorPickerView.class);
        // Clicks the child at index swatch inside the picker, confirms with OK, then returns the
        // colour the picker holds.
        picker.getChildAt(swatch).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker.getSelectedColor();
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private void assertSize(int w, int h) {
        // The size must agree in three places: the canvas's own fields, its layout params and the
        // holder's layout params.
        ViewGroup.LayoutParams holder = a.findViewById(R.id.canvas_holder).getLayoutParams(), lp = canvas.getLayoutParams();
        assertEquals(w + "x" + h, canvas.getCanvasWidth() + "x" + canvas.getCanvasHeight());
        assertEquals(w + "x" + h, lp.width + "x" + lp.height);
        assertEquals(w + "x" + h, holder.width + "x" + holder.height);
    }

    private static SeekBar bar(int id) {
        return dialog().findViewById(id);
    }

    // Square, 4:3, 3:4 and the custom bars clamped at half the maximum.
    @Test
    public void canvasSize() {
        open();
        // maxH is the height of the holder's parent, the room the canvas can grow into.
        int w = canvas.getWidth(), maxH = ((View) a.findViewById(R.id.canvas_holder).getParent()).getHeight();
        assertSize(w, w);
        menu(0);
        ListView options = dialog().getListView();
        assertEquals(4, options.getCount());
        options.performItemClick(null, 1, 1);
        // 4:3 divides before multiplying, e.g. w = 1081 gives 1081/4 = 270, then × 3 = 810.
        assertSize(w, w / 4 * 3);
        options.performItemClick(null, 2, 2);
        assertSize(w / 4 * 3, w);
        options.performItemClick(null, 0, 0);
        assertSize(w, w);
        options.performItemClick(null, 3, 3);
        bar(R.id.width).setProgress(10);
        // Progress 10 is clamped up to the minimum of half the width.
        assertEquals(w / 2, bar(R.id.width).getProgress());
        // One below half of maxH is clamped up to maxH/2.
        bar(R.id.height).setProgress(maxH / 2 - 1);
        assertSize(w / 2, maxH / 2);
        bar(R.id.height).setProgress(maxH);
        assertSize(w / 2, maxH);
    }

    // The inline CanvasManager, when created, resizes the canvas through its radio options.
    @Test
    public void inlineCanvasManager() {
        open();
        int w = canvas.getWidth();
        RelativeLayout holder = a.findViewById(R.id.canvas_holder);
        // The MenuManager gets throwaway layouts, so only the CanvasManager's panel is placed in
        // the activity.
        MenuManager mm = new MenuManager(a, canvas, holder, new LinearLayout(a), new LinearLayout(a));
        new CanvasManager(a, canvas, holder, (LinearLayout) a.findViewById(R.id.pop_up_tab), mm).showCanvasSizeMenu();
        View tab = a.findViewById(R.id.pop_up_tab);
        tab.findViewById(R.id.canvas_size_scale_2).performClick();
        assertSize(w, w / 4 * 3);
        tab.findViewById(R.id.canvas_size_scale_3).performClick();
        assertSize(w / 4 * 3, w);
        tab.findViewById(R.id.canvas_size_scale_4).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.custom_size_controls).getVisibility());
        ((SeekBar) tab.findViewById(R.id.height)).setProgress(0);
        // Setting the height bar to 0 keeps the 3:4 width and gives a height of w/2.
        assertSize(w / 4 * 3, w / 2);
    }

    // Without a background the last six options only ask for one.
    @Test
    public void backgroundOptionsAskForBackground() {
        open();
        menu(1);
        // The background panel has nine options.
        assertEquals(9, panel().getChildCount());
        // Options 3 to 8 are the ones that need a background to exist.
        for (int i = 3; i < 9; i++) {
            tap(panel().getChildAt(i));
            assertTrue(dialog().isShowing());
            TextView message = dialog().findViewById(android.R.id.message);
            assertEquals(a.getString(R.string.prompt_pick_a_background), message.getText().toString());
            dialog().dismiss();
        }
        // None of the attempts set a background.
        assertNull(canvas.getBackgroundHolder().getDrawable());
    }

    // Picture and colour set the background; the other options change how it is shown.
    @Test
    public void backgroundOptions() throws Exception {
        open();
        menu(1);
        tap(panel().getChildAt(1));
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File png = new File(a.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns a file URI to a 40x30 red PNG as the chooser's result.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Bitmap picked = canvas.getBackgroundImage();
        // The centre pixel is checked, which stays red however the loaded image is scaled.
        assertEquals(Color.RED, picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2));
        assertEquals(Color.RED, shown(canvas.getBackgroundHolder()).getPixel(0, 0));

        tap(panel().getChildAt(2));
        int color = pickColor(4);
        ImageView bg = canvas.getBackgroundHolder();
        // A colour background is a bitmap at canvas size, and the same bitmap becomes the stored
        // background image.
        assertEquals(canvas.getCanvasWidth() + "x" + canvas.getCanvasHeight(), shown(bg).getWidth() + "x" + shown(bg).getHeight());
        assertEquals(color, shown(bg).getPixel(5, 5));
        assertSame(shown(bg), canvas.getBackgroundImage());

        tap(panel().getChildAt(3));
        // The left-padding bar's maximum is a quarter of the canvas width.
        assertEquals(canvas.getCanvasWidth() / 4, bar(R.id.left).getMax());
        bar(R.id.top).setProgress(20);
        bar(R.id.left).setProgress(30);
        assertEquals("30,20", bg.getPaddingLeft() + "," + bg.getPaddingTop());
        tap(panel().getChildAt(4));
        // Item 6 of the scale-type list sets FIT_XY.
        dialog().getListView().performItemClick(null, 6, 6);
        assertEquals(ImageView.ScaleType.FIT_XY, bg.getScaleType());
        tap(panel().getChildAt(5));
        bar(R.id.transparency).setProgress(100);
        assertEquals(100, bg.getImageAlpha());
        tap(panel().getChildAt(6));
        bar(R.id.rotation).setProgress(90);
        assertEquals(90f, bg.getRotation(), 0);
        tap(panel().getChildAt(7));
        tap(panel().getChildAt(8));
        // Options 7 and 8 each flip one axis, so after both the scale is -1 on each axis.
        assertEquals("-1.0,-1.0", bg.getScaleX() + "," + bg.getScaleY());

        // Option 0 clears the background.
        tap(panel().getChildAt(0));
        assertNull(shown(bg));
        // Clearing also resets alpha to 255, padding to 0 and rotation to 0.
        assertEquals("255,0,0.0", bg.getImageAlpha() + "," + bg.getPaddingLeft() + "," + bg.getRotation());
    }

    // Typed texts in chosen colours become text stickers; an empty text adds nothing.
    @Test
    public void text() {
        open();
        menu(2);
        View text = a.findViewById(R.id.pop_up_tab);
        EditText input = text.findViewById(R.id.text);
        int[] colors = new int[2];
        String[] words = {"Hello", "World"};
        for (int i = 0; i < 2; i++) {
            tap(text.findViewById(R.id.text_color));
            colors[i] = pickColor(2 + 3 * i);
            input.setText(words[i]);
            text.findViewById(R.id.add_text).performClick();
        }
        input.setText("  ");
        text.findViewById(R.id.add_text).performClick();
        // The background holder plus two text stickers; the whitespace entry added none.
        assertEquals(3, canvas.getChildCount());
        for (int i = 0; i < 2; i++) {
            Bitmap b = shown((ImageView) canvas.getChildAt(i + 1));
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            int hits = 0;
            // Counts exact-colour pixels only; anti-aliased edges blend, so more than 20 hits is
            // enough.
            for (int p : px) if (p == colors[i]) hits++;
            assertTrue(hits > 20);
        }
        assertNotEquals(colors[0], colors[1]);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Events are sent to the canvas so it routes each one to the sticker under the point.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A sticker tap adds a selected sticker that moves, resizes and is left before a save.
    @Test
    public void stickers() {
        open();
        menu(3);
        // The sticker panel holds 97 items.
        assertEquals(97, panel().getChildCount());
        tap(panel().getChildAt(0));
        assertEquals(2, canvas.getChildCount());
        View s = canvas.getChildAt(1);
        assertTrue(s.isSelected());
        float x = s.getTranslationX(), y = s.getTranslationY();
        int w = s.getWidth(), h = s.getHeight();
        // 5 px inside the top-left corner, away from the resize handle, so the gesture moves the
        // sticker.
        touch(MotionEvent.ACTION_DOWN, x + 5, y + 5);
        touch(MotionEvent.ACTION_MOVE, x + 25, y - 5);
        touch(MotionEvent.ACTION_UP, x + 25, y - 5);
        // Moved by the down-to-move delta: (25 - 5, -5 - 5) = (20, -10).
        assertEquals((x + 20) + "," + (y - 10), s.getTranslationX() + "," + s.getTranslationY());
        // 2 px inside the bottom-right corner, which lies on the handle, so the gesture resizes.
        x = s.getTranslationX() + w - 2;
        y = s.getTranslationY() + h - 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 10);
        touch(MotionEvent.ACTION_UP, x + 30, y + 10);
        // The size grows by the move delta, 30 across and 10 down.
        assertEquals((w + 30) + "x" + (h + 10), s.getWidth() + "x" + s.getHeight());
        shadowOf(a).clickMenuItem(R.id.action_save);
        // Saving drops the selection before anything is drawn.
        assertFalse(s.isSelected());
    }

    // Filters need a background; with one, the 24 items filter the original picture.
    @Test
    public void filters() throws Exception {
        open();
        menu(4);
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.prompt_pick_a_background), message.getText().toString());
        // With no background, the pop-up panel stays empty.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.pop_up_tab)).getChildCount());
        menu(1);
        tap(panel().getChildAt(2));
        // Swatch 1 is pure red, giving a background with a known colour.
        assertEquals(Color.RED, pickColor(1));
        menu(4);
        assertEquals(24, panel().getChildCount());
        for (int i = 0; i < 24; i++) {
            ImageView icon = panel().getChildAt(i).findViewById(R.id.icon);
            // Previews load in the background, so each icon is polled for up to 100 rounds.
            awaitDrawable(icon, 100);
            assertNotNull("preview " + i, icon.getDrawable());
        }
        View invert = panel().getChildAt(8), gray = panel().getChildAt(1);
        assertEquals(a.getString(R.string.invert), ((TextView) invert.findViewById(R.id.title)).getText());
        tap(invert);
        // Inverting red gives cyan.
        assertEquals(Color.CYAN, shown(canvas.getBackgroundHolder()).getPixel(3, 3));
        assertEquals(a.getString(R.string.gray_scale), ((TextView) gray.findViewById(R.id.title)).getText());
        tap(gray);
        // Pure red becomes gray 76, which shows the filter worked on the stored red background and
        // not on the inverted one on screen.
        assertEquals(Color.rgb(76, 76, 76), shown(canvas.getBackgroundHolder()).getPixel(3, 3));
    }
}
