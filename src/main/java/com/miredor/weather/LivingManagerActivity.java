/*
 * Lets the user pick and order the life indexes passed in the todaySuggests extra. setupLists
 * merges that list with the order saved as JSON in WeatherPrefs and splits the tiles into a
 * draggable subscribed grid and an unsubscribed grid. onSubscribe and onUnsubscribe move tiles
 * between the two lists and refresh both adapters. saveIndexes writes both lists back as one JSON
 * array, broadcasts an update action and leaves the screen, but refuses while fewer than three
 * tiles are subscribed.
 */
package com.miredor.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.weather.adapter.LivingIndexAdapter;
import com.miredor.weather.entities.DragItemCallback;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherTile;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.prefs.WeatherPrefs;

public class LivingManagerActivity extends BaseActivity implements LivingIndexAdapter.OnItemActionListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.unsub_recycler_view)
    RecyclerView unSubRecyclerView;

    @BindView(R.id.unsubhead_title)
    RelativeLayout unsubheadTitle;

    LivingIndexAdapter subscribedAdapter, unsubscribedAdapter;
    WeatherPrefs indexStore;
    /**
     * These are the lists the two adapters display, so they are changed in place and then followed
     * by notifyDataSetChanged.
     */
    List<WeatherTile> subscribed = new ArrayList<>();
    List<WeatherTile> unsubscribed = new ArrayList<>();
    /**
     * setupLists edits this in place: each index matched to a saved tile is removed, and the
     * indexes that remain become new subscribed tiles.
     */
    ArrayList<WeatherInfo.LifeIndex> suggestions;
    List<WeatherTile> pending = new ArrayList<>();

    ItemTouchHelper touchHelper;

    /**
     * With no suggestions it returns right after creating indexStore, before any adapter or touch
     * helper is set up.
     */
    private void setupLists() {
        indexStore = new WeatherPrefs(this);
        if (suggestions == null || suggestions.size() == 0) {
            return;
        }
        List<WeatherTile> sorted = new ArrayList<>();
        pending.clear();
        // The saved order is a JSON list of tiles; a null or empty string skips straight to
        // building tiles from the suggestions.
        String gettips = indexStore.getLivingOrderData();
        if (!StringUtils.isEmptyOrNull(gettips)) {

            Type type = new TypeToken<List<WeatherTile>>() {
            }.getType();

            List<WeatherTile> items = new Gson().fromJson(gettips, type);
            for (int i = 0; i < items.size(); i++) {

                WeatherTile item = items.get(i);

                for (WeatherInfo.LifeIndex index : suggestions) {
                    // A saved tile matches the first index whose name contains the tile's title
                    // with "指数" removed. For example, the saved title "A指数" becomes "A" and
                    // matches an index named "A指数".
                    if (index.getName() == null || !index.getName().contains(item.title.replace("指数", ""))) {
                        continue;
                    }
                    // Name and icon come from the current index, so a saved tile contributes only
                    // its position and its used flag.
                    item.title = index.getName();
                    item.icon = index.getIcon();
                    if (item.used) {
                        sorted.add(item);
                    } else {
                        unsubscribed.add(item);
                    }
                    // The removal inside the for-each is followed at once by break, so iteration
                    // never continues over the changed list, and the matched index is not turned
                    // into a new tile below.
                    suggestions.remove(index);
                    break;
                }
            }
        }

        // Indexes with no saved tile come first, each marked used.
        subscribed.clear();
        if (suggestions != null && suggestions.size() > 0) {
            for (int i = 0; i < suggestions.size(); i++) {
                WeatherInfo.LifeIndex item = suggestions.get(i);
                WeatherTile tile = new WeatherTile();
                tile.title = item.getName();
                tile.icon = item.getIcon();
                tile.used = true;
                subscribed.add(tile);
            }
        }

        // Saved subscribed tiles follow the new ones in their saved order. For example, new
        // indexes A and B with saved order C, D give A, B, C, D.
        if (sorted.size() > 0) {
            subscribed.addAll(sorted);
        }

        subscribedAdapter = new LivingIndexAdapter(this, subscribed,this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(subscribedAdapter);
        // The drag callback gets the same subscribed list that the adapter shows.
        touchHelper = new ItemTouchHelper(new DragItemCallback(subscribedAdapter, subscribed));
        touchHelper.attachToRecyclerView(recyclerView);

        unsubscribedAdapter = new LivingIndexAdapter(this, unsubscribed,this);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        unSubRecyclerView.setLayoutManager(gridLayoutManager2);
        unSubRecyclerView.setNestedScrollingEnabled(false);
        unSubRecyclerView.setHasFixedSize(true);
        unSubRecyclerView.setAdapter(unsubscribedAdapter);

        // The unsubscribed header and grid show only when there is at least one unsubscribed tile.
        if (unsubscribed!=null && unsubscribed.size()>0) {
            unsubheadTitle.setVisibility(View.VISIBLE);
            unSubRecyclerView.setVisibility(View.VISIBLE);
        }else {
            unsubheadTitle.setVisibility(View.GONE);
            unSubRecyclerView.setVisibility(View.GONE);
        }
    }


    private void saveIndexes() {
        // With fewer than three subscribed tiles it shows a toast and returns, so nothing is saved
        // and the screen stays open.
        if (subscribed == null || subscribed.size() < 3) {
            Toast.makeText(this, "至少保留3个生活指数", Toast.LENGTH_LONG).show();
            return;
        }
        // Subscribed tiles are written first, then unsubscribed ones; on the next load, the used
        // flag, not the position, decides which group each tile joins.
        List<WeatherTile> data = new ArrayList<>();
        for (int i = 0; i < subscribed.size(); i++) {
            data.add(subscribed.get(i));
        }

        if (unsubscribed != null && unsubscribed.size() > 0) {
            for (int j = 0; j < unsubscribed.size(); j++) {
                data.add(unsubscribed.get(j));
            }
        }

        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(data);
        indexStore.setLivingOrderData(json);
        // Sent only after the JSON has been stored, so anything reacting to this action reads the
        // new order.
        Intent intent = new Intent("com.miredor.weather.update.living");
        sendBroadcast(intent);
        onBackPressed();
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Listener callback that starts a drag on the given holder through the touch helper
        // attached to the subscribed grid.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onSubscribe(int pos) {
        // An out-of-range position is ignored. The moved tile goes to the end of the subscribed
        // list, and the unsubscribed section is hidden once it is empty.
        if (unsubscribed.size() > pos) {
            WeatherTile tile = unsubscribed.remove(pos);
            tile.used = true;
            subscribed.add(tile);
            subscribedAdapter.notifyDataSetChanged();
            unsubscribedAdapter.notifyDataSetChanged();

            if (unsubscribed != null && unsubscribed.size() == 0) {
                unsubheadTitle.setVisibility(View.GONE);
                unSubRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUnsubscribe(int pos) {
        // Moves the tile to the end of the unsubscribed list and shows that section; the
        // three-tile minimum is checked only on save, not here.
        if (subscribed.size() > pos) {
            WeatherTile tile = subscribed.remove(pos);
            tile.used = false;
            unsubscribed.add(tile);
            unsubscribedAdapter.notifyDataSetChanged();
            subscribedAdapter.notifyDataSetChanged();

            if (unsubscribed != null && unsubscribed.size() > 0) {
                unsubheadTitle.setVisibility(View.VISIBLE);
                unSubRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.back_button, R.id.menu_save})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_save) {
            saveIndexes();
        } else if (id == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", 2131034247));
        setContentView(2131427443);
        // Binding must happen before setupLists, which uses the bound recycler views and header.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // Requires the intent to carry extras holding a todaySuggests list; setupLists then edits
        // this list in place.
        suggestions = (ArrayList<WeatherInfo.LifeIndex>) extras.getSerializable("todaySuggests");
        setupLists();
    }
}
