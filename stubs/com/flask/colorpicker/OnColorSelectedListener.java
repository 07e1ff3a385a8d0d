// Stand-in for the outside colour picker library, not served by any registry: selection callback.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
