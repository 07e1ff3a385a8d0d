package grant.image.editor.utility;

import android.app.Activity;

/**
 * Display metrics kept once per screen for the sticker canvas.
 */
public class LocalDisplay {

    /**
     * Pixels per dp. The canvas scales text sizes (taken as sp) and the frame stroke by it.
     */
    public static float density = 1;

    public static void init(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }
}
