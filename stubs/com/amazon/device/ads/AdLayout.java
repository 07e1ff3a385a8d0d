// Stand-in for the outside Amazon banner view, not served by any registry.
// With no network a load serves no ad (returns false, no callback).
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

    public AdLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void enableAutoShow() { }
    public void setListener(AdListener listener) { }
    public boolean loadAd() { return false; }
}
