/*
 * Builds a strip of background options for the sticker canvas and applies the one the user taps to
 * the canvas's background ImageView. The constructor sizes icons from a reference drawable, then
 * inflates one item per label and icon into a container that showBackgroundMenu later places into
 * the shared tab layout. Each tap hides its item briefly, then passes the item's index to
 * handleBackgroundOptionChoice. Blank, picture and colour act at once; every later option first
 * requires a background image and otherwise shows a prompt. Adjustment dialogs write each seek bar
 * change straight to the holder view, so there is nothing to confirm or undo.
 */
package grant.image.editor.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.squareup.picasso.Picasso;

import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;
import grant.image.editor.utility.DialogUtility;

public class BackgroundManager{
	
	/**
	 * Option codes. Each code equals the position of its entry in title and icons, because
	 * setupMenu passes the loop index as the action code.
	 */
	public static final int BLANK 			= 0;
	public static final int PICTURE 		= 1;
	public static final int COLOR 			= 2;
	public static final int PADDING 		= 3;
	public static final int SCALING 		= 4;
	public static final int TRANSPARENCY 	= 5;
	public static final int ROTATE			= 6;
	public static final int FLIP_X 			= 7;
	public static final int FLIP_Y 			= 8;
	
	/**
	 * Sent with the gallery chooser, so the activity's onActivityResult can tell this result apart
	 * from other requests.
	 */
	public static final int REQUEST_CODE_GALLERY_PICKER = 100;

	int[] background_options = {
		BLANK
		, PICTURE
		, COLOR
		, PADDING
		, SCALING
		, TRANSPARENCY
		, ROTATE
		, FLIP_X
		, FLIP_Y
	};
	
	/**
	 * Labels indexed by option code. setupMenu loops over this array's length, so title and icons
	 * must keep the same length and order. FLIP_X and FLIP_Y share one label and differ only by
	 * icon.
	 */
	int[] title = new int[]{
		 R.string.blank
		,R.string.picture
		,R.string.color
		,R.string.padding
		,R.string.scaling
		,R.string.transparency
		,R.string.rotation
		,R.string.flip
		,R.string.flip
	};
	int[] icons = new int[]{
		 R.drawable.blank
		,R.drawable.pick_image_gallery
		,R.drawable.colored_background
		,R.drawable.padding
		,R.drawable.scale_type
		,R.drawable.transparency
		,R.drawable.rotate
		,R.drawable.flip_x
		,R.drawable.flip_y
	};
	
	/**
	 * Must be an Activity, not a plain Context, because pickPicture calls startActivityForResult
	 * on it.
	 */
	Activity context = null;
	MenuManager mm = null;
	StickerHolderView canvas = null;
	LinearLayout tab = null, menu = null;
	View view = null;
	/**
	 * Icon display size in pixels. setWidthAndHeight sets it before any menu item is built.
	 */
	private int width = 0, height = 0;
	Animation slide_up = null;
	/**
	 * Starting colour of the colour picker wheel.
	 */
	int selected_color = Color.WHITE;
	
	public BackgroundManager(Activity context, StickerHolderView canvas, LinearLayout tab, MenuManager mm){
		this.mm = mm;
		this.context = context;
		this.canvas = canvas;
		this.tab = tab;
		
		// Size of the menu icons
		setWidthAndHeight();
		
		menu = new LinearLayout(context);
 		// Passing menu as the root attaches the layout to it, and the returned view is menu
 		// itself, so setupMenu finds the inner R.id.tab container through it.
 		view = View.inflate(context, R.layout.view_background_slide_item, menu);
		
		// Must follow setWidthAndHeight and the inflation above, because addMenu sizes each icon
		// with width and height and adds items inside view.
		setupMenu(canvas, tab);
		
		slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
	}
	
	private void setWidthAndHeight(){
		// The smiley drawable is only a size reference; the cast fails if that resource is not a
		// bitmap drawable. A 48x48 bitmap gives a 72x72 icon slot.
		BitmapDrawable bd = (BitmapDrawable)ContextCompat.getDrawable(context, R.drawable.ic_smiley);
		width = (bd.getBitmap().getWidth()+24);
		height = (bd.getBitmap().getHeight()+24);
	}
	
	public void showBackgroundMenu(){
		// tab is shared with other menus, so it is cleared first. removeBackgroundMenu takes out
		// only this menu.
		tab.removeAllViews();
		tab.addView(menu);
		tab.startAnimation(slide_up);
	}
	
	public void removeBackgroundMenu(){
		tab.removeView(menu);
	}
	
	/**
	 * Adds one item per title entry into the R.id.tab container of the inflated layout. The loop
	 * index i becomes the item's action code.
	 */
	public void setupMenu(StickerHolderView canvas, LinearLayout tab){
		for(int i=0; i< title.length; i++){
			addMenu(canvas, (LinearLayout)view.findViewById(R.id.tab), context.getString(title[i]), icons[i], i);
		}
	}
	
	public void addMenu(StickerHolderView canvas, LinearLayout tab, String title, int icon, final int ACTION){
		LinearLayout dummy = new LinearLayout(context);
 	    // Inflating into dummy makes dummy the returned root, so the click listener and the
 	    // addView at the end both apply to the whole item.
 	    View view = View.inflate(context, R.layout.view_background_menu_item, dummy);

 	    ((TextView)view.findViewById(R.id.title)).setText(title);
 	    
 	    // Picasso loads the resource asynchronously at width x height. The layout params below fix
 	    // the ImageView to the same size, so the item keeps its size before the image arrives.
 	    Picasso.with(context).load(icon).resize(width, height).into(
 	   		(ImageView)view.findViewById(R.id.icon)
 	   	);
 	    
 	    ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().width = width;
 	    ((ImageView)view.findViewById(R.id.icon)).getLayoutParams().height = height;
 	   
 	    view.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(final View v) {
			// Gives 50 ms of visual feedback. The Handler is created on the UI thread that
			// delivers the click, so the action also runs on that thread.
			v.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
					v.setVisibility(View.VISIBLE);
					
					// Apply the chosen background option
					handleBackgroundOptionChoice(ACTION);
				}
			}, 50);
			
		}
 	    });
 	    tab.addView(dummy);
	}
	
	/**
	 * Unknown codes fall to default and do nothing. In every guarded case, a missing background
	 * image shows the prompt and breaks out before the action runs.
	 */
	private void handleBackgroundOptionChoice(int ACTION) {
		switch(ACTION){
			case BLANK:{
				removeBackground();
				break;
			}
			case PICTURE:{
				pickPicture();
				break;
			}
			case COLOR:{
				pickColor();
				break;
			}
			case PADDING:{
				if(canvas.getBackgroundImage() == null){
					DialogUtility.showDialog(context, context.getString(R.string.prompt_pick_a_background));
					break;
				}
				setPadding();
				break;
			}
			case SCALING:{
				if(canvas.getBackgroundImage() == null){
					DialogUtility.showDialog(context, context.getString(R.string.prompt_pick_a_background));
					break;
				}
				setScaling();
				break;
			}
			case TRANSPARENCY:{
				if(canvas.getBackgroundImage() == null){
					DialogUtility.showDialog(context, context.getString(R.string.prompt_pick_a_background));
					break;
				}
				setTransparency();
				break;
			}
			case ROTATE:{
				if(canvas.getBackgroundImage() == null){
					DialogUtility.showDialog(context, context.getString(R.string.prompt_pick_a_background));
					break;
				}
				rotateBg();
				break;
			}
			case FLIP_X:{
				if(canvas.getBackgroundImage() == null){
					DialogUtility.showDialog(context, context.getString(R.string.prompt_pick_a_background));
					break;
				}
				flipX();
				break;
			}
			case FLIP_Y:{
				if(canvas.getBackgroundImage() == null){
					DialogUtility.showDialog(context, context.getString(R.string.prompt_pick_a_background));
					break;
				}
				flipY();
				break;
			}
		    default:{
		    	break;
		    }
		}
	}

	/**
	 * This resets the alpha, scale type, padding and rotation that the other options change, and
	 * clears the stored background so the options that need one prompt again.
	 */
	private void removeBackground(){
		final ImageView image = canvas.getBackgroundHolder();
		image.setImageBitmap(null);
		canvas.setBackgroundImage(null);
		image.setImageAlpha(255);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setPadding(0, 0, 0, 0);
		image.setRotation(0);
	}
	
	/**
	 * Toggles horizontal mirroring between scaleX 1 and -1. Both checks read the saved value, so
	 * -1 becomes 1 and is not flipped back by the second check. Any scale other than ±1 is left as
	 * it is.
	 */
	private void flipX(){
		ImageView image = canvas.getBackgroundHolder();
		float scale = image.getScaleX();
		if(scale == -1){
			image.setScaleX(1);
		}
		if(scale == 1){
			image.setScaleX(-1);
		}
	}
	
	/**
	 * Same toggle as flipX, applied to scaleY for vertical mirroring.
	 */
	private void flipY(){
		ImageView image = canvas.getBackgroundHolder();
		float scale = image.getScaleY();
		if(scale == -1){
			image.setScaleY(1);
		}
		if(scale == 1){
			image.setScaleY(-1);
		}
	}
	
	/**
	 * Opens a dialog with a 0 to 360 degree seek bar that starts at the current rotation,
	 * truncated to an int. Each change rotates the holder at once.
	 */
	private void rotateBg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = View.inflate(context, R.layout.dialog_bg_rotate_options, null);
		final ImageView image = canvas.getBackgroundHolder();
		
		((SeekBar)view.findViewById(R.id.rotation)).getLayoutParams().height = mm.getIconWidthAndHeight();
		((SeekBar)view.findViewById(R.id.rotation)).setMax(360);
		((SeekBar)view.findViewById(R.id.rotation)).setProgress((int)image.getRotation());
		((SeekBar)view.findViewById(R.id.rotation)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				image.setRotation(progress);
				tab.setVisibility(View.INVISIBLE);
				tab.setVisibility(View.VISIBLE);
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});

		// The only button is Close. Changes already applied stay applied after the dialog closes.
		builder.setView(view);
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  dialog.cancel();
		  }
		});
		AlertDialog dialog = builder.create();
		dialog.show();	
	}
	
	/**
	 * The seek bar's 0 to 255 range matches setImageAlpha: 0 is fully transparent and 255 is
	 * opaque. It starts at the current alpha, and each change applies at once.
	 */
	private void setTransparency(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = View.inflate(context, R.layout.dialog_bg_transparency_options, null);
		final ImageView image = canvas.getBackgroundHolder();
		
		((SeekBar)view.findViewById(R.id.transparency)).getLayoutParams().height = mm.getIconWidthAndHeight();
		((SeekBar)view.findViewById(R.id.transparency)).setMax(255);
		((SeekBar)view.findViewById(R.id.transparency)).setProgress(image.getImageAlpha());
		((SeekBar)view.findViewById(R.id.transparency)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				image.setImageAlpha(progress);
				tab.setVisibility(View.INVISIBLE);
				tab.setVisibility(View.VISIBLE);
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});

		builder.setView(view);
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  dialog.cancel();
		  }
		});
		AlertDialog dialog = builder.create();
		dialog.show();	
	}
	
	private void setScaling(){
		// Labels must follow the same order as SCALE_TYPES, because the tapped position indexes
		// SCALE_TYPES directly.
		final String[] SCALE_TYPE_TEXT = context.getResources().getStringArray(R.array.image_scale_options);
		final ImageView.ScaleType[] SCALE_TYPES = {
			 ImageView.ScaleType.CENTER
			,ImageView.ScaleType.CENTER_CROP
			,ImageView.ScaleType.CENTER_INSIDE
			,ImageView.ScaleType.FIT_CENTER 
			,ImageView.ScaleType.FIT_END 
			,ImageView.ScaleType.FIT_START 
			,ImageView.ScaleType.FIT_XY 
			,ImageView.ScaleType.MATRIX 
		};

		// Preselects the holder's current scale type. If none matches, the first entry (CENTER)
		// stays checked. After removeBackground, FIT_CENTER gives index 3.
		int CHECKED_ITEM = 0;
		for(int i=0; i<SCALE_TYPES.length; i++){
			if(canvas.getBackgroundHolder().getScaleType() == SCALE_TYPES[i]){
				CHECKED_ITEM = i;
			}
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(SCALE_TYPE_TEXT, CHECKED_ITEM, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int position) {
			 // Applies the choice and closes in one tap.
			 canvas.getBackgroundHolder().setScaleType(SCALE_TYPES[position]);
			 dialog.dismiss();
		  }
		});
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  dialog.cancel();
		  }
		});
		AlertDialog d = builder.create();
		// Tapping outside the dialog also closes it, leaving the scale type unchanged.
		d.setCanceledOnTouchOutside(true);
		d.show();
	}
	
	/**
	 * Opens four seek bars, one per side, each starting at the holder's current padding. Listeners
	 * are attached only after setProgress, so those initial values trigger no updates.
	 */
	private void setPadding(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = View.inflate(context, R.layout.dialog_bg_padding_options, null);
		final ImageView image = canvas.getBackgroundHolder();
		// Integer division caps each side at a quarter of the canvas. A 1080x1920 canvas allows up
		// to 270 px left and right, and 480 px top and bottom.
		int maximum_left_right = (canvas.getCanvasWidth()/4);
		int maximum_top_bottom = (canvas.getCanvasHeight()/4);

		((SeekBar)view.findViewById(R.id.top)).getLayoutParams().height = mm.getIconWidthAndHeight();
		((SeekBar)view.findViewById(R.id.bottom)).getLayoutParams().height = mm.getIconWidthAndHeight();
		((SeekBar)view.findViewById(R.id.right)).getLayoutParams().height = mm.getIconWidthAndHeight();
		((SeekBar)view.findViewById(R.id.left)).getLayoutParams().height = mm.getIconWidthAndHeight();
		
		((SeekBar)view.findViewById(R.id.top)).setMax(maximum_top_bottom);
		((SeekBar)view.findViewById(R.id.bottom)).setMax(maximum_top_bottom);
		((SeekBar)view.findViewById(R.id.right)).setMax(maximum_left_right);
		((SeekBar)view.findViewById(R.id.left)).setMax(maximum_left_right);
		
		((SeekBar)view.findViewById(R.id.top)).setProgress(image.getPaddingTop());
		((SeekBar)view.findViewById(R.id.bottom)).setProgress(image.getPaddingBottom());
		((SeekBar)view.findViewById(R.id.right)).setProgress(image.getPaddingRight());
		((SeekBar)view.findViewById(R.id.left)).setProgress(image.getPaddingLeft());
		
		((SeekBar)view.findViewById(R.id.top)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each listener replaces one side and rereads the other three from the view, so
				// the four bars adjust their sides independently.
				image.setPadding( image.getPaddingLeft(), progress
						, image.getPaddingRight(), image.getPaddingBottom());
				// The same invisible-then-visible toggle of tab follows every live change in these
				// dialogs. tab always ends visible.
				tab.setVisibility(View.INVISIBLE);
				tab.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});

		((SeekBar)view.findViewById(R.id.bottom)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				image.setPadding( image.getPaddingLeft(), image.getPaddingTop(), image.getPaddingRight(), progress);
				tab.setVisibility(View.INVISIBLE);
				tab.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});

		((SeekBar)view.findViewById(R.id.right)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				image.setPadding( image.getPaddingLeft(),  image.getPaddingTop(), progress, image.getPaddingBottom());
				tab.setVisibility(View.INVISIBLE);
				tab.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});

		((SeekBar)view.findViewById(R.id.left)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				image.setPadding( progress, image.getPaddingTop(), image.getPaddingRight(), image.getPaddingBottom());
				tab.setVisibility(View.INVISIBLE);
				tab.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});
		builder.setView(view);
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  dialog.cancel();
		  }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The live selection listener is empty, so only OK changes the background and Cancel leaves it
	 * untouched.
	 */
	public void pickColor(){
		ColorPickerDialogBuilder
		.with(context)
		.setTitle(context.getString(R.string.prompt_pick_bg_color))
		.initialColor(selected_color)
		.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
		.density(12)
		.setOnColorSelectedListener(new OnColorSelectedListener() {
		        @Override
		        public void onColorSelected(int selectedColor) {
		        	
		        }
		    })
		.setPositiveButton(context.getString(R.string.okay), new ColorPickerClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {	
		        	// Fills a canvas-sized ARGB_8888 bitmap with the chosen colour. It is set both
		        	// on the holder and as the canvas background image, which lets the guarded
		        	// options run.
		        	Bitmap image = Bitmap.createBitmap(
		        				 canvas.getCanvasWidth()
		        				,canvas.getCanvasHeight()
		        				,Bitmap.Config.ARGB_8888
		        	);
		        	image.eraseColor(selectedColor);
		        	canvas.getBackgroundHolder().setImageBitmap(image);
		        	canvas.setBackgroundImage(image);
		        }
		})
		.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {

		        }
		})
		.build()
		.show();
	}

	public void pickPicture(){
		// Intent to pick an image
		Intent galleryPickerIntent = new Intent();
		galleryPickerIntent.setType("image/*");
		galleryPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
		
	     // Launch the Gallery Intent
		context.startActivityForResult(
					 Intent.createChooser(galleryPickerIntent, "Select an Image")
					,REQUEST_CODE_GALLERY_PICKER
		);
	}
	
}
