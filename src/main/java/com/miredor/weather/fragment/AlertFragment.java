/*
 * Shows one weather alert passed in through the fragment arguments. newInstance stores the alert
 * in a Bundle, onCreateView inflates the layout and binds the view fields through ButterKnife, and
 * onActivityCreated reads the alert back and fills in the views. The fragment lifecycle calls
 * onCreateView before onActivityCreated, which is the order the code needs. The header gets its
 * icon, background, badge, name and description. The tip area gets up to three icon and text
 * pairs, chosen by substring tests on the alert type.
 */
package com.miredor.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.skin.SkinFragment;

public class AlertFragment extends SkinFragment {
    /**
     * Each id here must match the id given for the same field in AlertFragment_ViewBinding.
     * tipText2 uses R.id.text2 in both places.
     */
    @BindView(2131296321)
    RelativeLayout alertBg;
    @BindView(2131296317)
    ImageView alertIcon;
    @BindView(2131296329)
    TextView alertName;
    @BindView(2131296328)
    TextView alertLine;
    @BindView(2131296316)
    TextView alertDesc;
    /**
     * Tip slots come in icon and text pairs numbered 1 to 3. updateTipViews shows or hides only
     * the icons.
     */
    @BindView(2131297254)
    ImageView tipIcon1;
    @BindView(2131297226)
    TextView tipText1;
    @BindView(2131297255)
    ImageView tipIcon2;
    @BindView(R.id.text2)
    TextView tipText2;
    @BindView(2131297256)
    ImageView tipIcon3;
    @BindView(2131297228)
    TextView tipText3;
    /**
     * The inflated layout from onCreateView, which is also the view ButterKnife binds against.
     */
    View rootView;
    /**
     * Null until onActivityCreated reads the arguments. Both update methods dereference it without
     * a check, so they run only after the null return there.
     */
    private WeatherInfo2.WeatherAlert alertInfo;

    private void updateAlertViews(){
        // The three backgrounds come from WeatherIconUtils, each looked up from the whole alert
        // object.
        alertIcon.setBackgroundResource(WeatherIconUtils.getWeatherIconRes(alertInfo));
        alertBg.setBackgroundResource(WeatherIconUtils.getWeatherBackgroundRes(alertInfo));
        alertLine.setBackgroundResource(WeatherIconUtils.getWarningBadgeRes(alertInfo));
        // The string concatenation turns a name X into "X预警", and a null name into "null预警".
        alertName.setText(alertInfo.getName()+"预警");
        alertDesc.setText(StringUtils.formatText(alertInfo.getContent()));
    }

    // Shows up to three safety tips chosen by the alert type
    private void updateTipViews(){
        // All three icons are reset to gone first, so each branch below shows exactly the slots it
        // fills and leaves the rest hidden.
        tipIcon1.setVisibility(View.GONE);
        tipIcon2.setVisibility(View.GONE);
        tipIcon3.setVisibility(View.GONE);
        // getType() must not be null, since contains() is called on it. Branches are tried top to
        // bottom and the first key found in the type wins. A type holding several keys gets the
        // earlier branch's tips (the "大风" branch skips "雷雨大风"), so reordering branches changes what such types show.
        if(alertInfo.getType().contains("台风")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("away_from_the_billboard_icon", 2131165350));
            tipText1.setText("远离广告牌");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("far_from_the_trees_icon", 2131165428));
            tipText2.setText("远离树木");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("driving_with_caution_icon", 2131165421));
            tipText3.setText("小心驾驶");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("暴雨")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("away_from_the_billboard_icon", 2131165350));
            tipText1.setText("远离广告牌");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("far_from_the_trees_icon", 2131165428));
            tipText2.setText("远离树木");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("parachute_icon", 2131165698));
            tipText3.setText("带伞");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("寒潮")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("cold_icon", 2131165394));
            tipText1.setText("御寒");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText2.setText("防护");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().equals("持续低温")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("cold_icon", 2131165394));
            tipText1.setText("御寒");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText2.setText("防护");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("multi_movement_icon", 2131165669));
            tipText3.setText("多运动");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("大风") && !alertInfo.getType().contains("雷雨大风")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("away_from_the_billboard_icon", 2131165350));
            tipText1.setText("远离广告牌");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("far_from_the_trees_icon", 2131165428));
            tipText2.setText("远离树木");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("reinforce_doors_icon", 2131165800));
            tipText3.setText("加固门窗");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("沙尘暴")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("close_the_window_icon", 2131165388));
            tipText1.setText("关窗");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("indoor_icon", 2131165540));
            tipText2.setText("呆室内");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText3.setText("防护");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("高温")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("summer_heat_icin", 2131165902));
            tipText1.setText("降暑");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("sunscreen_icon", 2131165905));
            tipText2.setText("防晒");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("replenish_water_icon", 2131165801));
            tipText3.setText("补充水分");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("干旱")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("summer_heat_icin", 2131165902));
            tipText1.setText("降暑");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("sunscreen_icon", 2131165905));
            tipText2.setText("防晒");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("replenish_water_icon", 2131165801));
            tipText3.setText("补充水分");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("雷电")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("far_from_the_trees_icon", 2131165428));
            tipText1.setText("远离树木");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("power_off_icon", 2131165741));
            tipText3.setText("关闭电源");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText2.setText("防护");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("雷雨大风")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("away_from_the_billboard_icon", 2131165350));
            tipText1.setText("远离广告牌");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("far_from_the_trees_icon", 2131165428));
            tipText2.setText("远离树木");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("parachute_icon", 2131165698));
            tipText3.setText("带伞");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("冰雹")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("cold_icon", 2131165394));
            tipText1.setText("御寒");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText2.setText("防护");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("霜冻")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("cold_icon", 2131165394));
            tipText1.setText("御寒");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText2.setText("防护");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("大雾")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("driving_with_caution_icon", 2131165421));
            tipText1.setText("小心驾驶");
            tipIcon1.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("霾")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("close_the_window_icon", 2131165388));
            tipText1.setText("关窗");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("indoor_icon", 2131165540));
            tipText2.setText("呆室内");
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("replenish_water_icon", 2131165801));
            tipText3.setText("补充水分");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("道路结冰")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("landslide_icon", 2131165599));
            tipText1.setText("防滑坡");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("driving_with_caution_icon", 2131165421));
            tipText2.setText("小心驾驶");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("森林火险")){
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("far_from_the_trees_icon", 2131165428));
            tipText1.setText("远离树木");
            tipIcon1.setVisibility(View.VISIBLE);
        }else if(alertInfo.getType().contains("暴雪")){
            tipIcon3.setBackground(SkinManager.getInstance().getDrawable2("driving_with_caution_icon", 2131165421));
            tipText3.setText("小心驾驶");
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("cold_icon", 2131165394));
            tipText1.setText("御寒");
            tipIcon2.setBackground(SkinManager.getInstance().getDrawable2("landslide_icon", 2131165599));
            tipText2.setText("防滑坡");
            tipIcon1.setVisibility(View.VISIBLE);
            tipIcon2.setVisibility(View.VISIBLE);
            tipIcon3.setVisibility(View.VISIBLE);
        }else{
            tipIcon1.setBackground(SkinManager.getInstance().getDrawable2("defend_icon", 2131165406));
            tipText1.setText("防护");
            tipIcon1.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The key "alert" must match the one read back in onActivityCreated. WeatherAlert has to be Serializable for
     * putSerializable to accept it.
     */
    public static AlertFragment newInstance(WeatherInfo2.WeatherAlert alert){
        AlertFragment alertFragment = new AlertFragment();
        Bundle bundle = new Bundle();
        // A null alert is stored as is, and onActivityCreated then reads back null and returns
        // early.
        bundle.putSerializable("alert",alert);
        alertFragment.setArguments(bundle);
        return alertFragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is null for an instance made without newInstance; alertInfo then keeps
        // its current value.
        if(getArguments() != null){
            alertInfo = (WeatherInfo2.WeatherAlert)getArguments().getSerializable("alert");
        }
        // Returning here leaves the bound views with whatever the layout defines.
        if(alertInfo == null){
            return;
        }
        // Both updates use the bound views, so ButterKnife.bind in onCreateView must have run before this
        // point.
        updateTipViews();
        // The two updates touch disjoint sets of views, so their order does not matter.
        updateAlertViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is attached to the container
        // by the framework, not here.
        rootView = LayoutInflater.from(getContext()).inflate(2131427360, container, false);
        // Assigns every @BindView field from rootView through AlertFragment_ViewBinding.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

}
