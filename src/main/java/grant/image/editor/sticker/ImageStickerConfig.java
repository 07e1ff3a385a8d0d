package grant.image.editor.sticker;

import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;

/**
 * A picture sticker: a raw PNG and the drawable of its resize handle. The name is not shown
 * anywhere, so it is not kept.
 */
public class ImageStickerConfig implements StickerConfigInterface {
    private final int drawable;
    private final int stickerId;

    public ImageStickerConfig(@StringRes int name, @DrawableRes int drawable, @RawRes int stickerId) {
        this.drawable = drawable;
        this.stickerId = stickerId;
    }

    @DrawableRes
    public int getDrawable() {
        return drawable;
    }

    @Override
    public int getStickerId() {
        return stickerId;
    }

    @Override
    public STICKER_TYPE getType() {
        return STICKER_TYPE.IMAGE;
    }
}
