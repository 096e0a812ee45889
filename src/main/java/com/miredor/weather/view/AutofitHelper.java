/*
 * create attaches a text watcher and a layout listener to the TextView, and both call refit; each
 * setter also refits after its change. refit starts from the size the view had at creation and
 * steps down until the text fits the inner width or the next step would pass the minimum. It then
 * applies the result in pixels. Nothing is fitted before the view has a width, and the first
 * layout that gives it one triggers the fit.
 */
package com.miredor.weather.view;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a one-line TextView's text size until its text fits the view's width, down to a minimum
 * size, in steps of the precision; it refits when the text or the width changes.
 */
public class AutofitHelper {
    private final TextView textView;
    private final float maxTextSize;
    private float minTextSize;
    private float precision = 0.5f;
    private boolean enabled;

    private AutofitHelper(TextView view) {
        textView = view;
        // The text size at creation is the ceiling, so later refits never go above it, even for
        // shorter text.
        maxTextSize = view.getTextSize();
        // The default minimum is 8sp in pixels for this display.
        minTextSize = 8 * view.getResources().getDisplayMetrics().scaledDensity;
    }

    public static AutofitHelper create(TextView view) {
        AutofitHelper helper = new AutofitHelper(view);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                helper.refit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only width changes refit, so height changes and the relayout after setTextSize
                // leave the size alone.
                if (right - left != oldRight - oldLeft) {
                    helper.refit();
                }
            }
        });
        helper.setEnabled(true);
        return helper;
    }

    public AutofitHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        refit();
        return this;
    }

    public AutofitHelper setMinTextSize(int unit, float size) {
        minTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        refit();
        return this;
    }

    public AutofitHelper setPrecision(float precision) {
        this.precision = precision;
        refit();
        return this;
    }

    private void refit() {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (!enabled || width <= 0) {
            return;
        }
        String text = textView.getText().toString();
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: with max 40px and precision 0.5, text 300px wide at 40px in a 270px width needs
        // about 36px, reached after some 8 steps. Text can still overflow once the minimum is
        // reached.
        while (size - precision >= minTextSize && paint.measureText(text) > width) {
            size -= precision;
            paint.setTextSize(size);
        }
        // Skipping an unchanged size avoids a needless relayout.
        if (size != textView.getTextSize()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
