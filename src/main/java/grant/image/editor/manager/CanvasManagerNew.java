/*
 * Offers the same canvas resizing through dialogs instead of a panel in the tab.
 * showCanvasSizeMenu opens a single-choice list of names from the canvas_size_options array. The
 * first three entries apply a square, wide or tall preset derived from the maximum width, and the
 * fourth closes the list and opens a second dialog with width and height seek bars. Limits are
 * captured from the canvas in the constructor, and every change goes through setCanvasSize so the
 * canvas and its RelativeLayout holder stay the same size.
 */
package grant.image.editor.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;

public class CanvasManagerNew {
	
	Context context = null;
	MenuManager mm = null;
	
	StickerHolderView canvas = null;
	RelativeLayout canvas_holder = null;
	LinearLayout tab = null;
	LinearLayout menu = null;
	
	private int maximum_canvas_width = 0;
	private int maximum_canvas_height = 0;
	private int minimum_canvas_width = 0;
	private int minimum_canvas_height = 0;
	
	/**
	 * setCanvasSize runs before tab is assigned; this works because that path does not touch tab.
	 */
	public CanvasManagerNew(Context context, StickerHolderView canvas, RelativeLayout canvas_holder, LinearLayout tab, MenuManager mm){
		this.mm = mm;
		this.context = context;
		this.canvas_holder = canvas_holder;
		this.canvas = canvas;
		setCanvasSize();
		this.tab = tab;
	}

	/**
	 * Takes the canvas size at construction as the maximum and half of it as the minimum, so 1080
	 * by 1440 gives a minimum of 540 by 720. It then makes the canvas square, using the width for
	 * both sides.
	 */
	private void setCanvasSize() {
		maximum_canvas_width = canvas.getCanvasWidth();
		maximum_canvas_height = canvas.getCanvasHeight();
		minimum_canvas_width = maximum_canvas_width / 2;
		minimum_canvas_height = maximum_canvas_height /2;
		
		setCanvasSize(canvas.getCanvasWidth(), canvas.getCanvasWidth());
	}
	
	public void showCanvasSizeMenu(){
		showCanvasSizeDialog();
	}

	private void showCanvasSizeDialog() {
		String[] sizeOptionNames = context.getResources().getStringArray(R.array.canvas_size_options);
		// A value of -1 opens the list with no entry preselected.
		int checkedItem = -1;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(sizeOptionNames,checkedItem,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				// one_portion is a quarter of the maximum width by integer division: 1000 gives
				// 250, so positions 1 and 2 give 1000 by 750 and 750 by 1000.
				int one_portion = maximum_canvas_width / 4;
				switch (position){
					case 0:
						setCanvasSize(maximum_canvas_width, maximum_canvas_width);
						blinkOptions();
						break;
					case 1:
						setCanvasSize(maximum_canvas_width, one_portion * 3);
						blinkOptions();
						break;
					case 2:
						setCanvasSize(one_portion * 3, maximum_canvas_width);
						blinkOptions();
						break;
					case 3:
						// Only the custom choice closes the list; the presets leave it open so
						// another one can be tried.
						dialog.dismiss();
						showCustomSizeTool();
						break;
				}
			}
		});

		builder.setNegativeButton(R.string.close,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		AlertDialog d = builder.create();
		d.setCanceledOnTouchOutside(true);
		// Copies the dialog window's attributes, switches width and height to wrap content, and
		// applies them after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(d.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		d.show();
		d.getWindow().setAttributes(lp);
	}

	protected void showCustomSizeTool() {

		// Inflates a fresh copy of the options layout on each call. The bars are seeded from the
		// canvas before their listeners are attached, so seeding them does not resize anything.
		View view = View.inflate(context, R.layout.view_canvas_size_options, menu);
		((SeekBar)view.findViewById(R.id.width)).getLayoutParams().height = mm.getIconWidthAndHeight();
		((SeekBar)view.findViewById(R.id.height)).getLayoutParams().height = mm.getIconWidthAndHeight();

		((SeekBar)view.findViewById(R.id.width)).setMax(maximum_canvas_width);
		((SeekBar)view.findViewById(R.id.height)).setMax(maximum_canvas_height);

		((SeekBar)view.findViewById(R.id.width)).setProgress(canvas.getCanvasWidth());
		((SeekBar)view.findViewById(R.id.height)).setProgress(canvas.getCanvasHeight());

		((SeekBar)view.findViewById(R.id.width)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {   }
			public void onStartTrackingTouch(SeekBar seekBar) {   }
			// Below the minimum, the width is raised to it and the bar is moved there, which calls
			// this listener again with the minimum; the height is kept.
			public void onProgressChanged(SeekBar seekBar, int progress,   boolean fromUser) {
				if(seekBar.getProgress() < minimum_canvas_width){
					setCanvasSize(minimum_canvas_width, canvas.getCanvasHeight());
					blinkOptions();
					seekBar.setProgress(minimum_canvas_width);
				}else{
					setCanvasSize(seekBar.getProgress(), canvas.getCanvasHeight());
					blinkOptions();
				}
			}
		});

		((SeekBar)view.findViewById(R.id.height)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {   }
			public void onStartTrackingTouch(SeekBar seekBar) {   }
			// Same clamping as the width bar, acting on the height and keeping the current width.
			public void onProgressChanged(SeekBar seekBar, int progress,   boolean fromUser) {
				if(seekBar.getProgress() < minimum_canvas_height){
					setCanvasSize(canvas.getCanvasWidth(), minimum_canvas_height);
					blinkOptions();
					seekBar.setProgress(minimum_canvas_height);
				}else{
					setCanvasSize(canvas.getCanvasWidth(), seekBar.getProgress());
					blinkOptions();
				}
			}
		});

		// The dialog shows the inflated bars with only a close button; changes apply while
		// dragging, so closing keeps the last size.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setNegativeButton(R.string.close,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		AlertDialog d = builder.create();
		d.setCanceledOnTouchOutside(true);
		d.show();
	}

	public void removeCanvasSizeMenu(){
		tab.removeView(menu);
	}
	
	public void setCanvasSize(int width, int height){
		canvas.setCanvasSize(width, height);
		this.setCanvasHolderSize(width, height);
		canvas.refreshDrawableState();
		canvas_holder.refreshDrawableState();
	}
	
	public void setCanvasHolderSize(int width, int height){
		// Edits the holder's existing RelativeLayout params in place; the cast throws if the
		// holder has other params.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)canvas_holder.getLayoutParams();
		lp.width = width;
		lp.height = height;
	}
	
	/**
	 * Empties the tab and leaves a single blank ImageView in it.
	 */
	public void blinkOptions(){
		tab.removeAllViews();
		tab.addView(new ImageView(context));
	}
}
