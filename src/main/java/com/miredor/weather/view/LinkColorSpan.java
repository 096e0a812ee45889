/*
 * Clickable span whose tap does nothing; it only draws the covered text in one fixed color with
 * the underline removed, replacing ClickableSpan's default link styling.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkColorSpan extends ClickableSpan{
	  public LinkColorSpan(Context context){
	    super();
	  }
	  
	  public void onClick(View widget){
	  }
	  
	  @Override
	  public void updateDrawState(TextPaint ds){
	    ds.setColor(Color.parseColor("#71a7f8"));
	    ds.setUnderlineText(false);
	  }
	 }
