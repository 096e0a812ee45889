/*
 * Feeds a RecyclerView a list of CityRecord entries that mixes date header rows and image
 * thumbnail rows. The record's type is used as the view type. onCreateViewHolder picks the layout
 * from it and stores it as the root view's tag, and the holder constructor reads that tag back to
 * decide which child views to look up. Image rows decode the file at the record's path. While edit
 * mode is on, they show a badge that toggles the record's selected flag; otherwise a tap goes to
 * the registered listener with the row position.
 */
package com.miredor.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dates.DateUtils;

import com.miredor.weather.R;
import com.miredor.weather.entities.CityRecord;
import com.miredor.weather.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    
    /**
     * Formats header dates as year-month-day; binding is its only user.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list appear on the next bind;
     * getItemCount treats a null list as empty.
     */
    private List<CityRecord> items;
    /**
     * When true, image rows show the selection badge and taps toggle selection instead of reaching
     * the listener; change it through setEditMode so rows are rebound.
     */
    boolean editMode = false;
    
    /**
     * Receives the position that was bound to a tapped image row, but only outside edit mode.
     */
    public interface ImageClickListener {
        public abstract void onImageClick(int position);
    }
    
    /**
     * Optional; while it is null, taps outside edit mode do nothing.
     */
    private ImageClickListener listener;
    
    public ImageListAdapter(Context context, List<CityRecord> list) {
        this.context = context;
        this.items = list;
    }
    
    /**
     * Holds either the header text view or the image and badge views, never both; the other fields
     * stay null, so binding must branch on the same type.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        
        TextView dateText;
        RoundImageView imageView;
        ImageView editBadge;
        
        public ImageViewHolder(View v) {
            // The tag read below is set by onCreateViewHolder before this constructor runs, and
            // unboxing it needs a non-null Integer.
            super(v);
            // 2561 为日期标题项
            if ((Integer) v.getTag() == 2561) {
                dateText = v.findViewById(R.id.tv_item_title);
            } else {
                imageView = v.findViewById(R.id.iv_city_image);
                editBadge = v.findViewById(R.id.iv_import_badge);
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // The record's own type is the view type, so header records must carry 2561 and any other
        // value gets an image row.
        return items.get(position).getType();
    }
    
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        // Type 2561 gets the header layout, and every other value gets the image layout.
        if (viewType == 2561) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_history_day, parent, false);
        } else {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        }
        if (inflate != null) {
            // Stores the view type on the root view so the holder constructor can tell which child
            // views exist.
            inflate.setTag(Integer.valueOf(viewType));
        }
        return new ImageViewHolder(inflate);
    }
    
    @Override
    public void onBindViewHolder(final ImageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final CityRecord obj = items.get(position);
        // A null entry leaves the row as it was.
        if (obj == null) return;
        if (obj.getType() == 2561) {
            // The record's date is epoch milliseconds; a date on the current day gets a fixed
            // label, and any other date is formatted.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(obj.getDate());
            if (DateUtils.isToday(cal.getTime())) {
                holder.dateText.setText("今天");
            } else {
                holder.dateText.setText(dateFormat.format(cal.getTime()));
            }
        } else {
            try {
                // Opens the file as a file URI through the content resolver. Try-with-resources
                // closes the stream after decoding, and an unreadable file jumps to the catch
                // below.
                Uri uri = Uri.fromFile(new File(obj.getPath()));
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                holder.imageView.setImageBitmap(bitmap);
                // The badge is repainted from the record's flag on every bind because holders are
                // reused across records.
                if (editMode) {
                    holder.editBadge.setVisibility(View.VISIBLE);
                    if (obj.isSelected()) {
                        holder.editBadge.setBackgroundResource(R.drawable.circle_import_hown);
                    } else {
                        holder.editBadge.setBackgroundResource(R.drawable.circle_import_hide);
                    }
                } else {
                    holder.editBadge.setVisibility(View.GONE);
                }
                // The listener captures this record and holder, so an edit-mode tap flips the flag
                // on the record itself and repaints only this badge, without a rebind.
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            obj.setSelected(!obj.isSelected());
                            if (obj.isSelected()) {
                                holder.editBadge.setBackgroundResource(R.drawable.circle_import_hown);
                            } else {
                                holder.editBadge.setBackgroundResource(R.drawable.circle_import_hide);
                            }
                        } else if (listener != null) {
                            listener.onImageClick(position);
                        }
                    }
                });
            } catch (IOException e) {
                // Resets the row to a blank, badge-less image with no click handler, so a reused
                // holder does not keep the previous record's picture or listener.
                e.printStackTrace();
                holder.imageView.setImageBitmap(null);
                holder.editBadge.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(null);
            }
        }
    }
    
    /**
     * Rebinds every row so badges appear or vanish at once; the records' selected flags are left
     * unchanged.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }
    
    public void setOnImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
