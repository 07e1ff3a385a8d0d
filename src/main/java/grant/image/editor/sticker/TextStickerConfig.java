/*
 * Holds the settings used to draw a text sticker: its text, colours, alignment, font, typeface,
 * sizes, spacing, canvas dimensions and the blur, glow, bold, italic, underline and strike-through
 * flags. The no-argument constructor fills in defaults and creates a random UUID as the config's
 * identity. The five-argument constructor runs that constructor first and then overwrites the
 * text, colour, font, background and alignment. All other state changes only through plain
 * setters, which do no validation. Equality and hashing use only the UUID, so two configs with
 * identical settings are still distinct, and a config keeps its identity while it is edited.
 */
package grant.image.editor.sticker;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;

import java.util.UUID;

public class TextStickerConfig implements StickerConfigInterface {
    private String text;
    private int textColor;
    private int backgroundColor;
    /**
     * Null until it is set, because the no-argument constructor leaves it null.
     */
    private Layout.Alignment align;
	private int pen_stroke_width; 
	private int text_size;
	private int line_spacing;
	private int padding;
	private int canvas_width;
	private int canvas_height;
	private int transparency;
	private int glowColor;
	private int glow_level;
	private int blur_level;
	/**
	 * Kept apart from font, and getTypeface returns this field rather than anything from font.
	 */
	private Typeface tf;
	/**
	 * Null by default, so callers must handle a missing style.
	 */
	private Paint.Style style;
	private boolean blur;
	private boolean glow;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strike_through;
	
    /**
     * Null after the no-argument constructor; setFont and the five-argument constructor are the
     * only places that assign it.
     */
    private FontConfigInterface font = null;
    /**
     * Fixed at construction and the only input to equals and hashCode, so a config stays usable as
     * a hash key while its settings change.
     */
    private final String identifierId;

    public TextStickerConfig() {
    	// Because the five-argument constructor calls this(), every instance gets its own id from
    	// this line.
    	identifierId = UUID.randomUUID().toString();
    	tf = null;
    	align = null;
    	style = null;
		pen_stroke_width = 1;
		text_size = 12;
		line_spacing = 1;
	    textColor = Color.BLACK;
	    // fully transparent white
	    backgroundColor = 0x00FFFFFF;
	    glowColor = Color.BLACK;
	    transparency = 0;
	    canvas_width = 0;
	    canvas_height = 0;
	    padding = 0;
	    blur_level = 1;
	    glow_level = 0;
	    blur = false;
	    glow = false;
	    bold = false;
	    italic = false;
	    underline = false;
	    strike_through = false;
    }

    public TextStickerConfig(@NonNull String text, Layout.Alignment align, @NonNull FontConfigInterface font,
			@ColorInt int color, int backgroundColor) {
        // Must come first, because it sets the id and the defaults that the lines below partly
        // override.
        this();
        this.text = text;
        this.textColor = color;
        this.font = font;
        this.backgroundColor = backgroundColor;
        this.align = align;
    }

    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
    }
    public int getPenStrokeWidth() {
        return pen_stroke_width;
    }

    public void setPenStrokeWidth( int pen_stroke_width ) {
        this.pen_stroke_width = pen_stroke_width;
    }
    public Paint.Style getTextStyle() {
        return style;
    }

    public void setTextStyle( Paint.Style style ) {
        this.style = style;
    }
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
    public int getGlowColor() {
        return glowColor;
    }

    public void setGlowColor(int color) {
        this.glowColor = color;
    }

    public FontConfigInterface getFont() {
        return font;
    }

    public void setFont(@NonNull FontConfigInterface font) {
        this.font = font;
    }
    
    @Nullable
    public Typeface getTypeface() {
    	// Returns the stored field, which stays null until setTypeface is called.
    	return tf;
    }
    
    public void setTypeface(Typeface tf) {
    	 this.tf = tf;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
    }

    public int getCanvasHeight() {
        return canvas_height;
    }

    public void setCanvasHeight(int canvas_height) {
        this.canvas_height = canvas_height;
    }
    
    public int getCanvasWidth() {
        return canvas_width;
    }

    public void setCanvasWidth(int canvas_width) {
        this.canvas_width = canvas_width;
    }
    
    public int getTextSize() {
        return text_size;
    }

    public void setTextSize(int text_size) {
        this.text_size = text_size;
    }
    
    public int getLineSpacing() {
        return line_spacing;
    }

    public void setLineSpacing(int line_spacing) {
        this.line_spacing = line_spacing;
    }
    
    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency ) {
    	this.transparency = transparency;
    }
    
    public int getPadding() {
        return padding;
    }

    public void setPadding( int padding ) {
    	this.padding = padding;
    }
    
    public int getBlurLevel() {
        return blur_level;
    }

    public void setBlurLevel( int blur_level ) {
    	this.blur_level = blur_level;
    }
    
    public boolean getIsBlurText() {
        return blur;
    }

    public void setIsBlurText( boolean blur ) {
    	this.blur = blur;
    }
    
    public int getGlowLevel() {
        return glow_level;
    }

    public void setGlowLevel( int glow_level ) {
    	this.glow_level = glow_level;
    }
    
    public boolean getIsGlowText() {
        return glow;
    }

    public void setIsGlowText( boolean glow ) {
    	this.glow = glow;
    }
    
    public boolean getIsBoldText() {
        return bold;
    }

    public void setIsBoldText( boolean bold ) {
    	this.bold = bold;
    }
    
    public boolean getIsItalicText() {
        return italic;
    }

    public void setIsItalicText( boolean italic ) {
    	this.italic = italic;
    }
    
    public boolean getShouldUnderlineText() {
        return underline;
    }

    public void setShouldUnderlineText( boolean underline ) {
    	this.underline = underline;
    }
    
    public boolean getShouldStrikeThroughText() {
        return strike_through;
    }

    public void setShouldStrikeThroughText( boolean strike_through ) {
    	this.strike_through = strike_through;
    }

    @NonNull
    @Override
    public STICKER_TYPE getType() {
        // Always TEXT for this class, whatever settings it holds.
        return STICKER_TYPE.TEXT;
    }

    @Override
    public int getStickerId() {
        return -1; //does not have a resource id
    }

    
    @Override
    public int hashCode() {
        // Uses only the id, which keeps it consistent with equals.
        return identifierId.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain
        // TextStickerConfig.
        if (o == null || getClass() != o.getClass()) return false;
        TextStickerConfig that = (TextStickerConfig) o;
        return identifierId.equals(that.identifierId);
    }

    @NonNull
    @Override
    public String toString() {
        // Includes only the text, font, colours, alignment and id; sizes and effect flags are left
        // out.
        return "TextStickerConfig{" +
                "text='" + text + '\'' +
                ", font=" + font +
                ", color=" + textColor +
                ", backgroundColor=" + backgroundColor +
                ", align=" + align +
                ", identifierId='" + identifierId + '\'' +
                '}';
    }
}
