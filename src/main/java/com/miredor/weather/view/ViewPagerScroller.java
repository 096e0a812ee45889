package com.miredor.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Scroller that forces one fixed duration (default 2000 ms) on every page scroll, whatever
 * duration the pager asks for.
 */
@SuppressLint("NewApi")
public class ViewPagerScroller extends Scroller {
	  
    private int duration = 2000;  
  
    public ViewPagerScroller(Context context) {  
        super(context);  
    }  
  
    public void injectScroller(ViewPager vp)
    {  
        Class vpClass = ViewPager.class;  
        try  
        {  
            // Replaces the pager's field "mScroller" by reflection. If the field is absent or
            // has another type, the exception is printed and the pager keeps its own scroller.
            Field sf = vpClass.getDeclaredField("mScroller");
            sf.setAccessible(true);  
            sf.set(vp, this);  
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();  
        }  
    }  

    @SuppressLint("NewApi")  
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy, int duration)  
    {  
    	// The requested duration is discarded.
    	super.startScroll(startX, startY, dx, dy, this.duration);
    }

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.duration);  
	}
	
	/**
	 * Affects only scrolls started after this call.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
