package com.dalvatec.dalvatec.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * recyclerview-v7's divider. When the context's theme names no android:listDivider, a 1px grey
 * line is used, since the library's own would then have no drawable to measure.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        boolean hasDivider = a.getDrawable(0) != null;
        // The TypedArray must not be read after recycle, so the result is taken first.
        a.recycle();
        if (!hasDivider) {
            GradientDrawable line = new GradientDrawable();
            line.setColor(Color.LTGRAY);
            // The library takes the divider's thickness from the drawable's intrinsic size, so
            // this line is 1px thick.
            line.setSize(1, 1);
            setDrawable(line);
        }
    }
}
