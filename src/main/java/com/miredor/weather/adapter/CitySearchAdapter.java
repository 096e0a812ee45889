/*
 * Backs a city search list. search() chooses a lookup by name or by pinyin from the characters
 * typed, and on a hit replaces the adapter's list, which getView renders as one text line per
 * city. When a lookup finds nothing, a single reused Toast shows a fixed message and the current
 * list is kept. The list field is inherited from the parent class and starts empty in the
 * constructor.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.weather2.CityDao;

import com.miredor.weather.R;
import com.miredor.weather.entities.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends LabelledListAdapter {

    private Context context;
    private LayoutInflater inflater;


    public CitySearchAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        items=new ArrayList<>();
    }
    
    /**
     * Kept across searches so that repeated misses update and re-show one Toast instead of
     * creating a new one each time.
     */
    private Toast toast;
    /**
	 * 根据搜索的内容查找城市列表
	 */
	private void searchChinese(String text) {
		// 调用查询城市方法，返回查询的城市列表
		CityDao cityDb = new CityDao();
		// A null result and an empty result both count as no match.
		List<ShareInfo> itemList=cityDb.searchByName(context,text);
		if(itemList==null || itemList.size()==0){
			if(toast==null){
				toast=Toast.makeText(context, 2131624264, Toast.LENGTH_SHORT);
			}else{
				toast.setText(2131624264);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			setCities(itemList);
		}
	}
    
    /**
	 * 根据拼音查找城市列表
	 */
	public void search(String text) {
		// 判断搜索的内容是否是中文字符串
		char[] arrays = text.toCharArray();

		boolean hasSearched = false;
		// 如果是中文就直接查询中文城市
		for (char ch : arrays) {
			// Any character outside both a–z and A–Z, such as a digit, a space or a Chinese
			// character, sends the whole text to the name search. Only text made purely of ASCII
			// letters reaches the pinyin search: "bj" goes to pinyin, while "北京" triggers on its
			// first character.
			if (ch > 'z' || ch < 'a') {
				if (ch > 'Z' || ch < 'A') {
					hasSearched = true;
					searchChinese(text);
					break;
				}
			}
		}
		
		// Set only when the name search ran, so the pinyin lookup is skipped; empty text runs no
		// loop iterations and goes to the pinyin search.
		if(hasSearched) {
			return ;
		}

		// 调用查询城市方法，返回查询的城市列表
		CityDao cityDb = new CityDao();
		List<ShareInfo> itemList=cityDb.searchByPinyin(context,text);
		if(itemList==null || itemList.size()==0){
			if(toast==null){
				toast=Toast.makeText(context, 2131624264, Toast.LENGTH_SHORT);
			}else{
				toast.setText(2131624264);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			setCities(itemList);
		}
		
	}
    
    /**
     * Swaps the list reference without calling notifyDataSetChanged. The list must not be null,
     * because getCount calls size() on it.
     */
    public void setCities(List<ShareInfo> list){
        this.items=list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row slot rather than the city.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        //导入布局并赋值给converView
        if(convertView==null){
            // The holder is stored as the tag so that recycled views skip the findViewById
            // lookups.
            convertView=inflater.inflate(2131427544, null);
            holder=new CityViewHolder();
            holder.nameText=convertView.findViewById(R.id.provinceText);
            RelativeLayout layout = convertView.findViewById(R.id.clockItem);
            
            convertView.setTag(holder);
        }else{
            holder=(CityViewHolder)convertView.getTag();
        }
        ShareInfo item=items.get(position);
        // Each row shows the content field and the image-URL field of the ShareInfo, joined by "
        // -  ".
        holder.nameText.setText(item.getContent() + "  -  " + item.getImageUrl());
        return convertView;
    }


    class CityViewHolder {
        TextView nameText;
    }
    
}
