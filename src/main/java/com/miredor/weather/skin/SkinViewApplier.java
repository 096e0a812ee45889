/*
 * Pairs one view with the skin attributes recorded for it. apply sets each attribute again from
 * SkinManager, which returns either the skin package value or the app's own.
 */
package com.miredor.weather.skin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class SkinViewApplier {

    private View view;
    private List<SkinAttr> attributes;

    public SkinViewApplier(View view,
                           List<SkinAttr> attributes) {
        this.view = view;
        this.attributes = attributes;
    }

    public void apply() {
        // A null view or attribute list makes apply do nothing.
        if (view == null || attributes == null) return;

        for (SkinAttr skinAttr : attributes) {
            String attrName = skinAttr.getAttrName();          //  "background" or  "textColor"
            String typeName = skinAttr.getTypeName();          //  color  or  drawable
            String entryName = skinAttr.getEntryName();
            int resId = skinAttr.getResId();

            // A background of type color becomes setBackgroundColor and one of type drawable
            // becomes setBackground. Other resource types are skipped.
            if ("background".equals(attrName)) {
                if ("color".equals(typeName)) {
                    int color = SkinManager.getInstance().getColor2(entryName, resId);
                    view.setBackgroundColor(color);
                } else if ("drawable".equals(typeName)) {
                    Drawable drawable = SkinManager.getInstance().getDrawable2(entryName, resId);
                    view.setBackground(drawable);
                }
            } else if ("textColor".equals(attrName)) {  // 暂时只考虑TextView
                // textColor is applied only to TextView instances, and only from a color resource,
                // as a single colour from getColor2.
                if (view instanceof TextView) {
                    if ("color".equals(typeName)) {
                        int color = SkinManager.getInstance().getColor2(entryName, resId);
                        ((TextView) view).setTextColor(color);
                    }
                }
            }
        }
    }
}
