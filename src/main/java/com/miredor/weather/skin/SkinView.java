/*
 * Holds one inflated view with its skinnable attributes and re-reads each attribute from
 * SkinManager on apply. It sets the background from a color or drawable resource, and sets the
 * text color on TextViews.
 */
package com.miredor.weather.skin;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class SkinView {

    // 在自定义 Factory 的 onCreateView 方法中创建 View
    private View view;
    // 获得某个 View 中所有需要换肤的属性
    private List<SkinAttribute> attrs;

    public SkinView(View view, List<SkinAttribute> skinAttrs) {
        this.view = view;
        this.attrs = skinAttrs;
    }

    /**
     * 将当前皮肤的资源应用到 View 的 background 和 textColor 属性上
     */
    public void apply() {
        if (view == null || attrs == null) {
            return;
        }

        for (SkinAttribute skinAttr : attrs) {
            String attrName = skinAttr.getAttributeName();
            // This holds the resource type name, such as "color" or "drawable"; attributes of any
            // other type are left unchanged.
            String attrValue = skinAttr.getTypeName();
            String entryName = skinAttr.getEntryName();
            int resId = skinAttr.getResourceId();

            switch (attrName) {
                case "background":

                    if ("color".equals(attrValue)) {
                        view.setBackgroundColor(SkinManager.getInstance().getColor2(entryName,resId));
                    } else if ("drawable".equals(attrValue)) {
                        view.setBackground(SkinManager.getInstance().getDrawable2(entryName, resId));
                    }
                    break;
                case "textColor":
                    // textColor is honoured only on TextView instances, and only for color
                    // resources.
                    if (view instanceof TextView) {
                        if ("color".equals(attrValue)) {
                            ((TextView)view).setTextColor(SkinManager.getInstance().getColor2(entryName, resId));
                        }
                    }
            }
        }
    }

    /**
     * Dropping the view reference lets the view be collected; apply afterwards returns early
     * because both fields are null.
     */
    public void release() {
        view = null;
        if (attrs != null) {
            attrs.clear();
            attrs = null;
        }
    }
}
