/*
 * Shows saved cities as RecyclerView rows, each with an id, two name fields, an AQI number and a
 * coloured level label. The constructor keeps the given list, or an empty one when it is null.
 * onCreateViewHolder inflates one row layout and tags it with the view type, then onBindViewHolder
 * fills the row at a position from that list. Even rows get a skinned rounded background and odd
 * rows a transparent one, giving alternating stripes.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.entities.SavedCity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AqiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<SavedCity> items=new ArrayList<>();

    public AqiListAdapter(Context context, List<SavedCity> items, int resource) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.items=items;
        
        if(this.items==null){
        	this.items=new ArrayList<>();
        }
    }

    class AqiViewHolder extends RecyclerView.ViewHolder {
        TextView idText;
        TextView cityText;
        TextView provinceText;
        TextView valueText;
        TextView levelText;

        public AqiViewHolder(View view) {
            super(view);
            // The tag must already hold an Integer, because this unboxing cast depends on it;
            // onCreateViewHolder sets it to the view type before building the holder.
            int index = (Integer) view.getTag();
            idText = view.findViewById(R.id.idText);
            cityText = view.findViewById(R.id.cityText);
            provinceText = view.findViewById(R.id.provinceText);
            valueText = view.findViewById(R.id.valueText);
            levelText = view.findViewById(R.id.levelName);
        }
    }
    
    @Override
    public int getItemCount() {
        if(items==null){
        	return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AqiListAdapter.AqiViewHolder viewHolder=(AqiListAdapter.AqiViewHolder)holder;
        // At each bind the tag is overwritten with the adapter position, replacing the view type
        // stored at creation.
        holder.itemView.setTag(position);

        // An out-of-range position or a null entry leaves the recycled row showing whatever it
        // last displayed, because nothing is cleared here.
        if(items!=null && items.size()>position) {
            SavedCity city = items.get(position);

            if (city != null) {
                viewHolder.idText.setText(city.id + "");
                viewHolder.cityText.setText(city.province);
                viewHolder.provinceText.setText(city.name);
                // The number shown comes from the city's version field. A negative value still
                // shows the number, but the else branch blanks the label and clears its
                // background.
                int aqi=city.version;

                viewHolder.valueText.setText(String.valueOf(aqi));
                if(aqi>=0) {
                    String levelName = WeatherDisplayUtils.getAqiDescription(context, aqi);
                    // String.replace removes every occurrence of 污染, so the label shows the
                    // shorter text; a null or empty description is passed through unchanged.
                    if(!StringUtils.isEmptyOrNull(levelName) && levelName.contains("污染")) {
                        levelName = levelName.replace("污染", "");
                    }
                    viewHolder.levelText.setText(levelName);
                    viewHolder.levelText.setBackgroundResource(WeatherDisplayUtils.getAqiIcon(aqi));
                }else{
                    viewHolder.levelText.setText("");
                    viewHolder.levelText.setBackgroundColor(0);
                }

                // Even positions (0, 2, 4…) get the drawable that the skin looks up by name, with
                // a fallback resource id. Odd positions are made transparent, which also resets a
                // recycled row that last showed an even position.
                if(position %2 == 0) {
                    holder.itemView.setBackground(SkinManager.getInstance().getSkinDrawable("item_bg_shape_corner",2131165557));
                } else {
                    holder.itemView.setBackgroundColor(0);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself. The view type goes into the
        // tag because the holder constructor reads it back.
        View view = inflater.inflate(2131427369, parent, false);
        view.setTag(viewType);
        return new AqiListAdapter.AqiViewHolder(view);
    }
    
}
