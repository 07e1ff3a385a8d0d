/*
 * Checks the image filters in two ways under Robolectric. menuStyles builds a FilterManager menu
 * over a StickerHolderView that holds a uniform 90x90 picture, clicks menu rows by their shown
 * title and reads back the canvas background bitmap. channelRules calls the static filter methods
 * directly on a one-row bitmap of six chosen pixels. Both tests end by checking that the input
 * bitmap's pixel is unchanged.
 */
package grant.image.editor.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * DARK is rgb(10, 20, 30). Its three channels all differ, so a channel rotation, a red-blue
     * swap and a grey mapping each give a different expected colour.
     */
    private static final int DARK = Color.rgb(10, 20, 30);

    /**
     * Compares the colours byte by byte at shifts 0, 8, 16 and 24 (blue, green, red, alpha). Each
     * byte may differ by 1, which absorbs integer rounding in a filter. The failure message is the
     * actual colour in hex.
     */
    private static void near(int expected, int actual) {
        for (int s = 0; s <= 24; s += 8)
            assertEquals(Integer.toHexString(actual), expected >>> s & 255, actual >>> s & 255, 1);
    }

    /**
     * Clicks every menu row whose title view shows the text of resource title, so nothing is
     * clicked if no row matches. It then advances the main looper 50 ms so posted work runs, and
     * returns the bitmap now shown as the canvas background. The cast fails if that drawable is
     * not a BitmapDrawable.
     */
    private static Bitmap apply(Activity a, ViewGroup items, StickerHolderView canvas, int title) {
        for (int i = 0; i < items.getChildCount(); i++)
            if (a.getString(title).equals(((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString()))
                items.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((BitmapDrawable) canvas.getBackgroundHolder().getDrawable()).getBitmap();
    }

    // The menu's Light brightens the centre of a uniform picture only; Normal, Polaroid, Swap, Black & white map to their rules.
    @Test
    public void menuStyles() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        StickerHolderView canvas = new StickerHolderView(a);
        Bitmap source = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        source.eraseColor(DARK);
        canvas.setBackgroundImage(source);
        LinearLayout tab = new LinearLayout(a);
        new FilterManager(a, canvas, tab).showFilterMenu();
        // The menu is built into tab, and its rows are the children of the view with id tab inside
        // it.
        ViewGroup items = tab.findViewById(R.id.tab);

        // Light keeps DARK at the corners (0,0) and (89,89), while the centre's red rises from 10
        // to above 150.
        Bitmap light = apply(a, items, canvas, R.string.light);
        assertEquals(DARK, light.getPixel(0, 0));
        assertEquals(DARK, light.getPixel(89, 89));
        assertTrue(Color.red(light.getPixel(45, 45)) > 150);
        // Normal after Light gives DARK back. Swap after Polaroid gives (30, 20, 10), not (10, 30,
        // 20), which would be the swap of Polaroid's (20, 30, 10). So each item filters the source
        // picture, not the last result.
        assertEquals(DARK, apply(a, items, canvas, R.string.normal).getPixel(45, 45));
        // Polaroid rotates the channels: red takes green, green takes blue and blue takes red.
        assertEquals(Color.rgb(20, 30, 10), apply(a, items, canvas, R.string.polariod).getPixel(45, 45));
        assertEquals(Color.rgb(30, 20, 10), apply(a, items, canvas, R.string.swap).getPixel(45, 45));
        // The grey values here and in channelRules fit 1.5 times the channel sum, capped at 255:
        // 10+20+30=60 gives 90.
        assertEquals(Color.rgb(90, 90, 90), apply(a, items, canvas, R.string.black_white).getPixel(45, 45));
        assertEquals(DARK, source.getPixel(45, 45));
    }

    // The channel rules of polaroid, blackAndWhite, sepia and swap as their comments state.
    @Test
    public void channelRules() {
        // The six pixels are DARK, two greys, a near-grey, white, and DARK at alpha 0x80 so the
        // tests can see alpha carried through.
        int[] in = {DARK, Color.rgb(30, 30, 30), Color.rgb(60, 60, 50), Color.rgb(100, 100, 100), Color.WHITE, 0x800A141E};
        Bitmap b = Bitmap.createBitmap(in.length, 1, Bitmap.Config.ARGB_8888);
        b.setPixels(in, 0, in.length, 0, 0, in.length, 1);

        assertEquals(Color.rgb(20, 30, 10), FilterManager.polaroid(b).getPixel(0, 0));
        assertEquals(0x80, Color.alpha(FilterManager.polaroid(b).getPixel(5, 0)));
        assertEquals(Color.rgb(30, 20, 10), FilterManager.swap(b).getPixel(0, 0));
        assertEquals(0x80, Color.alpha(FilterManager.swap(b).getPixel(5, 0)));
        Bitmap bw = FilterManager.blackAndWhite(b);
        // 30*3=90 times 1.5 gives 135, and 60+60+50=170 times 1.5 reaches 255, which is white.
        assertEquals(Color.rgb(135, 135, 135), bw.getPixel(1, 0));
        assertEquals(Color.WHITE, bw.getPixel(2, 0));
        Bitmap sepia = FilterManager.sepia(b);
        // The expected sepia values fit grey scaled per channel by 1.2, 1 and 0.8, then clamped:
        // 100 gives 120, 100, 80 and white gives 255, 255, 204.
        near(Color.rgb(120, 100, 80), sepia.getPixel(3, 0));
        near(Color.rgb(255, 255, 204), sepia.getPixel(4, 0));
        assertEquals(DARK, b.getPixel(0, 0));
    }
}
