/*
 * Supplies the optional Typeface that a text sticker should be drawn with.
 */
package grant.image.editor.sticker;

import android.graphics.Typeface;
import android.support.annotation.Nullable;

public interface FontConfigInterface {
    @Nullable
    Typeface getTypeface();
}
