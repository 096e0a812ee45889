/*
 * Acts as a LayoutInflater factory that builds each inflated view itself. For a background or
 * textColor attribute that points at a resource, it records a SkinViewApplier so skin values can
 * be applied again later. onCreateView builds the view from its tag name, and
 * collectSkinAttributes turns matching attributes into SkinAttr entries. applySkin replays every
 * recorded applier in insertion order.
 */
package com.miredor.weather.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * LayoutInflater.Factory 的一个实现， creates views as they are inflated，
 * 并收集可换肤的属性（background、textColor）。
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {

    /**
     * Grows by one entry for every matching attribute of every view inflated through this factory.
     */
    private List<SkinViewApplier> skinViews = new ArrayList<SkinViewApplier>();

    public void applySkin() {
        for (SkinViewApplier skinView : skinViews) {
            skinView.apply();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = createViewFromName(name, context, attrs);
        if (view != null) {
            collectSkinAttributes(view, context, attrs);
        }
        return view;
    }

    /**
     * An unqualified tag tries android.view. only for "View", then android.widget., then
     * android.webkit.; a dotted name is used as the full class name. Any failure yields null, and
     * a null from a factory makes LayoutInflater build the view its default way, with no skin
     * attributes collected.
     */
    private View createViewFromName(String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // 用布局中的name创建View
            if (-1 == name.indexOf('.')) {  // 不带包名的系统控件
                if ("View".equals(name)) {
                    view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
                }
                if (view == null) {  // TextView、ImageView、Button
                    try {
                        view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                    } catch (ClassNotFoundException notWidget) {
                        // Not in android.widget; the webkit package is tried next.
                    }
                }
                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
                }
            } else {
                view = LayoutInflater.from(context).createView(name, null, attrs);
            }
        } catch (Exception e) {
        }
        return view;
    }

    private void collectSkinAttributes(View view, Context context, AttributeSet attrs) {
        List<SkinAttr> attrList = new ArrayList<SkinAttr>();
        int attrsCount = attrs.getAttributeCount();
        for (int i = 0; i < attrsCount; i++) {
            String attrName = attrs.getAttributeName(i);// background - 来自 布局内 标签 xml
            String attrVal = attrs.getAttributeValue(i);
            // In compiled layouts a resource reference reads as "@" followed by the decimal id, so
            // the id is parsed from the rest. Theme references starting with "?" and literal
            // values are skipped, and a value that fails to parse is dropped by the catch.
            if (isSkinAttribute(attrName) && attrVal.startsWith("@")) {     // "background 或 textColor"
                try {
                    int resId = Integer.parseInt(attrVal.substring(1));
                    String entryName = context.getResources().getResourceEntryName(resId);
                    String typeName = context.getResources().getResourceTypeName(resId);       // color
                    SkinAttr skinAttr = new SkinAttr(attrName, typeName, entryName, resId);
                    attrList.add(skinAttr);
                    // Every applier made for this view shares attrList, so when the loop ends each
                    // of them covers all skin attributes found on the view. If a skin is already
                    // active, the view is skinned immediately during inflation.
                    SkinViewApplier skinView = new SkinViewApplier(view, attrList);
                    if (SkinManager.getInstance().isSkinActive()) {
                        skinView.apply();
                    }
                    skinViews.add(skinView);
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean isSkinAttribute(String attrName) {
        // 换肤的属性
        return "background".equals(attrName) || "textColor".equals(attrName);
    }
}
