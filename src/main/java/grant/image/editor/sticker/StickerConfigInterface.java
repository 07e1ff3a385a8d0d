/*
 * Describes a sticker by its kind, either image or text, and by a raw or drawable resource id.
 */
package grant.image.editor.sticker;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

public interface StickerConfigInterface {

    enum STICKER_TYPE {
        IMAGE, TEXT
    }

    @RawRes @DrawableRes int getStickerId();
    @Nullable STICKER_TYPE getType();
}
