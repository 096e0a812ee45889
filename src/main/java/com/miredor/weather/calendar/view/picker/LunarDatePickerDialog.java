/*
 * Shows a bottom-anchored dialog with year, month and day wheels and reports the chosen date as a
 * Gregorian year, zero-based month and day. When lunarMode is true the wheels hold plain Gregorian
 * numbers; when it is false they hold lunar month and day names, and the getters convert them to
 * solar dates through LunarConverter. The constructor runs initView, which wires the buttons and
 * ends in updateWheels. updateWheels fills the wheels from a Gregorian date and attaches listeners
 * that rebuild the month and day lists as other wheels move. The mode and leap toggles read the
 * current date through getYear, getMonth and getDay, flip their flag, then rebuild the wheels from
 * that date.
 */
package com.miredor.weather.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miredor.weather.R;
import com.miredor.weather.calendar.huangli.LunarConverter;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.entities.WeatherTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

//--------------------------------------------------------------------------
public class LunarDatePickerDialog extends Dialog {

    /**
     * Fields are reassigned on each updateWheels call; wheel positions are indexes, so the year
     * wheel's position is the year minus minYear.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Bounds shared by every year wheel: the wheel has maxYear - minYear + 1 = 148 entries, and
     * each getter adds minYear back to the year position.
     */
    private static int minYear, maxYear;

    private TextView dayMinus2Label;
    private TextView dayMinus1Label;
    private TextView todayLabel;
    private TextView dayPlus1Label;
    private TextView dayPlus2Label;

    /**
     * When false, buildMonths and buildDays ignore the year's leap month and updateWheels hides
     * the year wheel; the leap-month row flips it.
     */
    private boolean leapMonthSelected;
    /**
     * True means the month wheel position equals the zero-based Calendar month; false means
     * positions index lunar month and day names, which the getters convert.
     */
    private boolean lunarMode;
    /**
     * Together with leapMonthSelected, decides whether the leap month gets its own wheel entry and
     * whether the getters remap positions past it.
     */
    private boolean leapMonthAllowed = true;
    /**
     * When true, initView hides the mode row and shows a preference frame whose tap dismisses the
     * dialog and calls cancelListener.
     */
    private boolean compactLayout = false;

    /**
     * Called only from the compact-layout preference frame tap, after dismiss.
     */
    private LunarPickerCancelListener cancelListener;
    private LunarPickerConfirmListener confirmListener;

    /**
     * Passed to WeatherTimeUtils.getWeekName in updateLabels.
     */
    private Context context;

    static {
        minYear = 1901;
        maxYear = 2048;
    }

    //--------------------------------------------------------------------------
    public LunarDatePickerDialog(Context context, boolean isLunar, int year, int month, int day) {
        super(context);
        this.context = context;
        // allow leap month by default
        leapMonthSelected = true;
        // leapMonthSelected is set before this call because initView reads it for the toggle icon
        // and buildMonths reads it when filling wheels; years past 2048 always start with
        // lunarMode false, whatever isLunar says.
        initView(year > 2048 ? false : isLunar, year, month, day);
        // Hides the leap-month row after initView has wired it, so its toggle cannot be tapped and
        // leapMonthSelected keeps the value set above.
        findViewById(R.id.lunar_picker_leap_month_parent).setVisibility(View.GONE);
    }

    //--------------------------------------------------------------------------
    private String[] buildDays(int year, int month) {
        // Lists day names for one lunar month chosen by its one-based month-wheel position.
        // Example: with leap month 4 the wheel has 13 positions; position 5 uses getLeapMonthDays,
        // and position 6 asks getMonthDays for month 5.
        List<String> list = new ArrayList<String>();

        int leapMonth = LunarDate.getLeapMonth(year);
        if (!leapMonthSelected) {
            leapMonth = 0;
        }
        int max;
        // month is the one-based wheel position, which includes the leap entry from buildMonths.
        if (leapMonthAllowed && leapMonth != 0 && month == leapMonth + 1)
            max = LunarDate.getLeapMonthDays(year);
        else if (leapMonthAllowed && leapMonth != 0 && month > leapMonth + 1)
            max = LunarDate.getMonthDays(year, month - 1);
        else
            max = LunarDate.getMonthDays(year, month);

        // One name per day from 1 to max, so the day wheel index plus one is the lunar day.
        for (int i = 1; i <= max; i++) {
            list.add(LunarDate.getDayName(i));
        }

        String[] array = new String[list.size()];
        list.toArray(array);

        return array;
    }

    /**
     * Builds month names 1 to 12 and inserts the leap month's name straight after its ordinary
     * month, so a leap year yields 13 entries and positions past the leap entry sit one higher
     * than the month number.
     */
    private String[] buildMonths(int year) {
        List<String> list = new ArrayList<String>();

        int leapMonth = LunarDate.getLeapMonth(year);
        if (!leapMonthSelected) {
            leapMonth = 0;
        }

        for (int i = 1; i <= 12; i++) {
            list.add(LunarDate.getMonthName(i, false));
            if (leapMonthAllowed) {
                if (i == leapMonth) {
                    list.add(LunarDate.getMonthName(i, true));
                }
            }
        }

        String[] array = new String[list.size()];
        list.toArray(array);

        return array;
    }

    //--------------------------------------------------------------------------
    private void initView(final boolean lunar, final int year, final int month, final int day) {
        // Stores the starting mode; the cancel handler restores it from the captured lunar
        // argument.
        this.lunarMode = lunar;

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.lunar_date_picker);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        // These five labels show weekday names for the chosen day and for the two days on each
        // side of it.
        dayMinus2Label = findViewById(R.id.lunar_picker_day_minus_2);
        dayMinus1Label = findViewById(R.id.lunar_picker_day_minus_1);
        todayLabel = findViewById(R.id.lunar_picker_today);
        dayPlus1Label = findViewById(R.id.lunar_picker_day_plus_1);
        dayPlus2Label = findViewById(R.id.lunar_picker_day_plus_2);

        // lunar/gregorian mode
        LinearLayout calendarViewHeader =
                (LinearLayout) findViewById(R.id.lunar_picker_details_parent);
        if (compactLayout) {
            ViewGroup preferenceFrame = findViewById(R.id.lunar_picker_preference_frame);
            preferenceFrame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel(LunarDatePickerDialog.this);
                    }
                }
            });
            ((ViewGroup) findViewById(R.id.lunar_picker_mode_parent)).setVisibility(View.GONE);
        } else {
            ViewGroup modeParent = findViewById(R.id.lunar_picker_mode_parent);
            ImageView iv = modeParent.findViewById(R.id.lunar_picker_mode_image);
            if (lunarMode) {
                iv.setImageResource(R.drawable.radio_on);
            } else {
                iv.setImageResource(R.drawable.radio_off);
            }
            modeParent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The date is read before lunarMode flips because the getters interpret wheel
                    // positions by the current mode; updateWheels then shows the same day in the
                    // new mode.
                    int year = getYear();
                    int month = getMonth();
                    int day = getDay();
                    lunarMode = !lunarMode;
                    ImageView iv = v.findViewById(R.id.lunar_picker_mode_image);
                    if (lunarMode) {
                        iv.setImageResource(R.drawable.radio_on);
                    } else {
                        iv.setImageResource(R.drawable.radio_off);
                    }
                    updateWheels(year, month, day);
                }
            });

            ((ViewGroup) findViewById(R.id.lunar_picker_preference_frame)).setVisibility(View.GONE);
        }

        // leap month
        ViewGroup leapMonth = findViewById(R.id.lunar_picker_leap_month_parent);
        ImageView iv = leapMonth.findViewById(R.id.lunar_picker_leap_month_image);
        if (leapMonthSelected) {
            iv.setImageResource(R.drawable.radio_on);
        } else {
            iv.setImageResource(R.drawable.radio_off);
        }
        leapMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same read-before-flip order as the mode toggle; flipping leapMonthSelected
                // changes how many month entries buildMonths makes.
                int year = getYear();
                int month = getMonth();
                int day = getDay();
                leapMonthSelected = !leapMonthSelected;
                ImageView iv = v.findViewById(R.id.lunar_picker_leap_month_image);
                if (leapMonthSelected) {
                    iv.setImageResource(R.drawable.radio_on);
                } else {
                    iv.setImageResource(R.drawable.radio_off);
                }
                updateWheels(year, month, day);
            }
        });

        findViewById(R.id.lunar_picker_cancel_parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restores the starting mode and date before dismissing, so later getter calls
                // return the initial date; cancelListener is not called here.
                lunarMode = lunar;
                updateWheels(year, month, day);
                dismiss();
            }
        });

        findViewById(R.id.lunar_picker_confirm_parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed first; the wheels keep their positions, so the listener can still read
                // getYear, getMonth, getDay or getCalendar.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(LunarDatePickerDialog.this);
                }
            }
        });

        updateWheels(year, month, day);
    }

    //--------------------------------------------------------------------------
    private void updateWheels(int theYear, int theMonth, int theDay) {
        // theMonth is zero-based as Calendar expects; lc is the lunar date for that Gregorian day
        // and drives the wheels when lunarMode is false.
        Calendar c = Calendar.getInstance();
        c.set(theYear, theMonth, theDay);
        LunarDate lc = new LunarDate(c);

        // One-based Gregorian months with 31 and with 30 days; February matches neither and falls
        // through to the leap-year test.
        String[] strMonthArr1 = {"1", "3", "5", "7", "8", "10", "12"};
        String[] strMonthArr2 = {"4", "6", "9", "11"};
        List<String> thirtyOneDaysList = Arrays.asList(strMonthArr1);
        List<String> thirtyDaysList = Arrays.asList(strMonthArr2);

        yearWheel = findViewById(R.id.lunar_picker_wheel_1);
        if (!leapMonthSelected) {
            yearWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
        }
        yearWheel.setAdapter(new NumberWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic(false);
        if (lunarMode) {
            // Example: year 2024 with minYear 1901 selects position 123; in lunar-name mode the
            // year from lc is used instead.
            yearWheel.setCurrentItem(theYear - minYear);
        } else {
            yearWheel.setCurrentItem(lc.getYear() - minYear);
        }

        monthWheel = findViewById(R.id.lunar_picker_wheel_2);
        if (lunarMode) {
            monthWheel.setAdapter(new NumberWheelAdapter(1, 12));
            monthWheel.setCurrentItem(theMonth);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonths(lc.getYear())));
            // current starts as lc.getMonth() + 1 and moves one place past the leap entry when it
            // is after the leap month or lc is itself leap. Example: leap month 4 and current 5
            // gives 6, so wheel position 5.
            int current = lc.getMonth() + 1;
            if (leapMonthAllowed && ((current > LunarDate.getLeapMonth(lc.getYear())
                    && LunarDate.getLeapMonth(lc.getYear()) > 0)
                    || lc.isLeap())) {
                current += 1;
            }
            monthWheel.setCurrentItem(current - 1);
        }
        monthWheel.setCyclic(true);

        dayWheel = findViewById(R.id.lunar_picker_wheel_3);
        dayWheel.setCyclic(true);
        if (lunarMode) {
            // The day count follows the Gregorian leap rule (divisible by 4 but not by 100, or
            // divisible by 400). Example: February 2024 gets 29 days, February 1900 gets 28.
            if (thirtyOneDaysList.contains(String.valueOf(theMonth + 1))) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
            } else if (thirtyDaysList.contains(String.valueOf(theMonth + 1))) {
                dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
            } else {
                if ((theYear % 4 == 0 && theYear % 100 != 0) || (theYear % 400 == 0)) {
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                }
            }
            dayWheel.setCurrentItem(theDay - 1);
        } else {
            // Passes the month wheel's new position plus one, so buildDays applies the same
            // leap-entry shift.
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDays(lc.getYear(), monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lc.getDay() - 1);
        }

        updateLabels();

        OnWheelChangedListener listener1 = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Year moved: in numeric mode only February's length can change; in lunar-name
                // mode both month and day lists are rebuilt for the new year.
                int selectedYear = newValue + minYear;
                if (lunarMode) {
                    if (thirtyOneDaysList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
                    } else if (thirtyDaysList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
                    } else {
                        if ((selectedYear % 4 == 0
                                && selectedYear % 100 != 0)
                                || (selectedYear % 400 == 0)) {
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                        }
                    }
                } else {
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonths(selectedYear)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDays(selectedYear, monthWheel.getCurrentItem() + 1)));
                }

                // The new year can have fewer month entries (13 with the last one selected, then
                // 12), so the month position is pulled back to the last valid entry.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }

                updateLabels();
            }
        };

        yearWheel.addChangingListener(listener1);

        OnWheelChangedListener listener2 = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is zero-based, so selectedMonth is the one-based number the day lists
                // and buildDays expect.
                int selectedMonth = newValue + 1;
                if (lunarMode) {
                    if (thirtyOneDaysList.contains(String.valueOf(selectedMonth))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 31));
                    } else if (thirtyDaysList.contains(String.valueOf(selectedMonth))) {
                        dayWheel.setAdapter(new NumberWheelAdapter(1, 30));
                    } else {
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0
                                && (yearWheel.getCurrentItem() + minYear) % 100 != 0)
                                || ((yearWheel.getCurrentItem() + minYear) % 400 == 0)) {
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumberWheelAdapter(1, 28));
                        }
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDays(yearWheel.getCurrentItem() + minYear, selectedMonth)));
                }


                updateLabels();
            }
        };

        monthWheel.addChangingListener(listener2);

        //----------------------------------------------------------------------
        OnWheelChangedListener listener3 = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A day change alters only the weekday labels.
                updateLabels();
            }
        };

        dayWheel.addChangingListener(listener3);
    }

    //--------------------------------------------------------------------------
    private void updateLabels() {
        // Reads through the getters, so in lunar-name mode the labels reflect the converted solar
        // date.
        int theYear = getYear();
        int theMonth = getMonth();
        int theDay = getDay();

        Calendar today = Calendar.getInstance();
        Calendar dayObj = Calendar.getInstance();
        dayObj.set(theYear, theMonth, theDay);

        if (dayObj.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                dayObj.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                dayObj.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            todayLabel.setText("今天");
        } else {
            todayLabel.setText(WeatherTimeUtils.getWeekName(context, dayObj.get(Calendar.DAY_OF_WEEK)));
        }

        // Calendar.add carries across month and year ends, so March 1 minus one day gives the last
        // day of February; here nextDay holds the earlier days.
        Calendar nextDay = (Calendar) dayObj.clone();
        nextDay.add(Calendar.DATE, -1);
        dayMinus1Label.setText(WeatherTimeUtils.getWeekName(context, nextDay.get(Calendar.DAY_OF_WEEK)));
        nextDay.add(Calendar.DATE, -1);
        dayMinus2Label.setText(WeatherTimeUtils.getWeekName(context, nextDay.get(Calendar.DAY_OF_WEEK)));

        // restore
        nextDay = (Calendar) dayObj.clone();
        // Starts from a fresh clone so the following days are counted from the chosen day, not
        // from two days before it.
        nextDay.add(Calendar.DATE, 1);
        dayPlus1Label.setText(WeatherTimeUtils.getWeekName(context, nextDay.get(Calendar.DAY_OF_WEEK)));
        nextDay.add(Calendar.DATE, 1);
        dayPlus2Label.setText(WeatherTimeUtils.getWeekName(context, nextDay.get(Calendar.DAY_OF_WEEK)));
    }

    //--------------------------------------------------------------------------
    public int getDay() {
        // Numeric mode returns position plus one; otherwise the lunar positions are converted and
        // element 2 of lunarToSolar's result is the day.
        if (lunarMode) {
            return dayWheel.getCurrentItem() + 1;
        } else {
            // Position-to-month mapping shared with getMonth and getYear: a position past the leap
            // month drops by one, and the leap entry itself becomes leap + 12. Example: leap month
            // 4, position 5 gives 4 then 16, position 6 gives 5.
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthAllowed) {
                int leap = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + minYear);
                if (leap > 0 && month > leap) {
                    month -= 1;
                    if (month == leap) {
                        month += 12;
                    }
                }
            }
            return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1)[2];
        }
    }

    /**
     * Returns a zero-based month in both modes: the position itself in numeric mode, or element 1
     * of the converted date minus one otherwise.
     */
    public int getMonth() {
        if (lunarMode) {
            return monthWheel.getCurrentItem();
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthAllowed) {
                int leap = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + minYear);
                if (leap > 0 && month > leap) {
                    month -= 1;
                    if (month == leap) {
                        month += 12;
                    }
                }
            }
            return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1)[1] - 1;
        }
    }

    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        // Hour and minute are set to zero; seconds and milliseconds keep the values getInstance
        // gave.
        c.set(getYear(), getMonth(), getDay(), 0, 0);
        return c;
    }

    /**
     * In lunar-name mode each getter converts the whole date again; element 0 is the solar year.
     */
    public int getYear() {
        if (lunarMode) {
            return yearWheel.getCurrentItem() + minYear;
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthAllowed) {
                int leap = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + minYear);
                if (leap > 0 && month > leap) {
                    month -= 1;
                    if (month == leap) {
                        month += 12;
                    }
                }
            }
            return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1)[0];
        }
    }

    //--------------------------------------------------------------------------
    public interface LunarPickerCancelListener {
        void onCancel(LunarDatePickerDialog dialog);
    }

    public interface LunarPickerConfirmListener {
        void onConfirm(LunarDatePickerDialog dialog);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LunarDatePickerDialog setOnConfirmListener(LunarPickerConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

}
