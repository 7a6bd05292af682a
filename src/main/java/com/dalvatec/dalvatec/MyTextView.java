package com.dalvatec.dalvatec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view; it keeps the platform font, so it behaves as a plain TextView.
 */
public class MyTextView extends TextView {

    /**
     * The three constructors let layouts inflate it with attributes and a default style.
     */
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
