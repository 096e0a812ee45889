/*
 * Shows a grid of CityRecord entries in which a record's status picks the row kind. Status 2561 is
 * a date header, and any other status is a photo tile decoded from the file path stored in the
 * record's name. getItemViewType returns that status, and onCreateViewHolder inflates the matching
 * layout and tags the view with it. MediaViewHolder reads that tag to look up only the views its
 * layout has. In selection mode a photo tap toggles the record's selected flag and its check mark;
 * otherwise the tap goes to the OnItemClickListener with the row position.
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

import com.miredor.weather.entities.CityRecord;
import com.miredor.weather.view.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import date.DateUtils;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {
	private Context context;
	private List<CityRecord> items;

	private OnItemClickListener clickListener;

	/**
	 * One formatter is reused for every header that does not fall on today.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	boolean selectionMode = false;

	public MediaGridAdapter(Context context,List<CityRecord> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = null;
		// view type 2561 is a date header row
		if (type == 2561) {
			view = LayoutInflater.from(context).inflate(
					2131427472, viewGroup, false);
		} else {
			view = LayoutInflater.from(context).inflate(
					2131427470, viewGroup, false);
		}
		if (view != null) {
			// The tag must be set before the holder is built, because the holder unboxes it to
			// choose which views to find.
			view.setTag(type);
		}
		MediaViewHolder viewHolder = new MediaViewHolder(view);
		return viewHolder;
	}
	
	public void setSelectionMode(boolean r) {
		selectionMode = r;
		// Every row is rebound, so each photo tile shows or hides its check box for the new mode.
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(MediaGridAdapter.OnItemClickListener listener){
		this.clickListener = listener;
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
	
	class MediaViewHolder extends RecyclerView.ViewHolder {
    	RoundImageView photoView;
        ImageView checkBox;
        TextView dateText;
        public MediaViewHolder(View itemView) {
            super(itemView);
            // Header holders leave photoView and checkBox null, and photo holders leave dateText
            // null. Binding branches on the same status, so only the fields that were set get
            // used.
            int type = (Integer) itemView.getTag();
            if (type == 2561) {
            	dateText = itemView.findViewById(2131296515);
            } else {
            	photoView = (RoundImageView) itemView
    					.findViewById(2131296731);
            	checkBox = (ImageView) itemView
    					.findViewById(2131296422);
            }
        }
    }

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The status is used as the view type, so it must not change between this call and the
		// bind, or the holder's fields will not match the branch taken.
		return items.get(position).getStatus();
	}
	
	@Override
	public void onBindViewHolder(final MediaViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
		final CityRecord record = items.get(position);
		if (record == null) {
			return;
		}
		if (record.getStatus() == 2561) {
			Calendar calendar = Calendar.getInstance();
			// The created time is read as epoch milliseconds. A header for today shows "今天", and
			// any other day shows the yyyy-MM-dd form.
			calendar.setTimeInMillis(record.getCreatedTime());
			boolean isToday = DateUtils.isToday(calendar
					.getTime());
			if (isToday) {
				viewHolder.dateText.setText("今天");
			} else {
				viewHolder.dateText.setText(dateFormat.format(calendar.getTime()));
			}
		} else {
			try {
				// The name field is used as a file path. A missing file throws
				// FileNotFoundException, which clears the image for this row.
				Uri uri = Uri.fromFile(new File(record.getName()));
				InputStream in = context.getContentResolver().openInputStream(uri);
				Bitmap bitmap;
				// The stream is closed in finally, even when decoding throws.
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// When decoding yields null, the view is cleared.
				if (bitmap != null) {
					viewHolder.photoView.setImageBitmap(bitmap);
				} else {
					viewHolder.photoView.setImageBitmap(null);
				}
			} catch (IOException e) {
				e.printStackTrace();
				viewHolder.photoView.setImageBitmap(null);
			}
				// Selection visuals are reapplied on each bind because tiles are recycled between
				// records.
				if (selectionMode) {
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					if (record.isSelected()) {
						viewHolder.checkBox.setBackgroundResource(2131165382);
					} else {
						viewHolder.checkBox.setBackgroundResource(2131165381);
					}
				} else {
					viewHolder.checkBox.setVisibility(View.GONE);
				}
				
				viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (selectionMode) {
							// The flag is flipped on the record itself, so it survives rebinding.
							// Only this tile's check box is restyled, and the adapter is not
							// notified.
							record.setSelected(!record.isSelected());
							if (record.isSelected()) {
								viewHolder.checkBox.setBackgroundResource(2131165382);
							} else {
								viewHolder.checkBox.setBackgroundResource(2131165381);
							}
						} else {
							if(clickListener!=null){
								// The position is the one captured when this tile was bound.
								clickListener.onItemClick(position);
							}
						}
						
					}
				});
		}
	}

}
