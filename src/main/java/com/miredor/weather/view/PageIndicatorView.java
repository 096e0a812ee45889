/*
 * Shows a centred horizontal row of small dot views, one per page. The selected page's dot is
 * white and the rest are gray. setPageCount builds both the dots and the list that tracks them.
 * setSelectedPage only recolours that list, so it must come after setPageCount.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.miredor.weather.R;
import com.miredor.weather.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

	private Context context = null;
	/**
	 * Sizes start in dp and init replaces them with pixel values, so they hold pixels once
	 * construction ends.
	 */
	private int dotSize = 6;
	private int dotMargin = 4;

	private List<View> pageViews = null;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);

		dotSize = DimenUtils.dpToPx(context, dotSize);
		dotMargin = DimenUtils.dpToPx(context, dotMargin);
	}

	public void setPageCount(int count) {
		// Later calls clear both the list and the child views, so the row is rebuilt rather than
		// appended to.
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		} else {
			pageViews.clear();
			removeAllViews();
		}

		LayoutParams params = new LayoutParams(dotSize, dotSize);
		params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

		for (int i = 0; i < count; i++) {
			View view = new View(context);
			view.setBackgroundResource(R.drawable.page_indicator_gray);
			addView(view, params);

			pageViews.add(view);
		}

		// The first dot starts selected; a count of zero or less leaves the row empty.
		if (pageViews.size() > 0) {
			pageViews.get(0).setBackgroundResource(
					R.drawable.page_indicator_white);
		}
	}

	/**
	 * An index outside the dot range leaves every dot gray.
	 */
	public void setSelectedPage(int index) {
		for (int i = 0; i < pageViews.size(); i++) {
			if (i == index) {
				pageViews.get(i).setBackgroundResource(
						R.drawable.page_indicator_white);
			} else {
				pageViews.get(i).setBackgroundResource(
						R.drawable.page_indicator_gray);
			}
		}
	}
}
