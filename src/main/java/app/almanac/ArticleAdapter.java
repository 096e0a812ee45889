/*
 * Feeds a RecyclerView with NewsItem rows, each showing title, description, date and an image
 * loaded through Glide. Ids of tapped articles are kept as one comma-joined string: it is read
 * from HoroscopeStore when the adapter is built and written back on every tap, and bindItem draws
 * rows already tapped in dimmed colors. A tap also opens WebViewActivity on the article's URL.
 * Each row view's tag first carries the view type for the holder constructor, then the bound
 * position.
 */
package app.almanac;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.bumptech.glide.Glide;
import com.miredor.weather.WebViewActivity;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.RoundImageView;

import app.weather.NewsItem;

import store.HoroscopeStore;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder>{
    private List<NewsItem> items;
    Context context;
    private ItemClickListener listener;
    /**
     * Comma-joined ids of tapped articles; starts as the stored value and grows by one id per tap.
     */
    String clickedIds = "";
    HoroscopeStore store;

    /**
     * A null list is replaced by an empty one, so getItemCount works on no data.
     */
    public ArticleAdapter(Context ctx, List<NewsItem> list) {
        context = ctx;
        items = list;
        if (items == null) {
            items = new ArrayList<>();
        }
        store = new HoroscopeStore(context);
        clickedIds = store.getClickedIds();
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        // The position tag is what the holder's onClick reads to find its row.
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    private void bindItem(final ArticleViewHolder holder, int position) {
        final NewsItem news = items.get(position);
        holder.titleView.setText(news.getTitle());
        holder.subtitleView.setText(news.getDescription());
        holder.infoView.setText(news.getDate());
        Glide.with(context).load(news.getImageUrl()).into(holder.imageView);
        // A trailing comma is added before the lookup; with the string ",7" the call receives
        // ",7,". Rows that hasListId reports present take the dimmed branch below.
        if (StringUtils.isEmpty(clickedIds) || !StringUtils.hasListId(clickedIds + ",", news.getArticleId())){
            holder.titleView.setTextColor(Color.parseColor("#383838"));
            holder.subtitleView.setTextColor(Color.parseColor("#8e8e8e"));
            holder.infoView.setTextColor(Color.parseColor("#a0a0a0"));
        } else {
            // The same grey with 0x40 alpha in the ARGB form Color.parseColor accepts, so read
            // articles look faded.
            holder.titleView.setTextColor(Color.parseColor("#40383838"));
            holder.subtitleView.setTextColor(Color.parseColor("#40383838"));
            holder.infoView.setTextColor(Color.parseColor("#40383838"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dimming here updates the tapped row at once, without waiting for a rebind.
                holder.titleView.setTextColor(Color.parseColor("#40383838"));
                holder.subtitleView.setTextColor(Color.parseColor("#40383838"));
                holder.infoView.setTextColor(Color.parseColor("#40383838"));
                // Each id is prefixed with a comma, so from an empty string the first tap gives
                // ",id"; a repeat tap on the same article appends it again.
                clickedIds = clickedIds + "," + news.getArticleId();
                store.saveClickedIds(clickedIds);
                // Starts WebViewActivity from the adapter's Context, passing the article URL and a
                // title color as string extras.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", news.getUrl());
                intent.putExtra("titleColor", "#9b5cf9");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = null;

        view = inflater.inflate(2131427567, parent, false);

        // The view type must be in the tag before the holder is built, because the constructor
        // casts that tag to Integer.
        view.setTag(viewType);
        return new ArticleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * item 监听
     */
    public interface ItemClickListener {
        /**
         * item 点击事件
         */
        void onItemClick(int position);
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView titleView;
        public TextView subtitleView;
        public TextView infoView;
        public RoundImageView imageView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            int viewType = (Integer) itemView.getTag();
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            infoView = itemView.findViewById(R.id.info);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position tag set in onBindViewHolder; the size check skips positions no
            // longer in the list.
            int pos = (Integer) v.getTag();
            if (listener != null && items.size() > pos) {
                listener.onItemClick(pos);
            }
        }
    }
}
