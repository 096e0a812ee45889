/*
 * Manages the saved cities: a reorderable RecyclerView, an edit mode entered from the edit button
 * or from the adapter's drag request, and an add button that opens WeatherAddCity. onCreate checks
 * the cached location map for any city and passes that flag to both the adapter and the
 * ItemTouchCallback. When edit mode ends after an order change, the adapter saves the order and a
 * sequence broadcast is sent. A city returned from WeatherAddCity is loaded by CityLoadTask behind
 * a progress dialog, after which the list refreshes and an update broadcast goes out. Tapping a
 * city returns its position with RESULT_OK.
 */
package com.miredor.weather;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.miredor.weather.adapter.CityManageAdapter;
import com.miredor.weather.entities.CityLoadTask;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.DragStarter;
import com.miredor.weather.entities.ItemTouchCallback;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;

import java.util.Map;

public class CityManagerActivity extends BaseActivity implements DragStarter, View.OnClickListener {
    private RecyclerView recyclerView;
    private CityManageAdapter adapter;
    /**
     * Mirrors the adapter's edit mode; every place that changes one changes the other.
     */
    private boolean editMode = false; //编辑模式
    /**
     * Set from onSequenceChanged and cleared by the finish button, so the order is saved and
     * broadcast only when the adapter reported a change.
     */
    boolean hasPendingDeletion = false;//城市顺序有改动时设为true
    @BindView(R.id.finishBt)
    TextView finishBt;
    @BindView(R.id.editLayout)
    RelativeLayout editLayout;
    @BindView(R.id.addLayout)
    RelativeLayout addLayout;
    /**
     * Created in onCreate from ItemTouchCallback; startDrag forwards drag requests to it.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Every finish path gets the slide animation, including onItemClicked, which also sets one
     * itself.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);//跳转动画
    }

    boolean hasCities = false; //当前是否有城市
    ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1, from the add button, and 3 are handled only with result code 2; data is then
        // read directly, so it has to be non-null.
        if (requestCode == 1 || requestCode == 3) {
            if(resultCode == 2){
                String cityName = data.getStringExtra("city");
                String cityCode = data.getStringExtra("cityid");
                boolean isLocation = data.getBooleanExtra("isLocation", false);
                // Cancelable by the user; both load callbacks dismiss it only while it is showing,
                // and onDestroy dismisses it as well.
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.adding_city_text), true, true);
                CityLoadTask task = new CityLoadTask(this, false, new CityLoadTask.LoadResultListener() {
                    @Override
                    public void onLoaded(Boolean isLocationChanged, WeatherInfo2 cityWeatherInfo) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        // A null result ends here, with nothing refreshed or broadcast.
                        if(cityWeatherInfo == null) return;

                        if(adapter != null){
                            adapter.refresh(CityManagerActivity.this);
                        }

                        String cityId = cityWeatherInfo.getCityId();

                        // One Intent is sent three times: first with no component, then to
                        // WidgetReceiver, then to WeatherReceiver, by changing its component
                        // between sends.
                        Intent intent = new Intent("com.miredor.weather.action.weather.update");
                        intent.putExtra("cityid", cityId);  //发送天气更新广播
                        CityManagerActivity.this.sendBroadcast(intent);

                        intent.setComponent(new ComponentName(CityManagerActivity.this, "com.miredor.weather.receiver.WidgetReceiver"));
                        CityManagerActivity.this.sendBroadcast(intent);

                        intent.setComponent(new ComponentName(CityManagerActivity.this, "com.miredor.weather.receiver.WeatherReceiver"));
                        CityManagerActivity.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onFailed(Integer reason) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                });
                task.load(cityName, "", cityCode, isLocation);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.handleBackPressed(this);
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.backTv) {
            finish();//返回键
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color",R.color.main_bg_color));
        setContentView(R.layout.activity_city_manage_future);
        ButterKnife.bind(this);
        //判断是否有城市
        Map<String, WeatherInfo2> cacheMap = CityWeatherManager.loadLocationMap(this);
        // A null map and an empty map both mean there are no cities.
        if (cacheMap == null || cacheMap.size() == 0) {
            hasCities = false;
        } else {
            hasCities = true;
        }
        adapter = new CityManageAdapter(this, this, hasCities);
        recyclerView = findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Gets the same hasCities flag the adapter received.
        ItemTouchCallback callback = new ItemTouchCallback(adapter, hasCities);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.setListener(new CityManageAdapter.CityActionListener() {
            @Override
            public boolean canStartDrag(int rank) {
                // Makes the same view changes as the edit button; the method returns false whether
                // or not edit mode was just entered.
                if(!editMode){
                    editLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);
                    finishBt.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                    editMode = true;
                }
                return false;
            }
            
            @Override
            public void onItemClicked(String stationCode, int position) {
                Intent i = new Intent();
                // The tapped position goes back to the caller under the key position.
                i.putExtra("position", position);
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }

            @Override
            public boolean onSequenceChanged(boolean hasSequenceChanged) {
                // Overwrites rather than accumulates, so the adapter's latest report decides
                // whether the order is saved.
                hasPendingDeletion = hasSequenceChanged;
                return false;
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                finishBt.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);  //进入编辑模式
                editMode = true;
            }
        });

        finishBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.VISIBLE);
                finishBt.setVisibility(View.GONE);
                adapter.setEditMode(false);  //结束编辑模式
                editMode = false;
                // The order is saved first, then announced twice: explicitly to WidgetReceiver and
                // as an implicit broadcast.
                if(hasPendingDeletion){
                    hasPendingDeletion = false;
                    adapter.saveOrder();
                    Intent intent = new Intent("com.miredor.weather.action.delete.sequence");
                    intent.setComponent(new ComponentName(CityManagerActivity.this, "com.miredor.weather.receiver.WidgetReceiver"));
                    sendBroadcast(intent);
                    sendBroadcast(new Intent("com.miredor.weather.action.delete.sequence"));
                    StatService.onEvent(CityManagerActivity.this, "NavigationMenu", "编辑", 1);
                }
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                StatService.onEvent(CityManagerActivity.this, "添加城市", "添加城市");
                Intent addIntent = new Intent(CityManagerActivity.this,
                        WeatherAddCity.class);
                // Request code 1 routes the picked city back through onActivityResult.
                startActivityForResult(addIntent, 1);
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        });
        
        TextView backBtn = findViewById(R.id.backTv);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing is not left behind the destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // DragStarter callback; hands the view holder to itemTouchHelper to begin the drag.
        itemTouchHelper.startDrag(viewHolder);
    }
}
