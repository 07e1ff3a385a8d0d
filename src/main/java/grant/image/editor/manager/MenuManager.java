/*
 * Builds the editor's bottom menu bar of five items and routes taps to the submenu managers, which
 * all share one slide tab. The constructor fills the bar from the parallel title and icons arrays,
 * passing each index as that item's action code. It then creates the sticker, filter, background
 * and text managers; the canvas-size manager is created later by setupCanvas. CURRENT_MENU
 * remembers which submenu is open, so a second tap on the same item closes it through closeSlider.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;
import grant.image.editor.utility.DialogUtility;

public class MenuManager {

    /**
     * Action codes equal the positions in title and icons, because setUpMenu hands each item its
     * loop index. Reordering the arrays changes which action an item triggers.
     */
    private final int
            ACTION_CANVAS_SIZE = 0,
            ACTION_BACKGROUND = 1;
    public final int
            ACTION_ADD_TEXT = 2;
    private final int
            ACTION_STICKER = 3,
            ACTION_FILTERS = 4;

    // Delay before a tapped item reappears and its action runs
    private static final long DELAY_TIME = 50L;

    Activity        context = null;
    StickerHolderView   canvas = null;
    RelativeLayout canvas_holder = null;
    LinearLayout    menu_tab = null;
    LinearLayout    slide_tab = null;
    private int     menu_icon_width = 0;
    private int     menu_icon_height = 0;
    int[] title     = {
            R.string.canvas_size,
            R.string.background,
            R.string.textbox,
            R.string.stickers,
            R.string.filters
    };
    int[] icons   = {
            R.drawable.canvas_size,
            R.drawable.select_background,
            R.drawable.add_text,
            R.drawable.ic_smiley,
            R.drawable.filter
    };

    StickersManager sm = null;
    FilterManager fm = null;
    CanvasManagerNew cm = null;
    BackgroundManager bm = null;
    TextManager tm = null;
    Animation slide_down = null;
    /**
     * Action code of the open submenu, or -1 when none is open. In this file only handleMenuClick
     * sets it to an action and only closeSlider resets it.
     */
    int CURRENT_MENU = -1;


    public MenuManager(Activity context, StickerHolderView canvas, RelativeLayout canvas_holder ,LinearLayout menu_tab, LinearLayout slide_tab)
    {
        this.context = context;
        this.canvas = canvas;
        this.menu_tab = menu_tab;
        this.slide_tab = slide_tab;
        this.canvas_holder = canvas_holder;
        setWidthAndHeight();
        setUpMenu();
        sm = new StickersManager(context,canvas,slide_tab);
        fm = new FilterManager(context,canvas,slide_tab);
        bm = new BackgroundManager(context,canvas,slide_tab,this);
        tm = new TextManager(context,canvas,slide_tab,this);
        slide_down = AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /**
     * Menu icons are the smiley bitmap plus 12 px each way, so 48 by 48 becomes 60 by 60.
     */
    private void setWidthAndHeight()
    {
        BitmapDrawable bd=(BitmapDrawable) ContextCompat.getDrawable(this.context,R.drawable.ic_smiley);
        menu_icon_width = bd.getBitmap().getWidth()+12;
        menu_icon_height = bd.getBitmap().getHeight()+12;
    }

    /**
     * Only the width is returned; the height field is read only in addMenu.
     */
    public int getIconWidthAndHeight()
    {
        return menu_icon_width;
    }

    public void setUpMenu()
    {
        for(int i = 0;i < title.length;i++)
        {
            addMenu(menu_tab,context.getString(title[i]),icons[i],i);
        }
    }

    /**
     * cm stays null until this runs, so setupCanvas must be called before the canvas-size item is
     * tapped.
     */
    public void setupCanvas()
    {
        cm = new CanvasManagerNew(context,canvas,canvas_holder,slide_tab,this);
    }

    @SuppressLint("InflateParams")
    private void addMenu(LinearLayout menu_tab, String title, int icon, final int ACTION)
    {
        LinearLayout dummy = new LinearLayout(context);
        // Inflating with dummy as parent returns dummy, so the click listener and the view added
        // to the bar are both dummy.
        final View view = View.inflate(context, R.layout.view_menu_item,dummy);
        ((TextView)view.findViewById(R.id.title)).setText(title);
        ((ImageView)view.findViewById(R.id.icon)).setImageResource(icon);
        ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().width = menu_icon_width;
        ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().height = menu_icon_height;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        handleMenuClick(ACTION);
                    }
                }, DELAY_TIME);
            }
        });

        menu_tab.addView(dummy);
    }

    public void pickBg()
    {
        bm.pickPicture();
    }
    public void pickBgColor()
    {
        bm.pickColor();
    }

    /**
     * Resetting CURRENT_MENU first means the next tap on any item opens its submenu. The tab's
     * views are removed only when the slide-down ends, so the old submenu stays visible while it
     * slides out. The listener on the shared slide_down animation is replaced on each call.
     */
    public void closeSlider()
    {
        CURRENT_MENU = -1;
        slide_tab.startAnimation(slide_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slide_tab.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Example: tapping Stickers with nothing open shows the sticker strip and sets CURRENT_MENU to
     * 3. Tapping Filters then swaps in the filter strip and sets 4. Tapping Filters again closes
     * the tab and resets it to -1. Canvas size never changes CURRENT_MENU.
     */
    private void handleMenuClick(final int ACTION)
    {
        switch(ACTION)
        {
            case ACTION_CANVAS_SIZE:
                cm.showCanvasSizeMenu();
                break;
            case ACTION_BACKGROUND:
                if(ACTION == CURRENT_MENU)
                {
                    closeSlider();
                }
                else
                {
                    bm.showBackgroundMenu();
                    CURRENT_MENU = ACTION;
                }
                break;
            case ACTION_ADD_TEXT:
                if(ACTION == CURRENT_MENU)
                {
                    closeSlider();
                }
                else
                {
                    tm.showTextMenu(true);
                    CURRENT_MENU = ACTION;
                }
                break;
            case ACTION_STICKER:
                if(ACTION == CURRENT_MENU)
                {
                    closeSlider();
                }
                else
                {
                    sm.showStickerMenu();
                    CURRENT_MENU = ACTION;
                }
                break;
            case ACTION_FILTERS:
                if(ACTION == CURRENT_MENU)
                {
                    closeSlider();
                }else if(canvas.getBackgroundImage() == null)
                {
                    DialogUtility.showDialog(context,context.getString(R.string.prompt_pick_a_background));
                }else
                {
                    fm.showFilterMenu();
                    CURRENT_MENU = ACTION;
                }
                break;
        }
    }
}
