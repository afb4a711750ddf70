/*
 * A ProgressBar that builds a rounded-rectangle Shape with 15 dp corners, converted to pixels for
 * the current device.
 */
package com.brinedor.commonlibrary.view.progressbar;

import android.content.Context;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import unnamed.DensityUtils;

public class CornerProgressbar extends ProgressBar
{
    /**
     * The corner radius in dp is converted to pixels on each call.
     */
    public final int roundCorners = 15;

    public CornerProgressbar(Context context) {
        super(context);
    }

    public CornerProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Shape getDrawableShape() {
        // RoundRectShape takes an x and a y radius for each of the four corners, so all 8 entries
        // are the same; the null inset and inner radii give a solid shape with no hole.
        float[] radii = new float[8];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = DensityUtils.dip2px( getContext(), roundCorners );
        }
        return new RoundRectShape(radii, null, null);
    }

}
