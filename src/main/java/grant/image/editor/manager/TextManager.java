/*
 * Builds the text panel once in the constructor and reuses the same views each time the panel is
 * shown, so typed text survives between shows. The colour button opens a colour wheel dialog whose
 * OK stores the pick in selected_color. The add button reads the text box and hands the canvas a
 * centred text sticker in that colour, using the default typeface on a transparent background. The
 * chosen colour stays in effect for later texts until it is changed again.
 */
package grant.image.editor.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import grant.image.editor.R;
import grant.image.editor.sticker.FontConfigInterface;
import grant.image.editor.sticker.StickerHolderView;
import grant.image.editor.sticker.TextStickerConfig;

/**
 * Text panel: the typed text, in the chosen colour, becomes a text sticker on the canvas.
 */
public class TextManager {
	// In sp
	private static final int TEXT_SIZE = 32;

	Activity context = null;
	StickerHolderView canvas = null;
	LinearLayout tab = null, menu = null;
	View view = null;
	Animation slide_up = null;
	/**
	 * Changed only by the dialog's OK button; cancelling leaves the previous colour in place.
	 */
	int selected_color = Color.BLACK;

	public TextManager(Activity context, StickerHolderView canvas, LinearLayout tab, MenuManager mm){
		this.context = context;
		this.canvas = canvas;
		this.tab = tab;

		// The panel gets its own LinearLayout so showTextMenu can detach and re-attach it as one
		// piece.
		menu = new LinearLayout(context);
		view = View.inflate(context, R.layout.view_text_slide_item, menu);
		view.findViewById(R.id.text_color).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickColor();
			}
		});
		view.findViewById(R.id.add_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addText();
			}
		});

		slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
	}

	public void showTextMenu(boolean animate){
		// The tab is shared by other panels, so their views are cleared before this one is added.
		tab.removeAllViews();
		// Full width, so the text box can take the space the buttons leave.
		tab.addView(menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(animate){
			tab.startAnimation(slide_up);
		}
	}

	private void addText(){
		EditText input = (EditText)view.findViewById(R.id.text);
		String text = input.getText().toString();
		// Whitespace-only input such as "  " adds no sticker and leaves the box untouched.
		if(text.trim().length() == 0){
			return;
		}
		TextStickerConfig config = new TextStickerConfig(text, Layout.Alignment.ALIGN_CENTER, new FontConfigInterface() {
			@Override
			public Typeface getTypeface() {
				return Typeface.DEFAULT;
			}
		}, selected_color, Color.TRANSPARENT);
		// TEXT_SIZE is in sp; the canvas multiplies it by the screen density when it renders the
		// text.
		config.setTextSize(TEXT_SIZE);
		canvas.addStickerView(config);
		// Cleared only after the canvas has taken the sticker, ready for the next entry.
		input.setText("");
	}

	private void pickColor(){
		ColorPickerDialogBuilder
		.with(context)
		.setTitle(context.getString(R.string.prompt_pick_text_color))
		.initialColor(selected_color)
		.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
		.density(12)
		.setPositiveButton(context.getString(R.string.okay), new ColorPickerClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
				// Only stored here. The text bitmap is rendered when a sticker is added, so
				// stickers already on the canvas keep their old colour.
				selected_color = selectedColor;
			}
		})
		.setNegativeButton(context.getString(R.string.cancel), null)
		.build()
		.show();
	}
}
