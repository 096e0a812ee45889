/*
 * A relative layout that, on each size change, first calls an optional SizeChangeListener and then
 * passes the new width and height to ScreenUtils.setFrameSize.
 */
package com.miredor.weather.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import screen.ScreenUtils;

public class MainFrame extends RelativeLayout {
   /**
    * Public field set by the owner; when it is null, no callback is made.
    */
   public SizeChangeListener sizeListener;

   public MainFrame(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public MainFrame(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      SizeChangeListener listener = this.sizeListener;
      if (listener != null) {
         listener.onSizeChanged2(width, height, oldWidth, oldHeight);
      }

      ScreenUtils.setFrameSize(this.getContext(), width, height);
   }

   public interface SizeChangeListener {
      void onSizeChanged2(int width, int height, int oldWidth, int oldHeight);
   }
}
