/*
 * Shows a fixed palette of hex colors as swatch rows and tracks one selected entry. The
 * constructor decodes one base bitmap, and each swatch from position 1 on is either a tinted copy
 * of it or a fixed image for white. Position 0 instead shows a skinned default image whose look
 * alone marks selection. Tapping a row stores its hex string in selectedColor, rebinds every row
 * so the marker moves, then reports the position and color to the listener if one is set.
 */
package com.miredor.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.BitmapUtils;

public class ColorPaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sixteen entries, each parsed by Color.parseColor when bound. Selection is matched with
     * equals, so case matters: "#FFFFFF" would never match "#ffffff".
     */
    public static final String[] PALETTE = { "#ffffff", "#000000",

            "#fd6b6b", "#fe8050", "#a0522d", "#fea501",

            "#d3af37", "#fec601", "#17e686", "#78df8e",

            "#39aca9", "#00e6ff", "#1d8fff", "#4767bc",

            "#7b60fd", "#c46def", };
    private OnColorSelectedListener listener;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Decoded once in the constructor; each bind passes it to BitmapUtils.tintBitmap with that
     * row's color.
     */
    Bitmap swatchBitmap;
    /**
     * The constructor overwrites this default with its color argument. A null argument leaves no
     * row shown as selected, since equals(null) is false for every entry.
     */
    String selectedColor = "#ffffff";

    public ColorPaletteAdapter(Context context, String color) {
        this.context = context;
        this.selectedColor = color;
        this.inflater = LayoutInflater.from(context);
        swatchBitmap = BitmapFactory.decodeResource(this.context.getResources(), 2131165453);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return PALETTE.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        holder.itemView.setTag(position);
        // Position 0 hides the marker, so its image alone shows whether it is selected.
        if (position == 0) {
            viewHolder.selectedIcon.setVisibility(View.GONE);
            if (PALETTE[position].equals(selectedColor)) {
                Bitmap bitmap = BitmapUtils.toBitmap(SkinManager.getInstance().getDrawable2("font_def_img_sel", 2131165457));
                viewHolder.colorIcon.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = BitmapUtils.toBitmap(SkinManager.getInstance().getDrawable2("font_def_img", 2131165456));
                viewHolder.colorIcon.setImageBitmap(bitmap);
            }
        } else {
            // A white entry after position 0 would use a fixed decoded image rather than a tinted
            // swatch.
            if(PALETTE[position].equals("#ffffff")){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131165458);
                viewHolder.colorIcon.setImageBitmap(bitmap);
            }else{
                viewHolder.colorIcon.setImageBitmap(BitmapUtils.tintBitmap(swatchBitmap, Color.parseColor(PALETTE[position])));
            }


            // The marker is made visible again here because a recycled holder may last have shown
            // position 0, which hides it.
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            if (PALETTE[position].equals(selectedColor)) {
                viewHolder.selectedIcon.setBackground(SkinManager.getInstance().getDrawable2("widget_item_selected_icon", 2131166246));
            } else {
                viewHolder.selectedIcon.setBackground(SkinManager.getInstance().getDrawable2("witget_item_min_icon", 2131166289));
            }
        }
        // A new listener replaces the old one on every bind and captures this bind's position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedColor = PALETTE[position];
                // Every row is rebound because each one reads the shared selectedColor during
                // bind; without this the old selection would keep its marker.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onColorSelected(position, selectedColor);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder constructor reads this tag as an Integer, so it must be set before the holder
        // is built.
        View view = inflater.inflate(2131427563, parent, false);
        view.setTag(Integer.valueOf(viewType));
        return new ColorViewHolder(view);
    }

    /**
     * Holds the row's container, swatch image and selection marker, looked up once per inflated
     * view.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        ImageView colorIcon;
        ImageView selectedIcon;

        public ColorViewHolder(View view) {
            super(view);
            int viewType = ((Integer) view.getTag()).intValue();
            container = view.findViewById(2131296783);
            colorIcon = view.findViewById(R.id.icon);
            selectedIcon = view.findViewById(2131296744);
        }

        @Override
        public void onClick(View view) {
            int position = ((Integer) view.getTag()).intValue();
        }
    }

    /**
     * Called after selectedColor has been updated, with the tapped position and its hex string.
     */
    public static interface OnColorSelectedListener {
        public void onColorSelected(int position, String color);
    }
}
