/*
 * Builds a canvas-size panel from the view_canvas_size_options layout and resizes a
 * StickerHolderView together with its RelativeLayout holder. Four radio options, tagged "1" to
 * "4", give a square, a wide or a tall preset derived from the canvas width, or reveal width and
 * height seek bars for a custom size. The limits are read once from the canvas when the panel is
 * built: its size then is the maximum and half of it is the minimum. showCanvasSizeMenu swaps the
 * panel into the tab container, and each size change goes through setCanvasSize so the canvas and
 * holder get the same dimensions.
 */
package grant.image.editor.manager;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import grant.image.editor.R;
import grant.image.editor.sticker.StickerHolderView;

public class CanvasManager {
	
	Context context = null;
	MenuManager mm = null;
	
	StickerHolderView canvas = null;
	RelativeLayout canvas_holder = null;
	LinearLayout tab = null;
	LinearLayout menu = null;
	View view = null;
	Animation slide_up = null;
	
	/**
	 * Fixed when the panel is built; the seek bars run from zero to the maximum and their
	 * listeners keep the canvas at or above the minimum.
	 */
	private int maximum_canvas_width = 0;
	private int maximum_canvas_height = 0;
	private int minimum_canvas_width = 0;
	private int minimum_canvas_height = 0;
	
	/**
	 * The fields are assigned before createCanvasSizeMenu runs because it reads the canvas, the
	 * context and mm.
	 */
	public CanvasManager(Context context, StickerHolderView canvas, RelativeLayout canvas_holder, LinearLayout tab, MenuManager mm){
		this.mm = mm;
		this.context = context;
		this.canvas_holder = canvas_holder;
		this.canvas = canvas;	
		this.tab = tab;
		createCanvasSizeMenu();
		slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
	}

	private void createCanvasSizeMenu() {
		menu = new LinearLayout(context);
		// The inflated options are attached to menu, and view keeps the result so later lookups by
		// id find the radio buttons and seek bars.
		view = View.inflate(context, R.layout.view_canvas_size_options, menu);
		
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_1)).setTag("1");
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_2)).setTag("2");
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_3)).setTag("3");	
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_4)).setTag("4");
			
			// handleCombinedClick parses the tags set above to choose the preset, so each button
			// must be tagged before it can be checked.
			handleCombinedClick((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_1));
			handleCombinedClick((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_2));
			handleCombinedClick((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_3));
			handleCombinedClick((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_4));
			
			// A 1080 by 1440 canvas gives a maximum of 1080 by 1440 and a minimum of 540 by 720;
			// integer division drops the half pixel on odd sizes.
			maximum_canvas_width = canvas.getCanvasWidth();
			maximum_canvas_height = canvas.getCanvasHeight();
			minimum_canvas_width = maximum_canvas_width / 2;
			minimum_canvas_height = maximum_canvas_height /2;
			
			((SeekBar)view.findViewById(R.id.width)).getLayoutParams().height = mm.getIconWidthAndHeight();
			((SeekBar)view.findViewById(R.id.height)).getLayoutParams().height = mm.getIconWidthAndHeight();
			
			((SeekBar)view.findViewById(R.id.width)).setMax(maximum_canvas_width);
			((SeekBar)view.findViewById(R.id.height)).setMax(maximum_canvas_height);
			// The custom bars start hidden, and the canvas is then set square, using its width for
			// both sides.
			setCustomSizeToolsVisibility(View.GONE);
			setCanvasSize(canvas.getCanvasWidth(), canvas.getCanvasWidth());
			
			((SeekBar)view.findViewById(R.id.width)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {   
			     public void onStopTrackingTouch(SeekBar seekBar) {   }  
			     public void onStartTrackingTouch(SeekBar seekBar) {   }      
			     // A value below the minimum is raised to it: with a minimum of 540, dragging to
			     // 300 sets the width to 540 and moves the bar to 540, which calls this listener
			     // again and takes the else branch. The height keeps its current value.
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
			     // Same clamping as the width bar, acting on the height and keeping the current
			     // width.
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
	}
	
	/**
	 * Removes whatever the tab held, adds the panel so it fills the tab, and plays the slide_up
	 * animation on the tab.
	 */
	public void showCanvasSizeMenu(){
		tab.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tab.addView(menu, lp);
		tab.startAnimation(slide_up);
	}
	
	public void removeCanvasSizeMenu(){
		tab.removeView(menu);
	}
	
	/**
	 * The canvas and its holder receive the same width and height, so the holder's layout size
	 * follows the canvas.
	 */
	public void setCanvasSize(int width, int height){
		canvas.setCanvasSize(width, height);
		this.setCanvasHolderSize(width, height);
		canvas.refreshDrawableState();
		canvas_holder.refreshDrawableState();
	}
	
	/**
	 * Edits the holder's existing params in place; the cast assumes the holder sits in a
	 * RelativeLayout and throws otherwise.
	 */
	public void setCanvasHolderSize(int width, int height){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)canvas_holder.getLayoutParams();
		lp.width = width;
		lp.height = height;
	}
	
	/**
	 * The parameter is the radio button itself; the tag string it received in createCanvasSizeMenu
	 * selects the preset.
	 */
	public void handleCombinedClick(final View view){

		((AppCompatRadioButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Unchecks all four options before re-checking the one that was tapped.
					setOptionsChecked(false);
					buttonView.setChecked(true);
					// With a maximum width of 1000, one_portion is 250, so option 1 gives 1000 by
					// 1000, option 2 gives 1000 by 750 and option 3 gives 750 by 1000.
					int one_portion = maximum_canvas_width / 4;
					switch(Integer.parseInt(view.getTag().toString())){
						case 1:
							setCustomSizeToolsVisibility(View.GONE);
							setCanvasSize(maximum_canvas_width, maximum_canvas_width);
							blinkOptions();
							break;
						case 2:
							setCanvasSize(maximum_canvas_width, one_portion * 3);
							setCustomSizeToolsVisibility(View.GONE);
							blinkOptions();
							
							break;
						case 3:
							setCanvasSize(one_portion * 3, maximum_canvas_width);
							setCustomSizeToolsVisibility(View.GONE);
							blinkOptions();
							
							break;
						case 4:
							// Only reveals the bars; showing them seeds them from the canvas, so
							// the listeners reapply the current size.
							setCustomSizeToolsVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				}else{
					buttonView.setChecked(false);
				}
			}
		});
	}
	
	public void setOptionsChecked(boolean checked){
		((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_1)).setChecked(checked);
		((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_2)).setChecked(checked);
		((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_3)).setChecked(checked);
		((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_4)).setChecked(checked);
	}
	
	/**
	 * Hides and then shows all four options in the same pass, leaving each one visible.
	 */
	public void blinkOptions(){
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_1)).setVisibility(View.INVISIBLE);
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_2)).setVisibility(View.INVISIBLE);
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_3)).setVisibility(View.INVISIBLE);	
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_4)).setVisibility(View.INVISIBLE);
			
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_1)).setVisibility(View.VISIBLE);
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_2)).setVisibility(View.VISIBLE);
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_3)).setVisibility(View.VISIBLE);
			((AppCompatRadioButton)view.findViewById(R.id.canvas_size_scale_4)).setVisibility(View.VISIBLE);
			
	}
	
	/**
	 * Showing the tools seeds the bars from the canvas, which fires their listeners with the
	 * current size.
	 */
	public void setCustomSizeToolsVisibility(int visibility){		
		((LinearLayout)view.findViewById(R.id.custom_size_controls)).setVisibility(visibility);
		if(visibility == View.VISIBLE){
			((SeekBar)view.findViewById(R.id.width)).setProgress(canvas.getCanvasWidth());
			((SeekBar)view.findViewById(R.id.height)).setProgress(canvas.getCanvasHeight());
		}
	}
}
