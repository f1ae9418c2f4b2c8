/*
 * A TextView that always reports itself as focused, so a marquee ellipsize keeps scrolling even
 * when the view is not focused.
 */
package com.SelvoTro.newmusicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：总是当作有焦点，使ellipsize="marquee"的长歌名一直滚动
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs its marquee only while it believes it has focus; returning true keeps the
     * scrolling going.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
