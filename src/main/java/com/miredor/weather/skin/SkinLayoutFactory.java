/*
 * Inflater factory that builds each view itself, then scans its attributes for background and
 * textColor values that reference resources, wrapping each match in a SkinView. A matching view is
 * skinned right away when a skin is active. Each SkinView is kept in a list so applySkin can
 * re-skin them all when the skin changes, and release empties the list.
 */
package com.miredor.weather.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkinLayoutFactory implements LayoutInflater.Factory {

    private List<SkinView> skinViews = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs){
        // 用该工厂创建 View
        View view = createSkinView(name,context,attrs);

        if(view != null){
            //收集 View 所有需要换肤的属性
            collectSkinAttributes(view,context,attrs);
        }
        return view;
    }

    /**
     * 创建 View ，并初始化属性，相当于把自己要做的事情委托给 Factory 进行
     */
    private View createSkinView(String name,Context context,AttributeSet attrs){
        View view = null;
        try {
            // A tag without a dot is a framework class: "View" is tried under android.view.,
            // anything else under android.widget. and then android.webkit., so "TextView" becomes
            // android.widget.TextView.
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    try {
                        view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                    } catch (ClassNotFoundException e) {
                    }
                }

                // Reached when the widget lookup threw ClassNotFoundException, which is swallowed
                // so the webkit prefix still gets a try.
                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
                }
            } else {
                // Dotted tags, such as custom views, are full class names and need no prefix.
                view = LayoutInflater.from(context).createView(name,null,attrs);
            }
        } catch (Exception e){

        }

        // Null when every attempt failed; the inflater then creates the view itself, and that
        // view's attributes are not collected.
        return view;
    }

    /** 收集 View 所有需要换肤的属性 */
    private void collectSkinAttributes(View view, Context context, AttributeSet attrs) {
        List<SkinAttribute> skinAttributes = new ArrayList<>();

        //获取 View 的属性个数
        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            //获得属性名称(例如：android:text)
            String attributeName = attrs.getAttributeName(i);
            //获得属性值
            String attributeValue = attrs.getAttributeValue(i);

            if (isSkinAttribute(attributeName)) {
                //属性值部分逻辑处理--由于换肤仅针对背景、文字的颜色，因此如果属性值不是以@开头，不是值的引用，则添加无意义
                if (attributeValue.startsWith("@")) {
                    try {
                        // Compiled layouts report a reference as "@" plus the decimal id, so
                        // "@2131034112" yields id 2131034112; a non-numeric value or an unknown id
                        // throws, and only that attribute is skipped.
                        int id = Integer.parseInt(attributeValue.substring(1));
                        String entryName = context.getResources().getResourceEntryName(id);
                        String typeName = context.getResources().getResourceTypeName(id);

                        SkinAttribute attribute = new SkinAttribute(attributeName,typeName,entryName,id);

                        skinAttributes.add(attribute);
                        SkinView skinView = new SkinView(view, skinAttributes);
                        //查看外界皮肤开启情况
                        if (SkinManager.getInstance().isSkinActive()) {
                            // Applied at once so a view inflated while a skin is active matches
                            // the views that were already skinned.
                            skinView.apply();
                        }
                        skinViews.add(skinView);
                    } catch (Exception e) {

                    }
                }
            }
        }


    }

    /** 判断是否需要解析该属性
     *
     * 仅支持 background 和 textColor
     */
    private boolean isSkinAttribute(String attributeName) {
        boolean flag = false;
        if ("background".equals(attributeName) || "textColor".equals(attributeName)) {
            flag = true;
        }
        return flag;
    }

    /** 遍历所有的 SkinView，统一调用 apply() 应用皮肤 */
    public void applySkin() {
        for (SkinView skinView : skinViews) {
            skinView.apply();
        }
    }

    public void release() {
        // skinViews is set to null below, so a second release returns here.
        if (skinViews == null) {
            return;
        }

        for (SkinView skinView : skinViews) {
            skinView.release();
        }
        skinViews.clear();
        skinViews = null;
    }
}
