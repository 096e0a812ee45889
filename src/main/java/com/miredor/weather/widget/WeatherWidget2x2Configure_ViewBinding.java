/*
 * Binds a 2x2 widget configuration screen's views onto its target object and wires four buttons to
 * it. The constructor looks up five views by id and stores them in the target's fields, then
 * attaches a debouncing click listener to each button. Every listener forwards to the same
 * target.onClick. unbind() reverses this once: it nulls the fields and detaches the listeners, and
 * calling it a second time throws.
 */
package com.miredor.weather.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class WeatherWidget2x2Configure_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind() clears it, and that is how a repeated unbind is detected.
     */
    private WeatherWidget2x2Configure target;

    /**
     * These button views are kept only so unbind() can remove their listeners.
     */
    private View viewClose;
    private View viewAdd;
    private View viewOption;
    private View viewSave;

    public WeatherWidget2x2Configure_ViewBinding(WeatherWidget2x2Configure target, View source) {
        this.target = target;

        // The quoted description names the field in the exception ButterKnife raises if the id is
        // missing from source or the view has another type.
        target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg,"field 'previewBg'", ImageView.class);
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_font_color,"field 'fontColorRecyclerView'", RecyclerView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.bg_alpha_seekbar,"field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text,"field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bg,"field 'bgRecyclerView'", RecyclerView.class);

        viewClose = Utils.findRequiredView(source, R.id.close,"method 'onClick'");
        // The debouncing listener drops further clicks that arrive before the current one has been
        // handled.
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four buttons call this one method, so it must tell them apart by v's id.
                target.onClick(v);
            }
        });

        viewAdd = Utils.findRequiredView(source, R.id.add,"method 'onClick'");
        viewAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        viewOption = Utils.findRequiredView(source, R.id.option,"method 'onClick'");
        viewOption.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        viewSave = Utils.findRequiredView(source, R.id.save,"method 'onClick'");
        viewSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WeatherWidget2x2Configure target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the rest of the teardown, so any later call fails at the
        // null check.
        this.target = null;

        target.previewBg = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;

        // The anonymous listeners capture target, so removing them stops the views from keeping it
        // reachable.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewOption.setOnClickListener(null);
        viewOption = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
