// Stand-in for the outside colour picker library, not served by any registry: a row of colour
// swatches (plain Views, one per colour) instead of a wheel; a click selects a swatch.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private int selectedColor;
    private OnColorSelectedListener listener;

    /**
     * density swatches: the initial colour first, then hues spread evenly around the wheel at full
     * saturation and value. Starts with the first swatch selected.
     */
    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < Math.max(1, density); i++) {
            View swatch = new View(context);
            final int color = i == 0 ? initialColor
                    : Color.HSVToColor(new float[]{360f * (i - 1) / (density - 1), 1, 1});
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v, color);
                    if (listener != null) listener.onColorSelected(color);
                }
            });
            addView(swatch, new LayoutParams(0, size, 1));
        }
        select(getChildAt(0), initialColor);
    }

    /** Marks v (selected, full size; the others shrink) and keeps its colour. */
    private void select(View v, int color) {
        selectedColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.setSelected(c == v);
            c.setScaleX(c == v ? 1f : .7f);
            c.setScaleY(c == v ? 1f : .7f);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
