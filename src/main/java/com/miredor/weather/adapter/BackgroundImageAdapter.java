/*
 * Shows one image cell per entry of an int array of drawable resource ids, in a list or grid
 * widget, using one of four cell layouts chosen by the style number given to the constructor.
 * getView inflates a layout only when no recycled view is passed in. It keeps the cell's image
 * view in a holder stored as the view's tag, and on every call sets that image view's background
 * from the array entry for the position.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miredor.weather.utils.AppUtils;

public class BackgroundImageAdapter extends BaseAdapter {
    private int[] images;
    private LayoutInflater inflater;
    int layoutStyle = 0;

    public BackgroundImageAdapter(int images[], Context context, int layout) {
        this.images = images;
        inflater = LayoutInflater.from(context);
        layoutStyle = layout;
        AppUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        if (convertView == null) {
            // Styles 2 and 3 each have their own layout, any other nonzero style shares one
            // layout, and style 0 uses another.
            if (layoutStyle == 2) {
                convertView = inflater.inflate(2131427543, null);
            } else if (layoutStyle == 3) {
                convertView = inflater.inflate(2131427541, null);
            } else {
                if (layoutStyle != 0) {
                    convertView = inflater.inflate(2131427544, null);
                } else {
                    convertView = inflater.inflate(2131427542, null);
                }
            }
            holder = new ImageHolder();
            holder.imageView = convertView.findViewById(2131296733);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder that was attached when it was first
            // inflated.
            holder = (ImageHolder) convertView.getTag();
        }
        // The modulo keeps the index inside the array; for example, position 7 with 5 images would
        // use index 2.
        holder.imageView.setBackgroundResource(images[position % images.length]);
        return convertView;
    }

    class ImageHolder {
        ImageView imageView;
    }
}
