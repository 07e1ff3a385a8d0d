/*
 * Builds a horizontal strip of filter previews and applies the chosen filter to the editor's
 * background image. The constructor inflates the strip once and adds one item per entry of the
 * parallel filters and title arrays. For each item, Picasso loads a resized flower drawable, and
 * getImage filters it into the preview icon. showFilterMenu swaps that prebuilt strip into the
 * shared slide tab. Tapping an item runs getImage on the canvas background image and puts the
 * result into the canvas background holder. getImage sends GRAY_STYLE through GOTHAM_STYLE to
 * BitmapFilter and handles the last four codes with local ColorMatrix methods.
 */
package grant.image.editor.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.Ragnarok.BitmapFilter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;

public class FilterManager {

    /**
     * These codes serve both as array values and as switch labels. GRAY_STYLE through GOTHAM_STYLE
     * are handed unchanged to BitmapFilter.changeStyle, so changing one of their numbers changes
     * which library style is requested. POLAROID to SWAP are read only by getImage.
     */
    public final static int
            NORMAL_STYLE = 0,
            GRAY_STYLE = 1,
            RELIEF_STYLE = 2,
            AVERAGE_BLUR_STYLE = 3,
            OIL_STYLE = 4,
            NEON_STYLE = 5,
            PIXELATE_STYLE = 6,
            TV_STYLE = 7,
            INVERT_STYLE = 8,
            BLOCK_STYLE = 9,
            OLD_STYLE = 10,
            SHARPEN_STYLE = 11,
            LIGHT_STYLE = 12,
            LOMO_STYLE = 13,
            HDR_STYLE = 14,
            GAUSSIAN_BLUR_STYLE = 15,
            SOFT_GLOW_STYLE = 16,
            SKETCH_STYLE = 17,
            MOTION_BLUR_STYLE = 18,
            GOTHAM_STYLE = 19,
            POLAROID = 20,
            BLACK_WHITE = 21,
            SEPIA = 22,
            SWAP = 23;

    // Delay before a tapped item reappears and its action runs
    private static final long DELAY_TIME = 50L;

    Context context = null;
    /**
     * Supplies the source background image and receives the filtered result.
     */
    StickerHolderView canvas = null;
    /**
     * Shared slide container, which showFilterMenu clears before adding menu.
     */
    LinearLayout tab = null;
    LinearLayout menu = null;
    /**
     * View.inflate attaches the layout to menu and returns menu, so this is the same object as
     * menu; it is only used to find the R.id.tab row.
     */
    View view = null;
    /**
     * Preview size in pixels, set from the smiley icon before any item is built.
     */
    private int
            width = 0,
            height = 0;
    Animation slide_up = null;

    /**
     * Parallel to title: setupMenu pairs filters[i] with title[i], so both arrays need the same
     * order. The loop is bounded by title.length, so a shorter filters array would throw.
     */
    int[] filters = {
            NORMAL_STYLE,
            GRAY_STYLE,
            RELIEF_STYLE,
            AVERAGE_BLUR_STYLE,
            OIL_STYLE,
            NEON_STYLE,
            PIXELATE_STYLE,
            TV_STYLE,
            INVERT_STYLE,
            BLOCK_STYLE,
            OLD_STYLE,
            SHARPEN_STYLE,
            LIGHT_STYLE,
            LOMO_STYLE,
            HDR_STYLE,
            GAUSSIAN_BLUR_STYLE,
            SOFT_GLOW_STYLE,
            SKETCH_STYLE,
            MOTION_BLUR_STYLE,
            GOTHAM_STYLE,
            POLAROID,
            BLACK_WHITE,
            SEPIA,
            SWAP
    };
    int[] title = {
            R.string.normal,
            R.string.gray_scale,
            R.string.relief,
            R.string.average_blur,
            R.string.oil,
            R.string.neon,
            R.string.pixelate,
            R.string.tv,
            R.string.invert,
            R.string.block,
            R.string.old,
            R.string.sharpen,
            R.string.light,
            R.string.lomo,
            R.string.hdr,
            R.string.gaussian_blur,
            R.string.soft_glow,
            R.string.sketch,
            R.string.motion_blur,
            R.string.gotham,
            R.string.polariod,
            R.string.black_white,
            R.string.sepia,
            R.string.swap

    };

    /**
     * Order matters here. width and height must be set before setupMenu, because each item resizes
     * its preview to them. The strip is built only once, here, so later showFilterMenu calls reuse
     * the loaded previews.
     */
    @SuppressLint("InflateParams")
    public FilterManager(Context context, StickerHolderView canvas, LinearLayout tab)
    {
        this.context = context;
        this.canvas = canvas;
        this.tab = tab;
        setWidthAndHeight();
        menu = new LinearLayout(context);
        view = View.inflate(context, R.layout.view_filters_slide_item,menu);
        setupMenu(canvas,tab);
        slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    /**
     * Preview size is the smiley bitmap plus 24 px each way, so a 48 by 48 bitmap gives 72 by 72.
     * The cast assumes ic_smiley resolves to a BitmapDrawable and throws ClassCastException
     * otherwise.
     */
    private void setWidthAndHeight()
    {
        BitmapDrawable bd=(BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.ic_smiley);
        width = bd.getBitmap().getWidth()+24;
        height = bd.getBitmap().getHeight()+24;
    }

    /**
     * Clears whatever other submenu occupies the shared tab so only this strip shows, then slides
     * it in.
     */
    public void showFilterMenu()
    {
        tab.removeAllViews();
        tab.addView(menu);
        tab.startAnimation(slide_up);
    }

    public void removeFilterMenu()
    {
        tab.removeView(menu);
    }

    /**
     * Items go into the R.id.tab row inside the inflated strip, not into the tab argument. Every
     * item uses the same flower drawable and differs only in its style code and label.
     */
    public void setupMenu(final StickerHolderView canvas,final LinearLayout tab)
    {
        for(int i =0;i < title.length;i++)
        {
            addMenu(canvas,  (LinearLayout)view.findViewById(R.id.tab), context.getString(title[i]), R.drawable.flower,filters[i]);
        }
    }


    /**
     * Every preview starts from the same flower drawable, filtered with this item's style. The
     * icon stays empty if the load fails. Picasso keeps a Target only weakly, so the item view
     * holds its own as its tag until the load is delivered.
     */
    public void addMenu(final StickerHolderView canvas,final LinearLayout tab,final String title, int icon, final int FILTER)
    {
        // View.inflate attaches the item layout to dummy and returns dummy. So view, its tag and
        // its click listener all belong to dummy, which is the view added to the row.
        LinearLayout dummy = new LinearLayout(context);
        @SuppressLint("InflateParams")
        final View view = View.inflate(context, R.layout.view_filters_menu_item,dummy);
        ((TextView)view.findViewById(R.id.title)).setText(title);
        final Target target;
        Picasso.with(context)
                .load(icon)
                .resize(width, height)
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                        //Set the filtered preview in the ImageView
                        ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(getImage(bitmap,FILTER));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable)
                    {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
        view.setTag(target);

        ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().width = width;
        ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().height = height;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hiding the item for DELAY_TIME gives a brief blink as tap feedback. The Handler
                // is created inside onClick on the UI thread, so the filter then runs on that
                // thread too.
                v.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        // The source here is canvas.getBackgroundImage(), and only the holder's
                        // ImageView receives the result. If getImage returns null, for example
                        // with no background image, the holder is set to show nothing.
                        canvas.getBackgroundHolder().setImageBitmap(getImage(canvas.getBackgroundImage(),FILTER));
                    }
                }, DELAY_TIME);
            }
        });
        tab.addView(dummy);
    }


    /**
     * Returns null for a null source. NORMAL_STYLE returns the source bitmap itself, not a copy.
     * The other listed codes return what BitmapFilter.changeStyle gives, or a new bitmap from one
     * of the ColorMatrix methods below. A code outside the switch leaves the result null.
     */
    private Bitmap getImage(Bitmap source_image, int FILTER)
    {
        Bitmap bitmap = null;
        if(source_image == null)
            return null;
        switch(FILTER)
        {
            case NORMAL_STYLE:
                bitmap = source_image;
                break;
            case GRAY_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, GRAY_STYLE);
                break;
            case RELIEF_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, RELIEF_STYLE);
                break;
            case AVERAGE_BLUR_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, AVERAGE_BLUR_STYLE);
                break;
            case OIL_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, OIL_STYLE);
                break;
            case NEON_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, NEON_STYLE);
                break;
            case PIXELATE_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, PIXELATE_STYLE);
                break;
            case TV_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, TV_STYLE);
                break;
            case INVERT_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, INVERT_STYLE);
                break;
            case BLOCK_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, BLOCK_STYLE);
                break;
            case OLD_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, OLD_STYLE);
                break;
            case SHARPEN_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, SHARPEN_STYLE);
                break;
            case LIGHT_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, LIGHT_STYLE);
                break;
            case LOMO_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, LOMO_STYLE);
                break;
            case HDR_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, HDR_STYLE);
                break;
            case GAUSSIAN_BLUR_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, GAUSSIAN_BLUR_STYLE);
                break;
            case SOFT_GLOW_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, SOFT_GLOW_STYLE);
                break;
            case SKETCH_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, SKETCH_STYLE);
                break;
            case MOTION_BLUR_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, MOTION_BLUR_STYLE);
                break;
            case GOTHAM_STYLE:
                bitmap = BitmapFilter.changeStyle(source_image, GOTHAM_STYLE);
                break;
            case POLAROID:
                bitmap = polaroid(source_image);
                break;
            case BLACK_WHITE:
                bitmap = blackAndWhite(source_image);
                break;
            case SEPIA:
                bitmap = sepia(source_image);
                break;
            case SWAP:
                bitmap = swap(source_image);
                break;
        }
        return bitmap;
    }



    /**
     *
     * @param drawableId The id of the vector drawable you want to get the Bitmap from
     * @return the Bitmap representing the Drawable
     */
    public Bitmap getBitmapFromVectorDrawable(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // Before Lollipop the drawable is wrapped and mutated, so its state is separate from other
        // users of the same resource before it is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            drawable = (DrawableCompat.wrap(drawable)).mutate();

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas board = new Canvas(bitmap);
        // Bounds must be set before draw; a drawable's default bounds are empty, so nothing would
        // be drawn.
        drawable.setBounds(0, 0, board.getWidth(), board.getHeight());
        drawable.draw(board);

        return bitmap;
    }


    /**
     * Draws the source through a color matrix into a new bitmap of the same size, leaving the
     * source untouched. Each output channel takes one input channel: red from green, green from
     * blue and blue from red, with alpha kept. So a pixel (200, 100, 50) becomes (100, 50, 200).
     */
    public static Bitmap polaroid(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap filteredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(filteredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Rows are the red, green, blue and alpha outputs. Each row's five values weight R, G, B
        // and A, then add an offset.
        ColorMatrix cm = new ColorMatrix(new float[] {
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0, });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);

        return filteredBitmap;
    }



    /**
     * All three outputs get 1.5 times the sum of R, G and B, clamped to 255, so the result is gray
     * and pushed toward white. For example, (30, 20, 10) sums to 60 and becomes 90 in each
     * channel, while (200, 100, 50) gives 525 and clips to 255.
     */
    public static Bitmap blackAndWhite(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(grayBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix(new float[] {
                1.5f, 1.5f, 1.5f, 0, 0,
                1.5f, 1.5f, 1.5f, 0, 0,
                1.5f, 1.5f, 1.5f, 0, 0,
                0, 0, 0, 1, 0, });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);

        return grayBitmap;
    }




    /**
     * Exchanges red and blue while keeping green and alpha, so (200, 100, 50) becomes (50, 100,
     * 200); the source is not modified.
     */
    public static Bitmap swap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap filteredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(filteredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix(new float[] {
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0, });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);

        return filteredBitmap;
    }



    /**
     * The green row holds the usual luma weights 0.299, 0.587 and 0.114. The red and blue rows are
     * those weights times 1.2 and 0.8. So a gray (100, 100, 100) becomes (120, 100, 80), a warm
     * brown tint, and bright pixels clip in red first.
     */
    public static Bitmap sepia(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap filteredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(filteredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix(new float[] {
                .3588f, .7044f, .1368f, 0, 0,
                .2990f, .5870f, .1140f, 0, 0,
                .2392f, .4696f, .0912f, 0, 0,
                0, 0, 0, 1, 0, });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmp, 0, 0, paint);

        return filteredBitmap;
    }

}
