/*
 * Shows moon details for one forecast day of one city. newInstance stores a city key, a location
 * flag and a day index as arguments; onActivityCreated reads them back, fetches the city's weather
 * from WeatherRepository and fills the bound views with the phase, illumination, countdowns to the
 * next full and new moon, distance, azimuth and altitude, rise and set times, a phase drawing and
 * next-day tips. Those views are bound in onCreateView, which the lifecycle runs before
 * onActivityCreated. Tapping the phase row opens a dialog that describes the phase currently shown
 * in moonText.
 */
package com.miredor.weather.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.R;
import com.miredor.weather.calendar.view.CalendarDialog;
import com.miredor.weather.entities.DateFormats;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.DailyWeather;
import com.miredor.weather.entities.WeatherRepository;
import com.miredor.weather.utils.MoonPhaseUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.LunarPhaseView;
import com.miredor.weather.view.VisibilityFragment;

import dates.DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class MoonDetailFragment extends VisibilityFragment {
    @BindView(R.id.moon_text)
    TextView moonText;

    @BindView(R.id.moon_ratio_text)
    TextView moonRatioText;

    @BindView(R.id.moon_time_text)
    TextView moonTimeText;

    @BindView(R.id.moon_set_text)
    TextView moonsetText;

    @BindView(R.id.moon_rise_text)
    TextView moonriseText;

    @BindView(R.id.next_full_moon_text)
    TextView nextFullMoonText;

    @BindView(R.id.next_new_moon_text)
    TextView nextNewMoonText;

    @BindView(R.id.earth_distance_text)
    TextView earthDistanceText;

    @BindView(R.id.azimuth_elevation_text)
    TextView azimuthElevationText;

    @BindView(R.id.lunar_phase_view)
    LunarPhaseView lunarPhaseView;

    @BindView(R.id.moon_rise_next_day_tip)
    TextView moonriseDayTip;

    @BindView(R.id.moon_set_next_day_tip)
    TextView moonsetDayTip;

    /**
     * Inflated once and reused on later onCreateView calls, so a recreated view keeps the same
     * view tree and the text already set on it.
     */
    private View rootView5;
    private WeatherData2 weather;

    /**
     * Two-decimal format shared by the illumination, distance and angle labels; it uses the
     * default locale's symbols, so the decimal separator can differ by device.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    /**
     * Index into the city's forecast list, read from the "pos" argument; it selects which day's
     * moon data is shown.
     */
    private int position;

    @OnClick({R.id.moon_text_layout,})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.moon_text_layout) {
            showMoonDialog(getContext());
        }
    }

    /**
     * The phase name is read back from moonText, so the dialog shows whatever onActivityCreated
     * set there, or the layout default if no forecast item was found; MoonPhaseUtils uses that
     * same text to supply the English name and the description.
     */
    private void showMoonDialog(Context context) {
        Dialog mDialog = new CalendarDialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_moon, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        String moonPhase = moonText.getText().toString();
        TextView moonDetail = view.findViewById(R.id.moon_detail);
        moonDetail.setText(moonPhase);
        TextView en_moonDetail = view.findViewById(R.id.en_moon_detail);
        en_moonDetail.setText(MoonPhaseUtils.getMoonPhaseEnglishName(moonPhase));
        TextView moonTime = view.findViewById(R.id.desc_text);
        MoonPhaseUtils.showMoonPhaseInfo(moonTime, moonPhase);
        mDialog.show();
    }

    /**
     * The argument keys written here ("cityId", "isLocation", "pos") must match the ones
     * onActivityCreated reads back.
     */
    public static MoonDetailFragment newInstance(String key, boolean isLocation, int pos) {
        MoonDetailFragment fragment = new MoonDetailFragment();
        Bundle args = new Bundle();
        args.putString("cityId", key);
        args.putBoolean("isLocation", isLocation);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String key = args.getString("cityId");
            boolean isLocation = args.getBoolean("isLocation");
            position = args.getInt("pos");
            // weather stays null when there are no arguments or the repository has no match, and
            // the next check then returns without touching any view.
            weather = WeatherRepository.getInstance(getContext()).getCity(key, isLocation);
        }

        if (weather == null) {
            return;
        }

        // Guards the index against the list size; when it is out of range, every view keeps its
        // layout default.
        if (weather.getForecastConditions() != null && weather.getForecastConditions().size() > position) {
            DailyWeather item = (DailyWeather) weather.getForecastConditions().get(position);
            if (item != null) {
                String northSouth = item.getMoonTime();
                moonText.setText(item.getMoonPhase());

                moonTimeText.setText(northSouth);

                moonRatioText.setText("受照占比" + decimalFormat.format(item.getMoonIllumination()) + "%");

                // Splits the seconds until the next full moon into whole days, leftover hours and
                // leftover minutes, for example 100000 s gives nfDay 1, nfHour 27 so 27 - 24 = 3
                // hours, and nfMin 1666 so 1666 - 1440 - 180 = 46 minutes. Zero parts are skipped,
                // so less than one minute produces an empty label, and leftover seconds are
                // dropped by integer division.
                int nextFull = item.getNextFullSec();
                long nfDay = nextFull / (60 * 60 * 24);
                long nfHour = nextFull / (60 * 60);
                long nfMin = nextFull / 60;

                StringBuilder nf = new StringBuilder();

                if (nfDay > 0) {
                    nf.append(nfDay);
                    nf.append("天");
                }
                if (nfHour - 24 * nfDay > 0) {
                    nf.append(nfHour - 24 * nfDay);
                    nf.append("小时");
                }

                if (nfMin - 24 * 60 * nfDay - 60 * (nfHour - 24 * nfDay) > 0) {
                    nf.append(nfMin - 24 * 60 * nfDay - 60 * (nfHour - 24 * nfDay));
                    nf.append("分");
                }
                nextFullMoonText.setText(nf.toString());
                // Same day/hour/minute breakdown, applied to the seconds until the next new moon.
                int nextNew = item.getNextNewSec();
                long nnDay = nextNew / (60 * 60 * 24);
                long nnHour = nextNew / (60 * 60);
                long nnMin = nextNew / 60;

                StringBuilder nn = new StringBuilder();

                if (nnDay > 0) {
                    nn.append(nnDay);
                    nn.append("天");
                }
                if (nnHour - 24 * nnDay > 0) {
                    nn.append(nnHour - 24 * nnDay);
                    nn.append("小时");
                }

                if (nnMin - 24 * 60 * nnDay - 60 * (nnHour - 24 * nnDay) > 0) {
                    nn.append(nnMin - 24 * 60 * nnDay - 60 * (nnHour - 24 * nnDay));
                    nn.append("分");
                }
                nextNewMoonText.setText(nn.toString());

                earthDistanceText.setText(decimalFormat.format(item.getMoonDistance()) + "km");
                azimuthElevationText.setText(decimalFormat.format(item.getAzimuth()) + "°/" + decimalFormat.format(item.getAltitude()) + "°");

                String moonSetTime = item.getMoonSet();
                String moonRiseTime = item.getMoonRise();

                // The rise and set labels, the phase drawing and both next-day tips are updated
                // only when both times are present; otherwise they keep their previous values.
                if (!StringUtils.isEmptyOrNull(moonSetTime) && !StringUtils.isEmptyOrNull(moonRiseTime)) {
                    // When the value has a prefix before a comma, only the text after the first
                    // comma is kept, with any commas in it removed.
                    if (moonSetTime.contains(",")) {
                        moonSetTime = moonSetTime.substring(moonSetTime.indexOf(",")).replace(",", "");
                    }
                    if (moonRiseTime.contains(",")) {
                        moonRiseTime = moonRiseTime.substring(moonRiseTime.indexOf(",")).replace(",", "");
                    }
                    String moonSet = DateUtils.formatHourMinute(moonSetTime);
                    String moonRise = DateUtils.formatHourMinute(moonRiseTime);

                    moonsetText.setText(moonSet);
                    moonriseText.setText(moonRise);
                    // Turns the lit percentage into the unlit share drawn by LunarPhaseView. It is
                    // formatted with Locale.ROOT so that Float.valueOf can parse the dot
                    // separator, for example 98.456 becomes "98.46" and then 1.54. Values strictly
                    // between 0 and 3 are raised to 3, and values strictly between 97 and 100 are
                    // lowered to 97; exactly 0 and 100 pass through unchanged.
                    float moonIllumination = 100 - Float.valueOf(new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(item.getMoonIllumination()));
                    if (moonIllumination < 3 && moonIllumination > 0) {
                        moonIllumination = 3;
                    } else if (moonIllumination > 97 && moonIllumination < 100) {
                        moonIllumination = 97;
                    }


                    // The flag is true only when the next full moon comes strictly sooner than the
                    // next new moon; equal countdowns pass false.
                    if (nextFull < nextNew) {
                        lunarPhaseView.setPhase(moonIllumination, true);
                    } else {
                        lunarPhaseView.setPhase(moonIllumination,false);
                    }

                    //时间判断
                    Date today = new Date();
                    // today is reset to the parsed forecast date; if parsing fails it keeps the
                    // current time, and the day differences below are taken from that instead.
                    try {
                        today = DateFormats.DATE_FORMAT.parse(item.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Date moonRise2 = DateUtils.parseTime(moonRiseTime);
                    Date moonSet2 = DateUtils.parseTime(moonSetTime);
                    int moonRiseDays = DateUtils.daysBetween(today, moonRise2);
                    int moonSetDays = DateUtils.daysBetween(today, moonSet2);
                    // Only a negative day difference for moonrise shows its tip and only a
                    // positive one for moonset shows its tip; a zero difference hides each tip.
                    if (moonRiseDays < 0) {
                        moonriseDayTip.setVisibility(View.VISIBLE);
                    } else {
                        moonriseDayTip.setVisibility(View.GONE);
                    }
                    if (moonSetDays > 0) {
                        moonsetDayTip.setVisibility(View.VISIBLE);
                    } else {
                        moonsetDayTip.setVisibility(View.GONE);
                    }


                }
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only the first time, but bind runs on every call so the fields point
        // at the reused view.
        if (rootView5 == null) {
            rootView5 = LayoutInflater.from(getContext()).inflate(R.layout.view_moon_info, container, false);
        }
        ButterKnife.bind(this, rootView5);
        return rootView5;
    }
}
