/*
 * Shows a list of WeatherCards.Card where position 0 is a header row and each later position is a
 * detail row. getItemViewType returns the position itself, so onCreateViewHolder inflates the
 * header layout only for type 0 and tags the view with that type; the holder constructor reads the
 * tag to decide whether to look up the header-only views. The header row shows headerTitle and
 * headerSubtitle, the card title, its details, and a nested list of the card's extras backed by
 * ExtraInfoAdapter. Detail rows join the card's non-empty details with blank lines.
 * onBindViewHolder replaces the type tag with the position, which onClick passes to a
 * WeatherDetailClickListener.
 */
package app.almanac;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.calendar.view.StretchyTextView;
import com.miredor.weather.utils.StringUtils;

import app.weather.WeatherCards;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailAdapter extends RecyclerView.Adapter<WeatherDetailAdapter.WeatherDetailViewHolder> {

    private List<WeatherCards.Card> items;
    Context context;
    private WeatherDetailClickListener listener;
    String headerTitle;
    String headerSubtitle;

    public WeatherDetailAdapter(Context context, List<WeatherCards.Card> items, String headerTitle, String headerSubtitle) {
        this.context = context;
        this.items = items;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Unlike bindHeader there is no null check on the card, and the holder used here lacks header
     * views, which this method never touches.
     */
    private void bindItem(WeatherDetailViewHolder holder, int position) {
        WeatherCards.Card card = items.get(position);
        holder.titleView.setText(card.getTitle());

        List<String> details = card.getDetails();
        // Null details return after the title is set, leaving the content view with whatever text
        // it held before.
        if (details == null) {
            return;
        }

        // Empty entries are skipped, and every kept entry other than index 0 is prefixed with a
        // blank line. For ["a", "", "b"]: i=0 appends "a", i=1 is skipped, and i=2 (last, not 0)
        // appends "\n\nb", giving "a\n\nb".
        int maxLen = details.size();
        StringBuilder detailBuilder = new StringBuilder();
        String textStr;
        for (int i=0; i<maxLen; i++) {
            textStr = details.get(i);
            if (StringUtils.isEmpty(textStr)) {
                continue;
            }

            // The pattern matches a carriage return or a run of line feeds, so after trimming,
            // every CR and LF inside an entry is removed; the empty matches replace nothing.
            textStr = textStr.trim().replaceAll("\r|\n*", "");

            if (i == maxLen-1) { // 如果是最后一条
                detailBuilder.append(i == 0 ? textStr : "\n\n" + textStr);

            } else { // 非最后一条，分隔显示
                if (i == 0) { // 第一条
                    detailBuilder.append(textStr);
                } else { // > 1
                    detailBuilder.append("\n\n" + textStr);
                }
            }
        }

        holder.contentView.setContent(detailBuilder.toString());
        holder.contentView.setContentTextSize(15f);
        // The same 15f size and opaque white color are applied in bindHeader, so both row kinds
        // render content alike.
        holder.contentView.setContentTextColor(Color.parseColor("#ffffff"));


    }

    private void bindHeader(WeatherDetailViewHolder holder, int position) {
        WeatherCards.Card card = items.get(position);
        if (card == null) {
            return;
        }

        holder.titleView.setText(card.getTitle());
        holder.headerTitleView.setText(headerTitle);
        holder.headerSubtitleView.setText(headerSubtitle);

        // detail
        List<String> details = card.getDetails();
        if (details != null && details.size() > 0) {
            StringBuilder detailBuilder = new StringBuilder();
            for (String detail : details) {
                // Each detail is wrapped in line feeds, so ["a", "b"] becomes "\na\n\nb\n":
                // entries are separated by a blank line, with a leading and a trailing break.
                detailBuilder.append("\n" + detail + "\n");
            }
            holder.contentView.setContent(detailBuilder.toString());
            holder.contentView.setContentTextSize(15f);
            holder.contentView.setContentTextColor(Color.parseColor("#ffffff"));
            holder.detailContainer.setVisibility(View.VISIBLE);
        } else {
            holder.detailContainer.setVisibility(View.GONE);
        }

        // extras
        if (card.getExtras() != null && card.getExtras().size() > 0) {
            // A new ExtraInfoAdapter and LinearLayoutManager are attached on every bind of the
            // header, replacing any set by an earlier bind.
            ExtraInfoAdapter mAdapter = new ExtraInfoAdapter(context, card.getExtras());

            holder.detailList.setHasFixedSize(true);
            holder.detailList.setLayoutManager(new LinearLayoutManager(context));
            holder.detailList.setAdapter(mAdapter);

            holder.detailList.setVisibility(View.VISIBLE);

        } else {
            holder.detailList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(WeatherDetailViewHolder holder, int position) {
        holder.itemView.setTag(position);

        // Because the view type equals the position, the holder at position 0 was always built
        // from the header layout and has its header views.
        if (position == 0) {
            bindHeader(holder, position);
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public WeatherDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        // Every nonzero type inflates the grid layout; since each position has its own type,
        // recycled holders are only reused at the same position.
        if (viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_weather_header_row, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_weather_gridview, viewGroup, false);
        }

        v.setTag(viewType);
        return new WeatherDetailViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Changes only what bindHeader sets on its next run; the visible header is not rebound here.
     */
    public void setHeader(String headerTitle, String headerSubtitle) {
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
    }

    public class WeatherDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        StretchyTextView contentView;

        public TextView headerTitleView;
        public TextView headerSubtitleView;
        RecyclerView detailList;
        FrameLayout detailContainer;

        public WeatherDetailViewHolder(View view) {
            super(view);
            // The tag still holds the view type at this point; for nonzero types headerTitleView,
            // headerSubtitleView, detailList and detailContainer stay null.
            int type = (Integer) view.getTag();
            if (type == 0) { // header
                headerTitleView = view.findViewById(R.id.content);
                headerSubtitleView = view.findViewById(R.id.desc);

                detailList = view.findViewById(2131297040);
                detailContainer = view.findViewById(R.id.fl_holder);

            }


            titleView = view.findViewById(R.id.title);
            contentView = view.findViewById(R.id.ll_container);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // After binding, the tag holds the position rather than the view type, so the listener
            // receives the row's position.
            final int dayIndex = (Integer) v.getTag();
            if (listener != null && items.size() > dayIndex) {
                listener.onItemClick(dayIndex);
            }
        }
    }

    /**
     * Receives the adapter position of the clicked card row, as stored in the row's tag.
     */
    public interface WeatherDetailClickListener {
        void onItemClick(int dayIndex);
    }
}
