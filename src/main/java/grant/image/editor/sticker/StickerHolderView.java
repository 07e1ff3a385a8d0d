package grant.image.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import grant.image.editor.R;
import grant.image.editor.manager.MenuManager;
import grant.image.editor.utility.LocalDisplay;

/**
 * The editor canvas. Child 0 is the background holder, every later child is a sticker view.
 */
public class StickerHolderView extends RelativeLayout {

    private final ImageView backgroundHolder;
    private Bitmap backgroundImage = null;
    private MenuManager mm = null;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private StickerView selected = null;

    public StickerHolderView(Context context) {
        this(context, null);
    }

    public StickerHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundHolder = new ImageView(context);
        backgroundHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(backgroundHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * mm.setupCanvas() runs once, after the first non-zero layout size becomes the canvas size.
     */
    public void addMenuManager(MenuManager mm) {
        this.mm = mm;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (canvasWidth == 0 && w > 0 && h > 0) {
            canvasWidth = w;
            canvasHeight = h;
            // Posted: setupCanvas resizes the canvas, which must not happen inside layout.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mm != null) mm.setupCanvas();
                }
            });
        }
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        requestLayout();
    }

    public ImageView getBackgroundHolder() {
        return backgroundHolder;
    }

    /**
     * The unfiltered background the filters start from. Null until a picture or colour is chosen.
     */
    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Bitmap image) {
        backgroundImage = image;
    }

    /**
     * Adds the sticker centred on the canvas at its bitmap size (at most half the canvas) and
     * selects it.
     */
    public void addStickerView(StickerConfigInterface config) {
        Bitmap bitmap;
        int handle = R.drawable.icon_change_size;
        if (config.getType() == StickerConfigInterface.STICKER_TYPE.TEXT) {
            bitmap = renderText((TextStickerConfig) config);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), config.getStickerId());
            handle = ((ImageStickerConfig) config).getDrawable();
        }
        StickerView sticker = new StickerView(getContext(), bitmap, BitmapFactory.decodeResource(getResources(), handle));
        float scale = Math.min(1f, Math.min(canvasWidth / 2f / bitmap.getWidth(), canvasHeight / 2f / bitmap.getHeight()));
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        sticker.setTranslationX((canvasWidth - width) / 2);
        sticker.setTranslationY((canvasHeight - height) / 2);
        addView(sticker, new LayoutParams(width, height));
        select(sticker);
    }

    /**
     * Drops the selection, so no frame or handle is drawn (e.g. before the canvas is saved).
     */
    public void leaveSticker() {
        select(null);
    }

    private void select(StickerView sticker) {
        if (selected != null) selected.setSelected(false);
        selected = sticker;
        if (sticker != null) sticker.setSelected(true);
    }

    /**
     * Draws the text on its background colour; the size is taken as sp.
     */
    private Bitmap renderText(TextStickerConfig config) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(config.getTextColor());
        paint.setTextSize(config.getTextSize() * LocalDisplay.density);
        Typeface typeface = config.getTypeface();
        if (typeface == null && config.getFont() != null) typeface = config.getFont().getTypeface();
        paint.setTypeface(typeface);
        Layout.Alignment align = config.getAlign() != null ? config.getAlign() : Layout.Alignment.ALIGN_NORMAL;
        String text = config.getText() != null ? config.getText() : "";
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        StaticLayout layout = new StaticLayout(text, paint, width, align, 1f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(config.getBackgroundColor());
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One sticker. It sits at the top left of the canvas and is placed by its translation; its
     * size is its layout size. When selected (isSelected()) it draws a frame and, in its
     * bottom-right corner, the resize handle.
     */
    static class StickerView extends ImageView {
        private final Bitmap handle;
        private final Paint frame = new Paint();
        private boolean resizing;
        private float downX, downY, startX, startY;
        private int startWidth, startHeight;

        StickerView(Context context, Bitmap bitmap, Bitmap handle) {
            super(context);
            this.handle = handle;
            setImageBitmap(bitmap);
            setScaleType(ScaleType.FIT_XY);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2 * LocalDisplay.density);
            frame.setColor(Color.GRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (isSelected()) {
                float half = frame.getStrokeWidth() / 2;
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, frame);
                canvas.drawBitmap(handle, getWidth() - handle.getWidth(), getHeight() - handle.getHeight(), null);
            }
        }

        /**
         * A touch selects the sticker. Dragging from the handle resizes it, dragging elsewhere
         * moves it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ((StickerHolderView) getParent()).select(this);
                    resizing = event.getX() >= getWidth() - handle.getWidth() && event.getY() >= getHeight() - handle.getHeight();
                    // Raw coordinates, because the view moves under the finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getTranslationX();
                    startY = getTranslationY();
                    startWidth = getWidth();
                    startHeight = getHeight();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (resizing) {
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        lp.width = Math.max(handle.getWidth(), (int) (startWidth + dx));
                        lp.height = Math.max(handle.getHeight(), (int) (startHeight + dy));
                        requestLayout();
                    } else {
                        setTranslationX(startX + dx);
                        setTranslationY(startY + dy);
                    }
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
