package ru.velviza.your_bus.utilities.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHelpers {

    /**
     * Width in pixels that the layout takes when measured without limits.
     */
    public static int getViewWidth(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * How many cells of cellWidth pixels fit across the screen, at least one.
     */
    public static int calculateNoOfColumns(Context context, int cellWidth) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (cellWidth <= 0)
            return 1;
        return Math.max(1, screenWidth / cellWidth);
    }
}
