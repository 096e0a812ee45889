/*
 * Drives two kinds of RecyclerView list, chosen by constructor. With tiles, it shows life-index
 * tiles that are kept or not: they can be dragged (onItemMove, from DragItemCallback) and toggled
 * through OnItemActionListener, with every change made on the caller's list. With days, it shows
 * up to six daily prompts, each as a text looked up through LivingIndexDialog plus a label of
 * tomorrow or the weekday. getItemCount, onBindViewHolder and onCreateViewHolder each check tiles
 * first, so a non-null tiles list selects tile mode.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miredor.weather.R;

import com.miredor.weather.LivingIndexDialog;
import com.miredor.weather.entities.DragItemCallback;
import com.miredor.weather.entities.OnStartDragListener;
import com.miredor.weather.entities.WeatherTile;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.StringUtils;

import dates.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LivingIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragItemCallback.OnItemMoveListener {
	/**
	 * LivingManagerActivity's handlers: drag a kept tile, add a tile back, remove a kept tile.
	 */
	public interface OnItemActionListener extends OnStartDragListener {
		/**
		 * pos is the adapter position of the tapped tile.
		 */
		void onSubscribe(int pos);

		void onUnsubscribe(int pos);
	}

 	private Context context;
	private LayoutInflater inflater;
	/**
	 * The adapter's own copy of the days, filled by the second constructor.
	 */
	private List<WeatherInfo2.DatePrompt> days = new ArrayList<WeatherInfo2.DatePrompt>();
	/**
	 * Parses each day's date text in onBindViewHolder.
	 */
	SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The tiles of LivingManagerActivity: the caller's own list, so moves and taps change it.
	 */
	private List<WeatherTile> tiles;
	private OnItemActionListener actionListener;

	public LivingIndexAdapter(Context context, List<WeatherTile> tiles, OnItemActionListener actionListener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.tiles = tiles;
		this.actionListener = actionListener;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Removing and then inserting shifts the tiles in between; for example, moving from 0 to 2
		// on [A,B,C] gives [B,C,A].
		tiles.add(toPosition, tiles.remove(fromPosition));
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * Copies the given days, so later changes to the caller's list do not reach the adapter; null
	 * gives an empty list. tiles stays null here, which selects day mode.
	 */
	public LivingIndexAdapter(Context context,List<WeatherInfo2.DatePrompt> days) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		this.days.clear();
		if (days != null) {
			this.days.addAll(days);
		}
	}

	@Override
	public int getItemCount() {
		if (tiles != null) {
			return tiles.size();
		}
		if (days == null) {
			return 0;
		} else {
			// Caps the day list at six rows; ten days still show six.
			if (this.days.size() > 6) {
				return 6;
			} else {
				return this.days.size();
			}

		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (tiles != null) {
			WeatherTile tile = tiles.get(position);
			TileViewHolder tileHolder = (TileViewHolder) holder;
			tileHolder.titleText.setText(tile.title);
			// A kept tile offers removal, any other tile offers adding.
			tileHolder.actionText.setText(tile.used ? R.string.living_remove : R.string.living_add);
			// An empty icon clears Glide's request for the view first, so a recycled row does not
			// later receive an old image, then shows the default sun.
			if (!StringUtils.isEmpty(tile.icon)) {
				Glide.with(context).load(tile.icon).into(tileHolder.icon);
			} else {
				Glide.with(context).clear(tileHolder.icon);
				tileHolder.icon.setImageResource(R.drawable.ic_living_sun);
			}
			return;
		}
		IndexViewHolder iholder = (IndexViewHolder) holder;
		holder.itemView.setTag(position);
		final WeatherInfo2.DatePrompt day = days.get(position);
		final String code = day.getPrompt();
		String codeTxt;
		// Prompts of two or more characters without a text of their own are shown as their first
		// two characters with two spaces between, e.g. "49" becomes "4  9", before the text lookup.
		// Any further characters are dropped.
		if (StringUtils.isEmpty(code)) {
			codeTxt = code;
		} else if (!LivingIndexDialog.getCodeText(context, code).equals(code) || code.length() <= 1) {
			codeTxt = code;
		} else {
			codeTxt = code.charAt(0) + "  " + code.charAt(1);
		}
		iholder.titleText.setText(LivingIndexDialog.getCodeText(context, codeTxt));
		// A date that fails to parse leaves dt null, and the row shows an empty week label.
		Date dt = null;
		try {
			dt = dateFormat.parse((day.getDate()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dt == null) {
			iholder.weekText.setText("");
			return;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(dt);
		Calendar now = Calendar.getInstance();
		// A distance of one day from now shows "tomorrow"; any other distance, today included,
		// shows the weekday name.
		int d= DateUtils.daysBetween(now, c);
		if (d == 1) {
			iholder.weekText.setText(context.getResources().getString(com.miredor.weather.R.string.tomorrow));
		} else {
			iholder.weekText.setText(WeatherTimeUtils.getWeekName(context, c.get(Calendar.DAY_OF_WEEK)));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (tiles != null) {
			return new TileViewHolder(inflater.inflate(R.layout.living_tile_item, parent, false));
		}
		View view = inflater.inflate(com.miredor.weather.R.layout.living_index_item, parent, false);
		// IndexViewHolder's constructor unboxes this tag, so it must be set before the holder is
		// built; onBindViewHolder later replaces it with the position.
		view.setTag(viewType);
		IndexViewHolder holder = new IndexViewHolder(view);
		return holder;
	}

	class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
 		TextView titleText;
		TextView weekText;

		public IndexViewHolder(View itemView) {
			super(itemView);
			final int type = (Integer) itemView.getTag();
			titleText = itemView.findViewById(R.id.title);
			weekText = itemView.findViewById(com.miredor.weather.R.id.week);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
 		}
	}

	class TileViewHolder extends RecyclerView.ViewHolder {
		TextView titleText;
		TextView actionText;
		ImageView icon;

		TileViewHolder(View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.title);
			actionText = itemView.findViewById(R.id.action);
			icon = itemView.findViewById(R.id.icon);
			// A tap on the action moves the tile between the kept and the other list; a long
			// press on a kept tile starts dragging it.
			actionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NO_POSITION occurs while an adapter update is pending, and such taps are
					// ignored.
					int pos = getAdapterPosition();
					if (pos == RecyclerView.NO_POSITION) {
						return;
					}
					if (tiles.get(pos).used) {
						actionListener.onUnsubscribe(pos);
					} else {
						actionListener.onSubscribe(pos);
					}
				}
			});
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = getAdapterPosition();
					// Only kept tiles start a drag; returning true consumes the long press either
					// way.
					if (pos != RecyclerView.NO_POSITION && tiles.get(pos).used) {
						actionListener.onStartDrag(TileViewHolder.this);
					}
					return true;
				}
			});
		}
	}

}
