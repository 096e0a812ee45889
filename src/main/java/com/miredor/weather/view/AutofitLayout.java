/*
 * Gives every TextView added to this FrameLayout an AutofitHelper, configured from the layout's
 * own attributes, which the constructor reads once. Helpers are kept in a WeakHashMap keyed by
 * child, so an entry alone does not keep a removed view alive.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miredor.weather.R;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {

    private boolean autofitEnabled;

    private float minTextSize;

    private float precision;

    private WeakHashMap<View, AutofitHelper> helpers = new WeakHashMap<>();


    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Every child must be a TextView; any other view has already been added when this cast
        // throws ClassCastException.
        TextView childView = (TextView)child;

        AutofitHelper helper = AutofitHelper.create(childView);
        helper.setEnabled(autofitEnabled);

        // Values of -1 mean the attribute was absent, so the helper keeps its own default.
        if (precision > 0)
            helper.setPrecision(precision);

        if (minTextSize > 0)
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

        helpers.put(childView, helper);
    }

    //读取自定义属性
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        boolean autofit = true;
        float min = -1f;
        float prec = -1f;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.AutofitTextView, defStyle, 0);

            // Attributes are read by index from the AutofitTextView styleable: 0 is minimum text
            // size, 1 precision, 2 enabled. Without attrs, autofit stays on and both sizes stay
            // -1.
            autofit = a.getBoolean(2, true);

            min = a.getDimensionPixelSize(0, -1);

            prec = a.getFloat(1, -1f);

            a.recycle();
        }

        autofitEnabled = autofit;
        minTextSize = min;
        precision = prec;
    }
}
