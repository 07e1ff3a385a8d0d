/*
 * Builds a strip of sticker thumbnails, one per raw resource, and adds the tapped one to the
 * canvas as a new sticker. The constructor inflates the strip once and adds every item, each
 * loaded by Picasso straight into its ImageView at a fixed thumbnail size. showStickerMenu puts
 * that prebuilt strip into the shared slide tab, replacing any other submenu. Each tap builds an
 * ImageStickerConfig from the item's resource id and passes it to the canvas.
 */
package grant.image.editor.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import grant.image.editor.R;
import grant.image.editor.sticker.ImageStickerConfig;
import grant.image.editor.sticker.StickerHolderView;

@SuppressLint("InflateParams")
public class StickersManager {
    // Delay before a tapped item reappears and its action runs
    private static final long DELAY_TIME = 50L;

    Activity context = null;
    StickerHolderView canvas = null;
    LinearLayout tab = null;
    LinearLayout menu = null;
    View view = null;
    private int
            width = 0,
            height = 0;
    /**
     * Raw resource ids of the sticker images. The same id is both the thumbnail source and the
     * sticker content passed to ImageStickerConfig.
     */
    int[] stickers = {
            R.raw.s_1,
            R.raw.s_2,
            R.raw.s_3,
            R.raw.s_4,
            R.raw.s_5,
            R.raw.s_6,
            R.raw.s_7,
            R.raw.s_8,
            R.raw.s_9,
            R.raw.s_10,
            R.raw.s_11,
            R.raw.s_12,
            R.raw.s_13,
            R.raw.s_14,
            R.raw.s_15,
            R.raw.s_16,
            R.raw.s_17,
            R.raw.s_18,
            R.raw.s_19,
            R.raw.s_20,
            R.raw.s_21,
            R.raw.s_22,
            R.raw.s_23,
            R.raw.s_24,
            R.raw.s_25,
            R.raw.s_26,
            R.raw.s_27,
            R.raw.s_28,
            R.raw.s_29,
            R.raw.s_30,
            R.raw.s_31,
            R.raw.s_32,
            R.raw.s_33,
            R.raw.s_34,
            R.raw.s_35,
            R.raw.s_36,
            R.raw.s_37,
            R.raw.s_38,
            R.raw.s_39,
            R.raw.s_40,
            R.raw.s_41,
            R.raw.s_42,
            R.raw.s_43,
            R.raw.s_44,
            R.raw.s_45,
            R.raw.s_46,
            R.raw.s_47,
            R.raw.s_48,
            R.raw.s_49,
            R.raw.s_50,
            R.raw.s_51,
            R.raw.s_52,
            R.raw.s_53,
            R.raw.s_54,
            R.raw.s_55,
            R.raw.s_56,
            R.raw.s_57,
            R.raw.s_58,
            R.raw.s_59,
            R.raw.s_60,
            R.raw.s_61,
            R.raw.s_62,
            R.raw.s_63,
            R.raw.s_64,
            R.raw.s_65,
            R.raw.s_66,
            R.raw.s_67,
            R.raw.s_68,
            R.raw.s_69,
            R.raw.s_70,
            R.raw.s_71,
            R.raw.s_72,
            R.raw.s_73,
            R.raw.s_74,
            R.raw.s_75,
            R.raw.s_76,
            R.raw.s_77,
            R.raw.s_78,
            R.raw.s_79,
            R.raw.s_80,
            R.raw.s_81,
            R.raw.s_82,
            R.raw.s_83,
            R.raw.s_84,
            R.raw.s_85,
            R.raw.s_86,
            R.raw.s_87,
            R.raw.s_88,
            R.raw.s_89,
            R.raw.s_90,
            R.raw.s_91,
            R.raw.s_92,
            R.raw.s_93,
            R.raw.s_94,
            R.raw.s_95,
            R.raw.s_96,
            R.raw.s_97
    };
    Animation slide_up = null;

    /**
     * Order matters: width and height must be set before setupMenu resizes the thumbnails to them.
     */
    public StickersManager(Activity context, StickerHolderView canvas, LinearLayout tab)
    {
        this.context = context;
        this.canvas = canvas;
        this.tab = tab;
        setWidthAndHeight();
        menu = new LinearLayout(context);
        view = View.inflate(context, R.layout.view_stickers_slide_item,menu);
        setupMenu(canvas,tab);
        slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    /**
     * Thumbnails are the smiley bitmap plus 32 px each way, so 48 by 48 gives 80 by 80. The cast
     * requires ic_smiley to resolve to a BitmapDrawable.
     */
    private void setWidthAndHeight()
    {
        BitmapDrawable bd=(BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.ic_smiley);
        width = bd.getBitmap().getWidth()+32;
        height = bd.getBitmap().getHeight()+32;
    }

    /**
     * Clears any other submenu from the shared tab. The thumbnails were loaded in the constructor
     * and are reused, not reloaded.
     */
    public void showStickerMenu()
    {
        tab.removeAllViews();
        tab.addView(menu);
        tab.startAnimation(slide_up);
    }

    public void removeStickerMenu()
    {
        tab.removeView(menu);
    }

    /**
     * Items go into the R.id.tab row of the inflated strip, not into the tab argument.
     */
    public void setupMenu(final StickerHolderView canvas,final LinearLayout tab)
    {
        for(int i =0;i < stickers.length;i++)
        {
            addMenu(canvas,  (LinearLayout)view.findViewById(R.id.tab),stickers[i]);
        }
    }


    public void addMenu(final StickerHolderView canvas,final LinearLayout tab, final int icon)
    {
        LinearLayout dummy = new LinearLayout(context);
        // Inflating with dummy as parent returns dummy, so the click listener is set on the same
        // view that is added to the row.
        final View view = View.inflate(context, R.layout.view_stickers_menu_item,dummy);
        // Loading straight into the ImageView needs no separate Target object kept alive on a tag,
        // unlike the filter previews.
        Picasso.with(context)
                .load(icon)
                .resize(width, height)
                .into((ImageView)view.findViewById(R.id.icon));
        ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().width = width;
        ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().height = height;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The thumbnail hides for DELAY_TIME as tap feedback, then reappears and the
                // sticker is added. Each tap adds one more sticker, so repeated taps on one
                // thumbnail add duplicates.
                v.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        // A new config is built per tap from the sticker name string, the
                        // icon_change_size drawable and this item's raw id, so stickers share no
                        // config object.
                        final ImageStickerConfig imageStickerConfig = new ImageStickerConfig(R.string.sticker_name, R.drawable.icon_change_size, icon);
                        canvas.addStickerView(imageStickerConfig);
                    }
                }, DELAY_TIME);
            }
        });
        tab.addView(dummy);
    }
}
