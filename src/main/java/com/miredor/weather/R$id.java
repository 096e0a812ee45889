/*
 * Defines a fixed table of int identifiers, one public static final constant per name, with no
 * methods and no state beyond those constants. The values run consecutively from 2131296256 to
 * 2131297521, one per constant in declaration order, so the table holds 1266 entries and no two
 * names share a value. Names follow ASCII code-point order with a single exception near the end,
 * so each value is tied to a declaration position, not to any meaning in its name. Each field is a
 * compile-time constant, so javac copies the number into every class that reads it, and a change
 * here only reaches callers that are recompiled.
 */
package com.miredor.weather;

/**
 * Final and given only a private constructor, so the class serves purely as a namespace and code
 * reads the constants as R$id.name without ever holding an instance. Every field is a constant
 * variable with a literal initializer, so reading one neither triggers initialization of this
 * class nor depends on any run-time state. The same property lets these names appear as case
 * labels in a switch over an int.
 */
public final class R$id {
	/**
	 * Private and empty, so no code outside the class can create an instance; nothing inside calls
	 * it either, which leaves the class with no instances at run time.
	 */
	private R$id () {
	}

	/**
	 * First and smallest value in the table. Every later constant equals 2131296256 plus its
	 * zero-based position among the declarations: ALT is position 0, CTRL (2131296257) is position
	 * 1, and pressure_layout, 744 declarations further down, is 2131296256 + 744 = 2131297000.
	 * That relation holds only while no declaration is added, removed or moved ahead of a given
	 * name.
	 */
	public static final int ALT = 2131296256;
	public static final int CTRL = 2131296257;
	public static final int FUNCTION = 2131296258;
	/**
	 * Digits sort before letters in ASCII, so L2R and R2L are placed among the upper-case names by
	 * their first letter alone. The whole upper-case block from ALT to SYM (2131296256 to
	 * 2131296265) comes before any lower-case name because every upper-case letter has a lower
	 * code than every lower-case one.
	 */
	public static final int L2R = 2131296259;
	public static final int META = 2131296260;
	/**
	 * The underscore (code 95) sorts after every upper-case letter, so N_monthCalendar follows
	 * META and N_weekCalendar follows at 2131296262. The two differ only in one word, so a caller
	 * that swaps them gets the neighbouring value with no compile error.
	 */
	public static final int N_monthCalendar = 2131296261;
	public static final int N_weekCalendar = 2131296262;
	public static final int R2L = 2131296263;
	public static final int SHIFT = 2131296264;
	public static final int SYM = 2131296265;
	/**
	 * action0 comes before action_bar because the digit 0 (code 48) sorts below the underscore
	 * (code 95). From here on the table holds lower-case names, starting at 2131296266, which is
	 * position 10.
	 */
	public static final int action0 = 2131296266;
	public static final int action_bar = 2131296267;
	public static final int action_bar_activity_content = 2131296268;
	public static final int action_bar_container = 2131296269;
	public static final int action_bar_root = 2131296270;
	public static final int action_bar_spinner = 2131296271;
	public static final int action_bar_subtitle = 2131296272;
	public static final int action_bar_title = 2131296273;
	public static final int action_container = 2131296274;
	public static final int action_context_bar = 2131296275;
	public static final int action_divider = 2131296276;
	public static final int action_image = 2131296277;
	public static final int action_menu_divider = 2131296278;
	public static final int action_menu_presenter = 2131296279;
	public static final int action_mode_bar = 2131296280;
	public static final int action_mode_bar_stub = 2131296281;
	public static final int action_mode_close_button = 2131296282;
	public static final int action_text = 2131296283;
	/**
	 * actions sorts after every action_ name because 's' (115) is above '_' (95), so it lands at
	 * 2131296284, directly after action_text rather than before the action_ run.
	 */
	public static final int actions = 2131296284;
	public static final int activity_chooser_view_content = 2131296285;
	public static final int ad_info_container = 2131296286;
	public static final int ad_view = 2131296287;
	/**
	 * add and the other add_ names occupy one run from 2131296288 to 2131296295 because they share
	 * a prefix; a bare word always precedes its own extensions, since a string sorts before any
	 * longer string it begins.
	 */
	public static final int add = 2131296288;
	public static final int add_alarm = 2131296289;
	public static final int add_bt = 2131296290;
	public static final int add_icon = 2131296291;
	public static final int add_layout = 2131296292;
	public static final int add_schedule_icon = 2131296293;
	public static final int add_text = 2131296294;
	public static final int add_weather = 2131296295;
	public static final int after_two_day = 2131296296;
	public static final int again_location = 2131296297;
	public static final int agreement_layout = 2131296298;
	public static final int agreement_text = 2131296299;
	/**
	 * Four names share this prefix and differ only in the suffixes _des, _icon, _layout and _text,
	 * which sort in that order and so take 2131296300 to 2131296303. The same four-suffix pattern
	 * recurs as separate consecutive runs for caifu, jiankang and shiye further down.
	 */
	public static final int aiqing_des = 2131296300;
	public static final int aiqing_icon = 2131296301;
	public static final int aiqing_layout = 2131296302;
	public static final int aiqing_text = 2131296303;
	public static final int air_bad_layout = 2131296304;
	public static final int air_best_layout = 2131296305;
	/**
	 * The alarm_ names form one run from 2131296306 to 2131296313; alarm_alert_date,
	 * alarm_alert_hide and alarm_alert_stop are three separate ids ordered by their final word,
	 * not by any order in which the elements might be shown.
	 */
	public static final int alarm_alert_date = 2131296306;
	public static final int alarm_alert_hide = 2131296307;
	public static final int alarm_alert_stop = 2131296308;
	public static final int alarm_clock_repetition = 2131296309;
	public static final int alarm_desc_text = 2131296310;
	public static final int alarm_layout = 2131296311;
	public static final int alarm_switch = 2131296312;
	public static final int alarm_today_unit = 2131296313;
	public static final int album_bt = 2131296314;
	/**
	 * alertTitle precedes alert_desc because upper-case T (code 84) sorts below the underscore
	 * (code 95); camel-case names therefore land before the snake-case names that share their
	 * prefix. Here that puts alertTitle at 2131296315 and alert_desc at 2131296316.
	 */
	public static final int alertTitle = 2131296315;
	public static final int alert_desc = 2131296316;
	/**
	 * alert_icon is the base name and alert_icon1 to alert_icon3 follow at 2131296318 to
	 * 2131296320, so alert_icon + k equals alert_iconk for k from 1 to 3. That arithmetic depends
	 * on nothing else with this prefix being declared between them and on the suffixes staying
	 * below 10.
	 */
	public static final int alert_icon = 2131296317;
	public static final int alert_icon1 = 2131296318;
	public static final int alert_icon2 = 2131296319;
	public static final int alert_icon3 = 2131296320;
	public static final int alert_img = 2131296321;
	public static final int alert_info = 2131296322;
	public static final int alert_info_layout = 2131296323;
	/**
	 * alert_layout through alert_layout3 take 2131296324 to 2131296327, then alert_line and
	 * alert_name come in between, so the parallel alert_text run starts at 2131296330;
	 * alert_layoutk + 6 gives alert_textk, e.g. alert_layout2 = 2131296326 and alert_text2 =
	 * 2131296332.
	 */
	public static final int alert_layout = 2131296324;
	public static final int alert_layout1 = 2131296325;
	public static final int alert_layout2 = 2131296326;
	public static final int alert_layout3 = 2131296327;
	public static final int alert_line = 2131296328;
	public static final int alert_name = 2131296329;
	public static final int alert_text = 2131296330;
	public static final int alert_text1 = 2131296331;
	public static final int alert_text2 = 2131296332;
	public static final int alert_text3 = 2131296333;
	public static final int all = 2131296334;
	/**
	 * altitude opens a four-member run in which base + 1 is _icon, base + 2 is _layout and base +
	 * 3 is _text, here 2131296335 to 2131296338. cloudrate, humidity, pressure and visibility
	 * below follow the same shape, e.g. humidity = 2131296706 and humidity_text = 2131296709.
	 */
	public static final int altitude = 2131296335;
	public static final int altitude_icon = 2131296336;
	public static final int altitude_layout = 2131296337;
	public static final int altitude_text = 2131296338;
	public static final int always = 2131296339;
	public static final int api_progress_layout = 2131296340;
	public static final int app_desc = 2131296341;
	public static final int app_info = 2131296342;
	public static final int app_info_layout = 2131296343;
	public static final int app_info_text = 2131296344;
	public static final int app_name = 2131296345;
	/**
	 * aqi24HourView sorts ahead of aqi_day_bt because the digit 2 is below the underscore; the
	 * remaining aqi_ names follow in one block that ends with aqi_value at 2131296361.
	 */
	public static final int aqi24HourView = 2131296346;
	public static final int aqi_day_bt = 2131296347;
	public static final int aqi_grade_layout = 2131296348;
	public static final int aqi_grade_text = 2131296349;
	public static final int aqi_hour_bt = 2131296350;
	public static final int aqi_img = 2131296351;
	public static final int aqi_layout = 2131296352;
	public static final int aqi_num = 2131296353;
	public static final int aqi_rank = 2131296354;
	public static final int aqi_rank_layout = 2131296355;
	public static final int aqi_scale = 2131296356;
	public static final int aqi_text = 2131296357;
	public static final int aqi_text_layout = 2131296358;
	public static final int aqi_title = 2131296359;
	public static final int aqi_total = 2131296360;
	public static final int aqi_value = 2131296361;
	/**
	 * arraw and arrow_icon are two different names with two different values (2131296362 and
	 * 2131296363); the compiler rejects only names absent from this table, so a reference must use
	 * exactly the spelling that the matching element declares.
	 */
	public static final int arraw = 2131296362;
	public static final int arrow_icon = 2131296363;
	public static final int async = 2131296364;
	public static final int auto_location_layout = 2131296365;
	public static final int auto_location_open = 2131296366;
	public static final int auto_start_img = 2131296367;
	public static final int auto_update_layout = 2131296368;
	public static final int auto_update_time = 2131296369;
	public static final int automatic = 2131296370;
	/**
	 * back, back_bt, back_calendar, back_tiny and back_today are five distinct values, 2131296371
	 * to 2131296375; an id is matched as an exact int, so choosing the wrong one of these
	 * neighbours selects a different element rather than failing at compile time.
	 */
	public static final int back = 2131296371;
	public static final int back_bt = 2131296372;
	public static final int back_calendar = 2131296373;
	public static final int back_tiny = 2131296374;
	public static final int back_today = 2131296375;
	public static final int background_layout = 2131296376;
	public static final int bad_city = 2131296377;
	public static final int barrier = 2131296378;
	public static final int basePager = 2131296379;
	public static final int battery_level = 2131296380;
	public static final int battery_time_layout = 2131296381;
	public static final int beginning = 2131296382;
	public static final int best_city = 2131296383;
	public static final int bithday_name = 2131296384;
	public static final int blocking = 2131296385;
	public static final int blurredview_blurred_img = 2131296386;
	public static final int blurredview_origin_img = 2131296387;
	public static final int both = 2131296388;
	public static final int bottom = 2131296389;
	public static final int bottom_layout = 2131296390;
	public static final int bottom_line = 2131296391;
	public static final int bottom_progress = 2131296392;
	public static final int bottom_seek_progress = 2131296393;
	public static final int bottom_setting = 2131296394;
	public static final int box = 2131296395;
	public static final int box1 = 2131296396;
	public static final int brightness_progressbar = 2131296397;
	public static final int bt = 2131296398;
	/**
	 * btnCancel and btnSubmit are camel-case and so sort before btn_cta and btn_download, since
	 * 'C' and 'S' are below '_'. They are unrelated by value to cancel_bt (2131296413) and submit
	 * (2131297175), which share a word but not a number.
	 */
	public static final int btnCancel = 2131296399;
	public static final int btnSubmit = 2131296400;
	public static final int btn_cta = 2131296401;
	public static final int btn_download = 2131296402;
	public static final int button = 2131296403;
	public static final int buttonPanel = 2131296404;
	public static final int caifu_des = 2131296405;
	public static final int caifu_icon = 2131296406;
	public static final int caifu_layout = 2131296407;
	public static final int caifu_text = 2131296408;
	public static final int caishen = 2131296409;
	/**
	 * calendar_layuot is the only name with this prefix and is spelled as shown; record_layuot,
	 * weather_layuot and weather_15day_layuot share the same suffix, and each reference must match
	 * its name letter for letter.
	 */
	public static final int calendar_layuot = 2131296410;
	public static final int cancel = 2131296411;
	public static final int cancel_action = 2131296412;
	public static final int cancel_bt = 2131296413;
	public static final int center = 2131296414;
	public static final int center_horizontal = 2131296415;
	public static final int center_vertical = 2131296416;
	public static final int chains = 2131296417;
	public static final int change_month_style = 2131296418;
	public static final int change_order = 2131296419;
	public static final int change_style = 2131296420;
	public static final int change_xing_zuo = 2131296421;
	public static final int check_bt = 2131296422;
	public static final int check_update_layout = 2131296423;
	public static final int checkbox = 2131296424;
	public static final int chongsha_layout = 2131296425;
	public static final int chongsha_text = 2131296426;
	public static final int chronometer = 2131296427;
	public static final int city = 2131296428;
	public static final int city_4x2 = 2131296429;
	/**
	 * city_layot (2131296430) and city_layout (2131296431) are adjacent but distinct; both exist,
	 * so a reference to either compiles, and each one matches only an element declared under the
	 * same spelling.
	 */
	public static final int city_layot = 2131296430;
	public static final int city_layout = 2131296431;
	public static final int city_list = 2131296432;
	public static final int city_manager = 2131296433;
	public static final int city_name = 2131296434;
	public static final int city_name_layout = 2131296435;
	public static final int city_province = 2131296436;
	public static final int city_text = 2131296437;
	public static final int clarity = 2131296438;
	public static final int clip_horizontal = 2131296439;
	public static final int clip_vertical = 2131296440;
	public static final int cloudrate = 2131296441;
	public static final int cloudrate_icon = 2131296442;
	public static final int cloudrate_layout = 2131296443;
	public static final int cloudrate_text = 2131296444;
	public static final int co = 2131296445;
	public static final int co_layout = 2131296446;
	public static final int co_text = 2131296447;
	public static final int co_value = 2131296448;
	public static final int co_value_line = 2131296449;
	public static final int collapseActionView = 2131296450;
	public static final int color_recycler = 2131296451;
	public static final int comfort = 2131296452;
	public static final int comfort_text = 2131296453;
	public static final int comment_dialog_negative = 2131296454;
	public static final int comment_dialog_positive = 2131296455;
	public static final int comment_layout = 2131296456;
	/**
	 * condition, condition1 and condition2 take 2131296457 to 2131296459, then condition_alart,
	 * condition_layout and condition_text follow at 2131296460 to 2131296462, ordered by the word
	 * after the underscore.
	 */
	public static final int condition = 2131296457;
	public static final int condition1 = 2131296458;
	public static final int condition2 = 2131296459;
	public static final int condition_alart = 2131296460;
	public static final int condition_layout = 2131296461;
	public static final int condition_text = 2131296462;
	public static final int content = 2131296463;
	public static final int contentPanel = 2131296464;
	public static final int content_container = 2131296465;
	public static final int content_frame = 2131296466;
	public static final int content_layout = 2131296467;
	public static final int content_one = 2131296468;
	public static final int content_two = 2131296469;
	public static final int csj_down_ad = 2131296470;
	public static final int csj_down_ad_layout = 2131296471;
	public static final int csj_mid_view = 2131296472;
	public static final int csj_view = 2131296473;
	/**
	 * The curr_ names run from 2131296474 to 2131296488 and only then does current start, at
	 * 2131296489, because after the shared letters curr the underscore (95) sorts below 'e' (101).
	 */
	public static final int curr_aqi = 2131296474;
	public static final int curr_aqi_text = 2131296475;
	public static final int curr_city = 2131296476;
	public static final int curr_condition = 2131296477;
	public static final int curr_condition_layout = 2131296478;
	public static final int curr_condition_text = 2131296479;
	public static final int curr_info_layout = 2131296480;
	public static final int curr_kinect_layout = 2131296481;
	public static final int curr_kinect_temp = 2131296482;
	public static final int curr_name = 2131296483;
	public static final int curr_temp = 2131296484;
	public static final int curr_temp_text = 2131296485;
	public static final int curr_text = 2131296486;
	public static final int curr_unit = 2131296487;
	public static final int curr_wind = 2131296488;
	public static final int current = 2131296489;
	public static final int current_info = 2131296490;
	public static final int current_temp = 2131296491;
	public static final int current_temp_layout = 2131296492;
	public static final int current_wind = 2131296493;
	public static final int custom = 2131296494;
	public static final int customPanel = 2131296495;
	public static final int custom_container = 2131296496;
	public static final int dash_line = 2131296497;
	public static final int dataBinding = 2131296498;
	public static final int data_source = 2131296499;
	public static final int data_source1 = 2131296500;
	/**
	 * date and date1 to date6 take 2131296501 to 2131296507, so for this family date + k equals
	 * datek for k from 1 to 6. The run stays consecutive only because no suffix reaches 10; icon0
	 * to icon10 below show how string order breaks that pattern.
	 */
	public static final int date = 2131296501;
	public static final int date1 = 2131296502;
	public static final int date2 = 2131296503;
	public static final int date3 = 2131296504;
	public static final int date4 = 2131296505;
	public static final int date5 = 2131296506;
	public static final int date6 = 2131296507;
	/**
	 * date_layout through date_layout6 take 2131296508 to 2131296514, one past the end of the date
	 * run, because '_' sorts above '6'. date_layoutk therefore equals datek + 7 for k from 1 to 6,
	 * e.g. date_layout3 = 2131296504 + 7 = 2131296511.
	 */
	public static final int date_layout = 2131296508;
	public static final int date_layout1 = 2131296509;
	public static final int date_layout2 = 2131296510;
	public static final int date_layout3 = 2131296511;
	public static final int date_layout4 = 2131296512;
	public static final int date_layout5 = 2131296513;
	public static final int date_layout6 = 2131296514;
	public static final int date_text = 2131296515;
	public static final int day = 2131296516;
	/**
	 * day_after, day_after1 and day_after2 (2131296517 to 2131296519) precede day_after_tmr_con
	 * because digits sort below '_'; the day_after_tmr_ names then run up to day_after_tmr_temp at
	 * 2131296525.
	 */
	public static final int day_after = 2131296517;
	public static final int day_after1 = 2131296518;
	public static final int day_after2 = 2131296519;
	public static final int day_after_tmr_con = 2131296520;
	public static final int day_after_tmr_date = 2131296521;
	public static final int day_after_tmr_date_layout = 2131296522;
	public static final int day_after_tmr_icon = 2131296523;
	public static final int day_after_tmr_quality_text = 2131296524;
	public static final int day_after_tmr_temp = 2131296525;
	public static final int day_am_or_pm = 2131296526;
	public static final int day_img = 2131296527;
	public static final int day_info = 2131296528;
	public static final int day_line = 2131296529;
	public static final int day_temperature = 2131296530;
	public static final int day_text = 2131296531;
	public static final int day_weather = 2131296532;
	public static final int day_wind = 2131296533;
	public static final int days_of_week = 2131296534;
	public static final int dead_line_select_layout = 2131296535;
	public static final int decor_content_parent = 2131296536;
	public static final int decs = 2131296537;
	public static final int default_activity_button = 2131296538;
	public static final int defense_guide = 2131296539;
	public static final int delete_bt = 2131296540;
	public static final int deleted = 2131296541;
	public static final int deleted_img = 2131296542;
	public static final int des = 2131296543;
	public static final int des1 = 2131296544;
	public static final int des2 = 2131296545;
	public static final int desc_text = 2131296546;
	public static final int detail_text = 2131296547;
	public static final int dial_progress_bar = 2131296548;
	public static final int dialog_cancel = 2131296549;
	public static final int dialog_icon = 2131296550;
	public static final int dialog_layout = 2131296551;
	public static final int dialog_msg = 2131296552;
	public static final int dialog_ok = 2131296553;
	public static final int dialog_quite = 2131296554;
	public static final int dimensions = 2131296555;
	public static final int direct = 2131296556;
	public static final int disableHome = 2131296557;
	public static final int down_ad_layout = 2131296558;
	public static final int down_layout = 2131296559;
	/**
	 * The seven download_confirm_ names run from 2131296560 to 2131296566 ordered only by their
	 * last word, so their values say nothing about how the named elements relate to one another.
	 */
	public static final int download_confirm_close = 2131296560;
	public static final int download_confirm_confirm = 2131296561;
	public static final int download_confirm_content = 2131296562;
	public static final int download_confirm_holder = 2131296563;
	public static final int download_confirm_progress_bar = 2131296564;
	public static final int download_confirm_reload_button = 2131296565;
	public static final int download_confirm_root = 2131296566;
	public static final int drag = 2131296567;
	public static final int draweeView = 2131296568;
	public static final int dswrf = 2131296569;
	public static final int dswrf_text = 2131296570;
	public static final int du = 2131296571;
	public static final int duration_image_tip = 2131296572;
	public static final int duration_progressbar = 2131296573;
	public static final int earthquake_icon = 2131296574;
	public static final int earthquake_layout = 2131296575;
	public static final int earthquake_text = 2131296576;
	public static final int edit = 2131296577;
	public static final int edit_add_layout = 2131296578;
	public static final int edit_layout = 2131296579;
	public static final int edit_query = 2131296580;
	public static final int end = 2131296581;
	public static final int end_padder = 2131296582;
	public static final int end_row_layout = 2131296583;
	public static final int error_text = 2131296584;
	public static final int ex_header = 2131296585;
	public static final int expand_activities_button = 2131296586;
	public static final int expanded_menu = 2131296587;
	public static final int feedback_bt = 2131296588;
	public static final int feedback_info_layout = 2131296589;
	public static final int feedback_layout = 2131296590;
	public static final int feedback_return = 2131296591;
	public static final int fill = 2131296592;
	public static final int fill_horizontal = 2131296593;
	public static final int fill_vertical = 2131296594;
	public static final int finish_bt = 2131296595;
	public static final int first_city_add_layout = 2131296596;
	public static final int first_city_layout = 2131296597;
	/**
	 * Number words sort as text, not by the number they spell: five is 2131296598 and four is
	 * 2131296608, while one (2131296941), seven, six, three and two (2131297354) are spread
	 * further down. Code that needs them in counting order has to list them explicitly.
	 */
	public static final int five = 2131296598;
	public static final int fllayout = 2131296599;
	/**
	 * follower0 to follower2 sit at 2131296600 to 2131296602, followed by follower_text and then
	 * followers_layout; since 's' sorts after '_', followers_layout closes the group at
	 * 2131296604.
	 */
	public static final int follower0 = 2131296600;
	public static final int follower1 = 2131296601;
	public static final int follower2 = 2131296602;
	public static final int follower_text = 2131296603;
	public static final int followers_layout = 2131296604;
	public static final int font_ok = 2131296605;
	public static final int font_setting_layout = 2131296606;
	public static final int forever = 2131296607;
	public static final int four = 2131296608;
	public static final int fri_text = 2131296609;
	public static final int from_desc_text = 2131296610;
	public static final int fullscreen = 2131296611;
	public static final int fushen = 2131296612;
	public static final int future_condition_text = 2131296613;
	public static final int future_date_text = 2131296614;
	public static final int future_high_temp_text = 2131296615;
	public static final int future_icon = 2131296616;
	public static final int future_low_temp_text = 2131296617;
	public static final int future_view = 2131296618;
	public static final int future_week_text = 2131296619;
	public static final int gallery = 2131296620;
	public static final int game_icon = 2131296621;
	public static final int gdt_down_ad = 2131296622;
	public static final int gdt_list_item = 2131296623;
	public static final int gdt_media_view = 2131296624;
	public static final int gdt_mid_view = 2131296625;
	public static final int gdt_view = 2131296626;
	public static final int glide_custom_view_target_tag = 2131296627;
	public static final int global = 2131296628;
	public static final int go_to_setting = 2131296629;
	public static final int gone = 2131296630;
	public static final int goto_left = 2131296631;
	public static final int goto_right = 2131296632;
	public static final int goto_top = 2131296633;
	public static final int gridview = 2131296634;
	public static final int gridview_item_layout = 2131296635;
	public static final int group_divider = 2131296636;
	public static final int group_text = 2131296637;
	public static final int groups = 2131296638;
	public static final int guide_img = 2131296639;
	public static final int haiba_icon = 2131296640;
	public static final int haiba_text = 2131296641;
	public static final int hardware = 2131296642;
	public static final int header_layout = 2131296643;
	public static final int help = 2131296644;
	public static final int help_back = 2131296645;
	public static final int help_layout = 2131296646;
	/**
	 * high_low_temp and high_low_temp1 to high_low_temp6 occupy 2131296647 to 2131296653, so
	 * high_low_temp + k gives high_low_tempk for k from 1 to 6. The high_temp_ names come next,
	 * from 2131296654, because 'l' sorts before 't'.
	 */
	public static final int high_low_temp = 2131296647;
	public static final int high_low_temp1 = 2131296648;
	public static final int high_low_temp2 = 2131296649;
	public static final int high_low_temp3 = 2131296650;
	public static final int high_low_temp4 = 2131296651;
	public static final int high_low_temp5 = 2131296652;
	public static final int high_low_temp6 = 2131296653;
	public static final int high_temp_arrow_mark = 2131296654;
	public static final int high_temp_date_text = 2131296655;
	public static final int high_temp_desc_text = 2131296656;
	public static final int high_temp_layout = 2131296657;
	public static final int high_temp_line = 2131296658;
	public static final int high_temp_num_text = 2131296659;
	public static final int hint = 2131296660;
	public static final int hint_image = 2131296661;
	public static final int hint_text = 2131296662;
	public static final int hit = 2131296663;
	public static final int hit_layout = 2131296664;
	public static final int hit_text = 2131296665;
	public static final int hit_title = 2131296666;
	public static final int hol_num = 2131296667;
	public static final int holiday_date = 2131296668;
	public static final int holiday_date1 = 2131296669;
	public static final int holiday_date2 = 2131296670;
	public static final int holiday_layout = 2131296671;
	public static final int holiday_text = 2131296672;
	public static final int holiday_text1 = 2131296673;
	public static final int holiday_text2 = 2131296674;
	public static final int home = 2131296675;
	public static final int homeAsUp = 2131296676;
	public static final int horizontal_layout = 2131296677;
	public static final int hot_city_text = 2131296678;
	/**
	 * hour and hour1 to hour5 take 2131296679 to 2131296684, hour_icon to hour_icon5 take
	 * 2131296685 to 2131296690, and hour_temp to hour_temp5 take 2131296693 to 2131296698. Within
	 * a family suffix k maps to base + k, so hour_temp3 = 2131296693 + 3 = 2131296696, but the
	 * families are not a fixed distance apart because hour_more and hour_scrollview sit between
	 * the icon and temp runs.
	 */
	public static final int hour = 2131296679;
	public static final int hour1 = 2131296680;
	public static final int hour2 = 2131296681;
	public static final int hour3 = 2131296682;
	public static final int hour4 = 2131296683;
	public static final int hour5 = 2131296684;
	public static final int hour_icon = 2131296685;
	public static final int hour_icon1 = 2131296686;
	public static final int hour_icon2 = 2131296687;
	public static final int hour_icon3 = 2131296688;
	public static final int hour_icon4 = 2131296689;
	public static final int hour_icon5 = 2131296690;
	public static final int hour_more = 2131296691;
	public static final int hour_scrollview = 2131296692;
	public static final int hour_temp = 2131296693;
	public static final int hour_temp1 = 2131296694;
	public static final int hour_temp2 = 2131296695;
	public static final int hour_temp3 = 2131296696;
	public static final int hour_temp4 = 2131296697;
	public static final int hour_temp5 = 2131296698;
	public static final int hour_text = 2131296699;
	public static final int hourly_info = 2131296700;
	public static final int hourly_style_bight = 2131296701;
	public static final int hourly_style_list = 2131296702;
	public static final int huangli_flipper = 2131296703;
	public static final int huangli_layout = 2131296704;
	public static final int huangli_lunar_text = 2131296705;
	public static final int humidity = 2131296706;
	public static final int humidity_icon = 2131296707;
	public static final int humidity_layout = 2131296708;
	public static final int humidity_text = 2131296709;
	/**
	 * icon0 to icon10 are not in numeric order: string comparison puts icon10 straight after
	 * icon1, so icon0 = 2131296711, icon1 = 2131296712, icon10 = 2131296713, icon2 = 2131296714,
	 * up to icon9 = 2131296721. A loop computing icon0 + k gets icon10 for k = 2 and icon2 for k =
	 * 3, so indexing this family needs an array of the named constants rather than arithmetic.
	 */
	public static final int icon = 2131296710;
	public static final int icon0 = 2131296711;
	public static final int icon1 = 2131296712;
	public static final int icon10 = 2131296713;
	public static final int icon2 = 2131296714;
	public static final int icon3 = 2131296715;
	public static final int icon4 = 2131296716;
	public static final int icon5 = 2131296717;
	public static final int icon6 = 2131296718;
	public static final int icon7 = 2131296719;
	public static final int icon8 = 2131296720;
	public static final int icon9 = 2131296721;
	public static final int icon_group = 2131296722;
	public static final int id_day_icon_iv = 2131296723;
	public static final int id_day_text_tv = 2131296724;
	public static final int id_night_icon_iv = 2131296725;
	public static final int id_night_text_tv = 2131296726;
	public static final int id_tv_loadingmsg = 2131296727;
	public static final int ifRoom = 2131296728;
	/**
	 * image, imageView and image_view are three distinct values (2131296729, 2131296730,
	 * 2131296731) in this order because 'V' is below '_'. img, img1 to img5 and img_1 to img_3 are
	 * further separate families, so img1 (2131296734) and img_1 (2131296739) are not
	 * interchangeable.
	 */
	public static final int image = 2131296729;
	public static final int imageView = 2131296730;
	public static final int image_view = 2131296731;
	public static final int imageswitcher = 2131296732;
	public static final int img = 2131296733;
	public static final int img1 = 2131296734;
	public static final int img2 = 2131296735;
	public static final int img3 = 2131296736;
	public static final int img4 = 2131296737;
	public static final int img5 = 2131296738;
	public static final int img_1 = 2131296739;
	public static final int img_2 = 2131296740;
	public static final int img_3 = 2131296741;
	public static final int img_logo = 2131296742;
	/**
	 * img_meteor0 to img_meteor3 run from 2131296743 to 2131296746, so img_meteor0 + k gives
	 * img_meteork for k from 0 to 3.
	 */
	public static final int img_meteor0 = 2131296743;
	public static final int img_meteor1 = 2131296744;
	public static final int img_meteor2 = 2131296745;
	public static final int img_meteor3 = 2131296746;
	public static final int img_poster = 2131296747;
	public static final int img_title_right = 2131296748;
	public static final int indexHorizontalScrollView = 2131296749;
	public static final int indicator = 2131296750;
	public static final int indicator_container = 2131296751;
	public static final int info = 2131296752;
	public static final int info1 = 2131296753;
	public static final int info2 = 2131296754;
	public static final int info3 = 2131296755;
	public static final int info4 = 2131296756;
	public static final int info_layout = 2131296757;
	public static final int invisible = 2131296758;
	public static final int italic = 2131296759;
	public static final int item_layout = 2131296760;
	public static final int item_layout1 = 2131296761;
	public static final int item_layout2 = 2131296762;
	public static final int item_touch_helper_previous_elevation = 2131296763;
	public static final int iv = 2131296764;
	public static final int iv_arrow = 2131296765;
	public static final int iv_listitem_express = 2131296766;
	public static final int iv_loading = 2131296767;
	public static final int iv_stretchy_bottom = 2131296768;
	public static final int ji = 2131296769;
	public static final int ji_icon = 2131296770;
	public static final int ji_image = 2131296771;
	public static final int ji_layout = 2131296772;
	public static final int ji_text = 2131296773;
	public static final int jiankang_des = 2131296774;
	public static final int jiankang_icon = 2131296775;
	public static final int jiankang_layout = 2131296776;
	public static final int jiankang_text = 2131296777;
	public static final int jiaqi_text = 2131296778;
	public static final int jieri = 2131296779;
	public static final int jieri_bt = 2131296780;
	public static final int jishi = 2131296781;
	public static final int kinect_icon = 2131296782;
	public static final int lat_icon = 2131296783;
	public static final int lat_text = 2131296784;
	public static final int latlnghai_layout = 2131296785;
	public static final int lay_content = 2131296786;
	public static final int layout = 2131296787;
	public static final int layout_bottom = 2131296788;
	public static final int layout_title_parent = 2131296789;
	public static final int layout_top = 2131296790;
	public static final int left = 2131296791;
	public static final int left_bt = 2131296792;
	public static final int left_layout = 2131296793;
	public static final int left_title = 2131296794;
	public static final int limit = 2131296795;
	public static final int limit_icon = 2131296796;
	public static final int limit_layout = 2131296797;
	public static final int limit_text = 2131296798;
	public static final int line = 2131296799;
	public static final int line1 = 2131296800;
	public static final int line2 = 2131296801;
	public static final int line3 = 2131296802;
	public static final int line_chart = 2131296803;
	public static final int listMode = 2131296804;
	public static final int list_item = 2131296805;
	public static final int list_layout = 2131296806;
	public static final int list_recycler = 2131296807;
	public static final int living_title = 2131296808;
	public static final int ll_stretchy_content = 2131296809;
	public static final int lng_icon = 2131296810;
	public static final int lng_text = 2131296811;
	public static final int loading = 2131296812;
	public static final int loc_info_switch = 2131296813;
	public static final int location_city = 2131296814;
	public static final int location_icon = 2131296815;
	public static final int location_img = 2131296816;
	public static final int location_layout = 2131296817;
	public static final int location_text = 2131296818;
	public static final int logo = 2131296819;
	public static final int lottie_layer_name = 2131296820;
	public static final int low_temp_date_text = 2131296821;
	public static final int low_temp_desc_text = 2131296822;
	public static final int low_temp_layout = 2131296823;
	public static final int low_temp_line = 2131296824;
	public static final int low_temp_num_text = 2131296825;
	public static final int lucky_color = 2131296826;
	public static final int lucky_color_text = 2131296827;
	public static final int lucky_num = 2131296828;
	public static final int lucky_num_text = 2131296829;
	public static final int lunar_date_text = 2131296830;
	public static final int lunar_select_layout = 2131296831;
	public static final int lunar_text = 2131296832;
	public static final int magic_indicator = 2131296833;
	public static final int magic_indicator_title = 2131296834;
	public static final int main_frame = 2131296835;
	public static final int main_layout = 2131296836;
	public static final int match_text = 2131296837;
	public static final int match_xing_zuo = 2131296838;
	public static final int match_xing_zuo_text = 2131296839;
	public static final int max_temp_text = 2131296840;
	public static final int media_actions = 2131296841;
	public static final int menu_all_score = 2131296842;
	public static final int menu_bt = 2131296843;
	public static final int menu_consume_score = 2131296844;
	public static final int menu_gain_score = 2131296845;
	public static final int message = 2131296846;
	public static final int meteor_layout = 2131296847;
	public static final int middle = 2131296848;
	public static final int middle_layout = 2131296849;
	public static final int min = 2131296850;
	public static final int min_temp_text = 2131296851;
	/**
	 * The four mixed_alarm_ names run from 2131296852 to 2131296855 ordered by the words after
	 * mixed_alarm_, so mixed_alarm_exact_allow_idle_id precedes mixed_alarm_exact_id because 'a'
	 * sorts below 'i'.
	 */
	public static final int mixed_alarm_exact_allow_idle_id = 2131296852;
	public static final int mixed_alarm_exact_id = 2131296853;
	public static final int mixed_alarm_old_id = 2131296854;
	public static final int mixed_alarm_window_id = 2131296855;
	public static final int mon_text = 2131296856;
	public static final int month = 2131296857;
	public static final int month_bt = 2131296858;
	public static final int month_day_text = 2131296859;
	public static final int month_layout = 2131296860;
	public static final int month_num = 2131296861;
	/**
	 * month_select_layout (2131296862) comes directly before month_selected_layout (2131296863)
	 * because '_' (95) sorts below 'e' (101). The same pairing repeats for today, tom, week and
	 * year, each time with the _selected_ form one above the _select_ form.
	 */
	public static final int month_select_layout = 2131296862;
	public static final int month_selected_layout = 2131296863;
	public static final int month_week_change = 2131296864;
	public static final int month_week_layout = 2131296865;
	public static final int moon_info_layout = 2131296866;
	public static final int moon_layout = 2131296867;
	public static final int moon_view = 2131296868;
	public static final int moonrise = 2131296869;
	public static final int moonrise_info = 2131296870;
	public static final int moonrise_text = 2131296871;
	public static final int moonset = 2131296872;
	public static final int moonset_info = 2131296873;
	public static final int moonset_text = 2131296874;
	public static final int more_button = 2131296875;
	public static final int more_day_text = 2131296876;
	public static final int more_item_bottom_icon = 2131296877;
	public static final int morning_alarm_time_layout = 2131296878;
	public static final int morning_time_text = 2131296879;
	public static final int multiply = 2131296880;
	public static final int myCustomSeekBar = 2131296881;
	public static final int name = 2131296882;
	public static final int native_3img = 2131296883;
	public static final int native_3img_ad_container = 2131296884;
	public static final int native_3img_desc = 2131296885;
	public static final int native_3img_title = 2131296886;
	public static final int native_ad_container = 2131296887;
	/**
	 * negative, negativeButton and negative_button are three different ids (2131296888 to
	 * 2131296890), and positive, positiveButton and positive_button repeat that pattern at
	 * 2131296993 to 2131296995. The gap of 105 between matching names comes only from the names
	 * sorted between them and changes if one is added.
	 */
	public static final int negative = 2131296888;
	public static final int negativeButton = 2131296889;
	public static final int negative_button = 2131296890;
	public static final int never = 2131296891;
	public static final int new_refresh = 2131296892;
	public static final int news_layout = 2131296893;
	public static final int next_text = 2131296894;
	public static final int night_alarm_time_layout = 2131296895;
	public static final int night_img = 2131296896;
	public static final int night_line = 2131296897;
	public static final int night_temperature = 2131296898;
	public static final int night_text = 2131296899;
	public static final int night_time_text = 2131296900;
	public static final int night_unit = 2131296901;
	public static final int night_weather = 2131296902;
	public static final int night_wind = 2131296903;
	public static final int no2 = 2131296904;
	public static final int no2_layout = 2131296905;
	public static final int no2_text = 2131296906;
	public static final int no2_value = 2131296907;
	public static final int no2_value_line = 2131296908;
	public static final int no_photo_icon = 2131296909;
	public static final int no_photo_tip_text = 2131296910;
	public static final int no_yi_ji = 2131296911;
	public static final int none = 2131296912;
	public static final int normal = 2131296913;
	public static final int notification_background = 2131296914;
	public static final int notification_divider_1 = 2131296915;
	public static final int notification_divider_2 = 2131296916;
	public static final int notification_main_column = 2131296917;
	public static final int notification_main_column_container = 2131296918;
	/**
	 * The notify_forecast_ names interleave their _0 and _1 members: aqi_0 and aqi_1 are
	 * 2131296919 and 2131296920, then con_0 and con_1, and so on to weather_1 at 2131296928. For
	 * any field the _1 id is the _0 id plus one, while stepping to the next field at the same
	 * index adds two.
	 */
	public static final int notify_forecast_aqi_0 = 2131296919;
	public static final int notify_forecast_aqi_1 = 2131296920;
	public static final int notify_forecast_con_0 = 2131296921;
	public static final int notify_forecast_con_1 = 2131296922;
	public static final int notify_forecast_date_0 = 2131296923;
	public static final int notify_forecast_date_1 = 2131296924;
	public static final int notify_forecast_temp_0 = 2131296925;
	public static final int notify_forecast_temp_1 = 2131296926;
	public static final int notify_forecast_weather_0 = 2131296927;
	public static final int notify_forecast_weather_1 = 2131296928;
	public static final int notify_layout = 2131296929;
	public static final int notify_weather_alarm_id = 2131296930;
	public static final int num = 2131296931;
	public static final int num_text = 2131296932;
	public static final int o3 = 2131296933;
	public static final int o3_layout = 2131296934;
	public static final int o3_text = 2131296935;
	public static final int o3_value = 2131296936;
	public static final int o3_value_line = 2131296937;
	public static final int ok = 2131296938;
	public static final int onAttachStateChangeListener = 2131296939;
	public static final int onDateChanged = 2131296940;
	public static final int one = 2131296941;
	public static final int open_alarm = 2131296942;
	public static final int optimal_aqi = 2131296943;
	public static final int optimal_city_name = 2131296944;
	public static final int optimal_city_province = 2131296945;
	public static final int optimal_worst_city = 2131296946;
	public static final int options1 = 2131296947;
	public static final int options2 = 2131296948;
	public static final int options3 = 2131296949;
	public static final int optionspicker = 2131296950;
	public static final int outmost_container = 2131296951;
	public static final int packed = 2131296952;
	public static final int parent = 2131296953;
	public static final int parentPanel = 2131296954;
	public static final int pay_des = 2131296955;
	public static final int pay_mount = 2131296956;
	public static final int pay_title = 2131296957;
	public static final int pb = 2131296958;
	public static final int percent = 2131296959;
	public static final int permission_dialog = 2131296960;
	public static final int personal_infor_layout = 2131296961;
	public static final int photo_add_icon = 2131296962;
	public static final int photo_black_bg = 2131296963;
	public static final int photo_black_tran_bg = 2131296964;
	public static final int photo_preview = 2131296965;
	public static final int photo_top_img = 2131296966;
	public static final int photo_white_bg = 2131296967;
	public static final int photo_white_tran_bg = 2131296968;
	public static final int photograph_bt = 2131296969;
	public static final int picker_layout = 2131296970;
	public static final int pm = 2131296971;
	/**
	 * pm10 and its four suffixed names (2131296972 to 2131296976) precede the pm25 family
	 * (2131296977 to 2131296982) because '1' sorts below '2'. pm25_icon sits inside the second
	 * family, so pm10 + 5 = pm25 but pm10_layout + 6 = pm25_layout.
	 */
	public static final int pm10 = 2131296972;
	public static final int pm10_layout = 2131296973;
	public static final int pm10_text = 2131296974;
	public static final int pm10_value = 2131296975;
	public static final int pm10_value_line = 2131296976;
	public static final int pm25 = 2131296977;
	public static final int pm25_icon = 2131296978;
	public static final int pm25_layout = 2131296979;
	public static final int pm25_text = 2131296980;
	public static final int pm25_value = 2131296981;
	public static final int pm25_value_line = 2131296982;
	/**
	 * point and point1 to point6 take 2131296983 to 2131296989, so point + k gives pointk for k
	 * from 1 to 6; point_icon follows at 2131296990 because every digit sorts below '_'.
	 */
	public static final int point = 2131296983;
	public static final int point1 = 2131296984;
	public static final int point2 = 2131296985;
	public static final int point3 = 2131296986;
	public static final int point4 = 2131296987;
	public static final int point5 = 2131296988;
	public static final int point6 = 2131296989;
	public static final int point_icon = 2131296990;
	public static final int point_icon1 = 2131296991;
	public static final int point_icon_layout = 2131296992;
	public static final int positive = 2131296993;
	public static final int positiveButton = 2131296994;
	public static final int positive_button = 2131296995;
	public static final int precipitation = 2131296996;
	public static final int precipitation_text = 2131296997;
	public static final int pressure = 2131296998;
	public static final int pressure_icon = 2131296999;
	public static final int pressure_layout = 2131297000;
	public static final int pressure_text = 2131297001;
	public static final int privacy_layout = 2131297002;
	public static final int problem_symbol = 2131297003;
	/**
	 * progress, progress_bar, progress_circular, progress_horizontal and progress_view are five
	 * separate ids, 2131297004 to 2131297008, ordered by the word after the underscore.
	 */
	public static final int progress = 2131297004;
	public static final int progress_bar = 2131297005;
	public static final int progress_circular = 2131297006;
	public static final int progress_horizontal = 2131297007;
	public static final int progress_view = 2131297008;
	public static final int pull_time = 2131297009;
	public static final int push_time = 2131297010;
	public static final int pzu_text = 2131297011;
	public static final int qq = 2131297012;
	public static final int qq_share = 2131297013;
	public static final int quality = 2131297014;
	public static final int qualityText = 2131297015;
	public static final int quality_icon = 2131297016;
	public static final int quality_icon1 = 2131297017;
	public static final int quality_icon2 = 2131297018;
	public static final int quality_layout = 2131297019;
	public static final int quality_text = 2131297020;
	public static final int quality_text1 = 2131297021;
	public static final int quality_text2 = 2131297022;
	public static final int query_edittext = 2131297023;
	public static final int query_layout = 2131297024;
	public static final int radio = 2131297025;
	public static final int rain_arrow_mark = 2131297026;
	public static final int rain_date_text = 2131297027;
	public static final int rain_desc_text = 2131297028;
	public static final int rain_icon = 2131297029;
	public static final int rain_line = 2131297030;
	public static final int rain_num_text = 2131297031;
	public static final int rain_tips = 2131297032;
	public static final int rain_trend = 2131297033;
	public static final int rank = 2131297034;
	public static final int rank_title = 2131297035;
	public static final int rate_time_text = 2131297036;
	public static final int record = 2131297037;
	public static final int record_layuot = 2131297038;
	public static final int record_number_text = 2131297039;
	/**
	 * recycler_view (2131297040) and recyclerview (2131297041) are distinct; the underscore form
	 * sorts first because '_' (95) is below 'v' (118).
	 */
	public static final int recycler_view = 2131297040;
	public static final int recyclerview = 2131297041;
	public static final int refresh_layout = 2131297042;
	public static final int refresher = 2131297043;
	public static final int repeat_text = 2131297044;
	public static final int replay_text = 2131297045;
	public static final int restart = 2131297046;
	public static final int retry_btn = 2131297047;
	public static final int retry_layout = 2131297048;
	public static final int return_btn = 2131297049;
	public static final int reverse = 2131297050;
	/**
	 * rian_layout sorts after reverse and before right by its spelling, at 2131297051; the rain_
	 * names, such as rain_icon, sit apart at 2131297026 to 2131297033.
	 */
	public static final int rian_layout = 2131297051;
	public static final int right = 2131297052;
	public static final int right_bt = 2131297053;
	public static final int right_icon = 2131297054;
	public static final int right_layout = 2131297055;
	public static final int right_side = 2131297056;
	public static final int ripple = 2131297057;
	public static final int root = 2131297058;
	public static final int round = 2131297059;
	public static final int round1 = 2131297060;
	public static final int round2 = 2131297061;
	public static final int rtv_msg_tip = 2131297062;
	public static final int rv_topbar = 2131297063;
	public static final int sat_text = 2131297064;
	public static final int save_bt = 2131297065;
	public static final int screen = 2131297066;
	public static final int scrollIndicatorDown = 2131297067;
	public static final int scrollIndicatorUp = 2131297068;
	/**
	 * scrollView and scroll_view are separate values, 2131297069 and 2131297070; as with imageView
	 * and image_view, the camel-case spelling sorts first because 'V' is below '_'.
	 */
	public static final int scrollView = 2131297069;
	public static final int scroll_view = 2131297070;
	public static final int scroller = 2131297071;
	public static final int search_badge = 2131297072;
	public static final int search_bar = 2131297073;
	public static final int search_btn = 2131297074;
	public static final int search_button = 2131297075;
	public static final int search_close_btn = 2131297076;
	public static final int search_edit_frame = 2131297077;
	public static final int search_go_btn = 2131297078;
	public static final int search_mag_icon = 2131297079;
	public static final int search_plate = 2131297080;
	public static final int search_src_text = 2131297081;
	public static final int search_voice_btn = 2131297082;
	public static final int second = 2131297083;
	public static final int secret_text = 2131297084;
	public static final int select_dialog_listview = 2131297085;
	public static final int setting_bt = 2131297086;
	public static final int setting_default = 2131297087;
	public static final int setting_layout = 2131297088;
	public static final int seven = 2131297089;
	public static final int share_bt = 2131297090;
	public static final int shichen = 2131297091;
	public static final int shichen_layout = 2131297092;
	public static final int shichen_text = 2131297093;
	public static final int shiye_des = 2131297094;
	public static final int shiye_icon = 2131297095;
	public static final int shiye_layout = 2131297096;
	public static final int shiye_text = 2131297097;
	public static final int shortcut = 2131297098;
	public static final int showCustom = 2131297099;
	public static final int showHome = 2131297100;
	public static final int showTitle = 2131297101;
	public static final int sina_weibo = 2131297102;
	public static final int six = 2131297103;
	public static final int size_setting = 2131297104;
	/**
	 * The so2 family has four members, so2 to so2_value_line, at 2131297105 to 2131297108; so_text
	 * follows at 2131297109 as a separate name, sorting after them because '2' is below '_'.
	 */
	public static final int so2 = 2131297105;
	public static final int so2_layout = 2131297106;
	public static final int so2_value = 2131297107;
	public static final int so2_value_line = 2131297108;
	public static final int so_text = 2131297109;
	public static final int software = 2131297110;
	/**
	 * solarDate0 to solarDate41 are 42 names in string order: solarDate0 = 2131297111, solarDate1
	 * = 2131297112, solarDate10 to solarDate19 = 2131297113 to 2131297122, solarDate2 =
	 * 2131297123, and solarDate9 is last at 2131297152. solarDate0 + k equals solarDatek only for
	 * k = 0 and 1, so code needing the k-th entry should index an array that lists the names in
	 * numeric order.
	 */
	public static final int solarDate0 = 2131297111;
	public static final int solarDate1 = 2131297112;
	public static final int solarDate10 = 2131297113;
	public static final int solarDate11 = 2131297114;
	public static final int solarDate12 = 2131297115;
	public static final int solarDate13 = 2131297116;
	public static final int solarDate14 = 2131297117;
	public static final int solarDate15 = 2131297118;
	public static final int solarDate16 = 2131297119;
	public static final int solarDate17 = 2131297120;
	public static final int solarDate18 = 2131297121;
	public static final int solarDate19 = 2131297122;
	public static final int solarDate2 = 2131297123;
	public static final int solarDate20 = 2131297124;
	public static final int solarDate21 = 2131297125;
	public static final int solarDate22 = 2131297126;
	public static final int solarDate23 = 2131297127;
	public static final int solarDate24 = 2131297128;
	public static final int solarDate25 = 2131297129;
	public static final int solarDate26 = 2131297130;
	public static final int solarDate27 = 2131297131;
	public static final int solarDate28 = 2131297132;
	public static final int solarDate29 = 2131297133;
	public static final int solarDate3 = 2131297134;
	public static final int solarDate30 = 2131297135;
	public static final int solarDate31 = 2131297136;
	public static final int solarDate32 = 2131297137;
	public static final int solarDate33 = 2131297138;
	public static final int solarDate34 = 2131297139;
	public static final int solarDate35 = 2131297140;
	public static final int solarDate36 = 2131297141;
	public static final int solarDate37 = 2131297142;
	public static final int solarDate38 = 2131297143;
	public static final int solarDate39 = 2131297144;
	public static final int solarDate4 = 2131297145;
	public static final int solarDate40 = 2131297146;
	public static final int solarDate41 = 2131297147;
	public static final int solarDate5 = 2131297148;
	public static final int solarDate6 = 2131297149;
	public static final int solarDate7 = 2131297150;
	public static final int solarDate8 = 2131297151;
	public static final int solarDate9 = 2131297152;
	public static final int spacer = 2131297153;
	public static final int split_action_bar = 2131297154;
	public static final int spread = 2131297155;
	public static final int spread_inside = 2131297156;
	public static final int src_atop = 2131297157;
	public static final int src_in = 2131297158;
	public static final int src_over = 2131297159;
	public static final int standard = 2131297160;
	public static final int star1 = 2131297161;
	public static final int star2 = 2131297162;
	public static final int star3 = 2131297163;
	public static final int star4 = 2131297164;
	public static final int star5 = 2131297165;
	public static final int start = 2131297166;
	public static final int start_date = 2131297167;
	public static final int start_layout = 2131297168;
	public static final int start_row_layout = 2131297169;
	public static final int status = 2131297170;
	public static final int status_bar_latest_event_content = 2131297171;
	public static final int style_bight = 2131297172;
	public static final int style_list = 2131297173;
	public static final int submenuarrow = 2131297174;
	public static final int submit = 2131297175;
	public static final int submit_area = 2131297176;
	public static final int summary = 2131297177;
	public static final int sun_info_layout = 2131297178;
	public static final int sun_text = 2131297179;
	/**
	 * sunrise and sunset each start a run, but sunrise_and_sunset_view falls between sunrise
	 * (2131297180) and sunrise_info (2131297182), so sunrise_info is sunrise + 2 while
	 * moonrise_info is moonrise + 1; offsets learned from one family do not carry over to a
	 * similar one.
	 */
	public static final int sunrise = 2131297180;
	public static final int sunrise_and_sunset_view = 2131297181;
	public static final int sunrise_info = 2131297182;
	public static final int sunrise_sunset_layout = 2131297183;
	public static final int sunrise_text = 2131297184;
	public static final int sunset = 2131297185;
	public static final int sunset_info = 2131297186;
	public static final int sunset_text = 2131297187;
	public static final int surface_container = 2131297188;
	public static final int tabMode = 2131297189;
	public static final int tab_calendar_icon = 2131297190;
	public static final int tab_calendar_text = 2131297191;
	public static final int tab_layout = 2131297192;
	public static final int tab_record_icon = 2131297193;
	public static final int tab_record_text = 2131297194;
	/**
	 * tab_weather_15day_icon and tab_weather_15day_text (2131297195, 2131297196) come before
	 * tab_weather_icon at 2131297197 because the digit 1 sorts below 'i'.
	 */
	public static final int tab_weather_15day_icon = 2131297195;
	public static final int tab_weather_15day_text = 2131297196;
	public static final int tab_weather_icon = 2131297197;
	public static final int tab_weather_text = 2131297198;
	public static final int tag_transition_group = 2131297199;
	public static final int tag_unhandled_key_event_manager = 2131297200;
	public static final int tag_unhandled_key_listeners = 2131297201;
	public static final int taishen_layout = 2131297202;
	public static final int taishen_text = 2131297203;
	/**
	 * taisheng_layout (2131297204) is a different name from taishen_layout (2131297202), with
	 * taishen_text between them because '_' sorts below 'g'.
	 */
	public static final int taisheng_layout = 2131297204;
	public static final int temp = 2131297205;
	public static final int temp_desc_text = 2131297206;
	public static final int temp_du = 2131297207;
	public static final int temp_high_hint_text = 2131297208;
	public static final int temp_high_text = 2131297209;
	public static final int temp_hourly_view = 2131297210;
	public static final int temp_info_layout = 2131297211;
	public static final int temp_layout = 2131297212;
	public static final int temp_line = 2131297213;
	public static final int temp_low_hint_text = 2131297214;
	public static final int temp_low_text = 2131297215;
	public static final int temp_num_text = 2131297216;
	public static final int temp_quality = 2131297217;
	public static final int temp_rain_trend_layout = 2131297218;
	public static final int temp_rain_trend_title = 2131297219;
	public static final int temp_text = 2131297220;
	public static final int temp_trend = 2131297221;
	public static final int temp_trend_icon = 2131297222;
	public static final int temp_trend_title = 2131297223;
	public static final int test = 2131297224;
	public static final int text = 2131297225;
	public static final int text1 = 2131297226;
	public static final int text2 = 2131297227;
	public static final int text3 = 2131297228;
	public static final int textSpacerNoButtons = 2131297229;
	public static final int textSpacerNoTitle = 2131297230;
	public static final int textWatcher = 2131297231;
	public static final int text_desc = 2131297232;
	public static final int text_title = 2131297233;
	public static final int text_xingzuo_date = 2131297234;
	public static final int theme_bt = 2131297235;
	public static final int theme_name = 2131297236;
	public static final int third_party_info_layout = 2131297237;
	public static final int third_party_text = 2131297238;
	public static final int three = 2131297239;
	public static final int thumb = 2131297240;
	public static final int thur_text = 2131297241;
	public static final int tiaoxiu_des = 2131297242;
	public static final int tiaoxiu_text = 2131297243;
	public static final int time = 2131297244;
	public static final int time_h = 2131297245;
	public static final int time_layout = 2131297246;
	public static final int time_m = 2131297247;
	public static final int time_picker_layout = 2131297248;
	public static final int time_summary_text = 2131297249;
	public static final int time_text = 2131297250;
	public static final int time_title_text = 2131297251;
	public static final int timepicker = 2131297252;
	public static final int tip = 2131297253;
	public static final int tip_icon1 = 2131297254;
	public static final int tip_icon2 = 2131297255;
	public static final int tip_icon3 = 2131297256;
	public static final int tip_layout = 2131297257;
	public static final int tip_text = 2131297258;
	public static final int tips_layout = 2131297259;
	public static final int tips_text = 2131297260;
	public static final int tishi = 2131297261;
	/**
	 * title2 and titleDividerNoCustom (2131297263, 2131297264) sort before title_container at
	 * 2131297265 because '2' and 'D' are both below '_'.
	 */
	public static final int title = 2131297262;
	public static final int title2 = 2131297263;
	public static final int titleDividerNoCustom = 2131297264;
	public static final int title_container = 2131297265;
	public static final int title_layout = 2131297266;
	public static final int title_layout1 = 2131297267;
	public static final int title_left_back = 2131297268;
	public static final int title_left_button = 2131297269;
	public static final int title_name_text = 2131297270;
	public static final int title_right_button = 2131297271;
	public static final int title_template = 2131297272;
	public static final int title_text = 2131297273;
	public static final int title_text_button = 2131297274;
	public static final int title_webview = 2131297275;
	public static final int tmr_condition = 2131297276;
	public static final int tmr_date = 2131297277;
	public static final int tmr_icon = 2131297278;
	public static final int tmr_quality_text = 2131297279;
	public static final int tmr_temp = 2131297280;
	/**
	 * todayBg0 to todayBg41 repeat the solarDate ordering: todayBg10 to todayBg19 (2131297283 to
	 * 2131297292) fall between todayBg1 (2131297282) and todayBg2 (2131297293). Both families have
	 * the same 42 suffixes in the same order, so todayBgX = solarDateX + 170 for each suffix, e.g.
	 * todayBg9 = 2131297152 + 170 = 2131297322.
	 */
	public static final int todayBg0 = 2131297281;
	public static final int todayBg1 = 2131297282;
	public static final int todayBg10 = 2131297283;
	public static final int todayBg11 = 2131297284;
	public static final int todayBg12 = 2131297285;
	public static final int todayBg13 = 2131297286;
	public static final int todayBg14 = 2131297287;
	public static final int todayBg15 = 2131297288;
	public static final int todayBg16 = 2131297289;
	public static final int todayBg17 = 2131297290;
	public static final int todayBg18 = 2131297291;
	public static final int todayBg19 = 2131297292;
	public static final int todayBg2 = 2131297293;
	public static final int todayBg20 = 2131297294;
	public static final int todayBg21 = 2131297295;
	public static final int todayBg22 = 2131297296;
	public static final int todayBg23 = 2131297297;
	public static final int todayBg24 = 2131297298;
	public static final int todayBg25 = 2131297299;
	public static final int todayBg26 = 2131297300;
	public static final int todayBg27 = 2131297301;
	public static final int todayBg28 = 2131297302;
	public static final int todayBg29 = 2131297303;
	public static final int todayBg3 = 2131297304;
	public static final int todayBg30 = 2131297305;
	public static final int todayBg31 = 2131297306;
	public static final int todayBg32 = 2131297307;
	public static final int todayBg33 = 2131297308;
	public static final int todayBg34 = 2131297309;
	public static final int todayBg35 = 2131297310;
	public static final int todayBg36 = 2131297311;
	public static final int todayBg37 = 2131297312;
	public static final int todayBg38 = 2131297313;
	public static final int todayBg39 = 2131297314;
	public static final int todayBg4 = 2131297315;
	public static final int todayBg40 = 2131297316;
	public static final int todayBg41 = 2131297317;
	public static final int todayBg5 = 2131297318;
	public static final int todayBg6 = 2131297319;
	public static final int todayBg7 = 2131297320;
	public static final int todayBg8 = 2131297321;
	public static final int todayBg9 = 2131297322;
	/**
	 * today_24hour_view follows the whole todayBg run because 'B' (66) sorts below '_' (95), which
	 * places it at 2131297323 rather than next to today.
	 */
	public static final int today_24hour_view = 2131297323;
	public static final int today_bt = 2131297324;
	public static final int today_select_layout = 2131297325;
	public static final int today_selected_layout = 2131297326;
	public static final int tom_bt = 2131297327;
	public static final int tom_num = 2131297328;
	public static final int tom_select_layout = 2131297329;
	public static final int tom_selected_layout = 2131297330;
	public static final int tomorrow_after_layout = 2131297331;
	public static final int tomorrow_layout = 2131297332;
	public static final int top = 2131297333;
	public static final int topPanel = 2131297334;
	public static final int top_layout = 2131297335;
	public static final int top_line = 2131297336;
	public static final int top_month_text = 2131297337;
	public static final int total = 2131297338;
	public static final int tues_text = 2131297339;
	public static final int tv = 2131297340;
	/**
	 * tvContent and tvTitle (2131297341, 2131297342) are camel-case and so sort ahead of
	 * tv_brightness and the other tv_ names, which start at 2131297343.
	 */
	public static final int tvContent = 2131297341;
	public static final int tvTitle = 2131297342;
	public static final int tv_brightness = 2131297343;
	public static final int tv_current = 2131297344;
	public static final int tv_duration = 2131297345;
	public static final int tv_message = 2131297346;
	public static final int tv_name = 2131297347;
	public static final int tv_progress = 2131297348;
	public static final int tv_size = 2131297349;
	public static final int tv_stretchy_bottom = 2131297350;
	public static final int tv_stretchy_content = 2131297351;
	public static final int tv_tab_title = 2131297352;
	public static final int tv_volume = 2131297353;
	public static final int two = 2131297354;
	public static final int two_add_icon = 2131297355;
	public static final int two_add_text = 2131297356;
	public static final int two_city_add_layout = 2131297357;
	public static final int two_city_after_two_day = 2131297358;
	public static final int two_city_curr_condition = 2131297359;
	public static final int two_city_curr_temp = 2131297360;
	public static final int two_city_date1 = 2131297361;
	public static final int two_city_date2 = 2131297362;
	public static final int two_city_high_low_temp1 = 2131297363;
	public static final int two_city_high_low_temp2 = 2131297364;
	public static final int two_city_info = 2131297365;
	public static final int two_city_layout = 2131297366;
	public static final int two_city_name = 2131297367;
	public static final int two_city_quality_text = 2131297368;
	public static final int two_city_temp_du = 2131297369;
	public static final int two_city_weather_icon = 2131297370;
	public static final int two_city_weather_icon1 = 2131297371;
	public static final int two_city_weather_icon2 = 2131297372;
	public static final int txt = 2131297373;
	public static final int txt_title_right = 2131297374;
	public static final int ultraviolet = 2131297375;
	public static final int ultraviolet_text = 2131297376;
	public static final int uniform = 2131297377;
	public static final int up = 2131297378;
	public static final int up_icon = 2131297379;
	public static final int up_text = 2131297380;
	public static final int update_bt = 2131297381;
	public static final int update_img = 2131297382;
	public static final int update_rate_layout = 2131297383;
	public static final int update_time = 2131297384;
	public static final int update_time_text = 2131297385;
	public static final int update_title = 2131297386;
	public static final int useLogo = 2131297387;
	public static final int value_desc_text = 2131297388;
	public static final int value_text = 2131297389;
	public static final int version = 2131297390;
	public static final int version_text = 2131297391;
	public static final int video_current_time = 2131297392;
	public static final int video_item = 2131297393;
	public static final int video_quality_wrapper_area = 2131297394;
	public static final int videoplayer = 2131297395;
	public static final int viewGroup = 2131297396;
	public static final int view_pager = 2131297397;
	public static final int vip0 = 2131297398;
	public static final int vip1 = 2131297399;
	public static final int vip2 = 2131297400;
	public static final int visibility = 2131297401;
	public static final int visibility_icon = 2131297402;
	public static final int visibility_layout = 2131297403;
	public static final int visibility_text = 2131297404;
	public static final int voice_alert_day_layout = 2131297405;
	public static final int voice_alert_night_layout = 2131297406;
	public static final int voice_layout = 2131297407;
	public static final int voice_open = 2131297408;
	public static final int volume_image_tip = 2131297409;
	public static final int volume_progressbar = 2131297410;
	/**
	 * w_notify_bottom and w_notify_top sort ahead of warn_text because '_' (95) is below 'a' (97),
	 * giving 2131297411, 2131297412 and then 2131297413.
	 */
	public static final int w_notify_bottom = 2131297411;
	public static final int w_notify_top = 2131297412;
	public static final int warn_text = 2131297413;
	public static final int watermark_settings_layout = 2131297414;
	public static final int weather_15day_layuot = 2131297415;
	public static final int weather_bg = 2131297416;
	public static final int weather_bg_icon = 2131297417;
	public static final int weather_black_bg = 2131297418;
	public static final int weather_current_info_bg = 2131297419;
	/**
	 * weather_icon and weather_icon1 to weather_icon6 take 2131297420 to 2131297426, so
	 * weather_icon + k gives weather_iconk for k from 1 to 6, and weather_icon_layout follows at
	 * 2131297427.
	 */
	public static final int weather_icon = 2131297420;
	public static final int weather_icon1 = 2131297421;
	public static final int weather_icon2 = 2131297422;
	public static final int weather_icon3 = 2131297423;
	public static final int weather_icon4 = 2131297424;
	public static final int weather_icon5 = 2131297425;
	public static final int weather_icon6 = 2131297426;
	public static final int weather_icon_layout = 2131297427;
	public static final int weather_img = 2131297428;
	public static final int weather_info = 2131297429;
	public static final int weather_info_layout = 2131297430;
	/**
	 * weather_layout (2131297431) and weather_layuot (2131297432) are adjacent and distinct; each
	 * matches only an element declared under its own spelling.
	 */
	public static final int weather_layout = 2131297431;
	public static final int weather_layuot = 2131297432;
	public static final int weather_switch = 2131297433;
	public static final int weather_update_id = 2131297434;
	public static final int weather_widget_2x2_img = 2131297435;
	public static final int weather_widget_4x2_img = 2131297436;
	public static final int weather_widget_img = 2131297437;
	/**
	 * webView and web_view are separate values, 2131297438 and 2131297439, ordered camel-case
	 * first like the other pairs of this shape.
	 */
	public static final int webView = 2131297438;
	public static final int web_view = 2131297439;
	public static final int wed_text = 2131297440;
	public static final int week = 2131297441;
	public static final int week_bt = 2131297442;
	public static final int week_date_layout = 2131297443;
	public static final int week_layout = 2131297444;
	public static final int week_num = 2131297445;
	public static final int week_select_layout = 2131297446;
	public static final int week_selected_layout = 2131297447;
	/**
	 * week_text and week_text1 to week_text5 run from 2131297448 to 2131297453, so week_text + k
	 * gives week_textk for k from 1 to 5.
	 */
	public static final int week_text = 2131297448;
	public static final int week_text1 = 2131297449;
	public static final int week_text2 = 2131297450;
	public static final int week_text3 = 2131297451;
	public static final int week_text4 = 2131297452;
	public static final int week_text5 = 2131297453;
	public static final int weeks = 2131297454;
	public static final int weeks1 = 2131297455;
	public static final int weixin = 2131297456;
	public static final int weixin_circle = 2131297457;
	public static final int white_bg = 2131297458;
	public static final int widget4x3_weather_info_layout = 2131297459;
	public static final int widget_added_tip = 2131297460;
	public static final int widget_bt = 2131297461;
	public static final int widget_clock_img = 2131297462;
	public static final int widget_img = 2131297463;
	public static final int widget_name = 2131297464;
	public static final int widget_preview_image = 2131297465;
	public static final int widget_two_city_4x2_img = 2131297466;
	/**
	 * wind is followed by wind_direction, wind_humidity and wind_humidity_text before wind_icon,
	 * so here wind_icon = wind + 4 (2131297467 + 4 = 2131297471), unlike the altitude-style
	 * families where _icon is base + 1.
	 */
	public static final int wind = 2131297467;
	public static final int wind_direction = 2131297468;
	public static final int wind_humidity = 2131297469;
	public static final int wind_humidity_text = 2131297470;
	public static final int wind_icon = 2131297471;
	public static final int wind_layout = 2131297472;
	public static final int wind_level = 2131297473;
	public static final int wind_text = 2131297474;
	public static final int wind_text1 = 2131297475;
	public static final int wind_text2 = 2131297476;
	public static final int windp_icon = 2131297477;
	public static final int windp_text = 2131297478;
	public static final int windpower = 2131297479;
	public static final int winsp = 2131297480;
	public static final int withText = 2131297481;
	public static final int worst_aqi = 2131297482;
	public static final int worst_city_name = 2131297483;
	public static final int worst_city_province = 2131297484;
	public static final int wrap = 2131297485;
	public static final int wrap_content = 2131297486;
	public static final int wuhang_text = 2131297487;
	public static final int xingwen = 2131297488;
	public static final int xingxiu_text = 2131297489;
	public static final int xingzuo_icon = 2131297490;
	public static final int xingzuo_layout = 2131297491;
	public static final int xishen = 2131297492;
	public static final int xz_info = 2131297493;
	public static final int xz_info_layout = 2131297494;
	public static final int xz_title = 2131297495;
	public static final int yanggui = 2131297496;
	public static final int year = 2131297497;
	public static final int year_bt = 2131297498;
	public static final int year_num = 2131297499;
	public static final int year_select_layout = 2131297500;
	public static final int year_selected_layout = 2131297501;
	public static final int year_text = 2131297502;
	public static final int year_xz_select_layout = 2131297503;
	public static final int yi = 2131297504;
	public static final int yi_icon = 2131297505;
	public static final int yi_image = 2131297506;
	public static final int yi_ji = 2131297507;
	public static final int yi_ji_data = 2131297508;
	public static final int yi_layout = 2131297509;
	public static final int yi_text = 2131297510;
	public static final int yinguishen = 2131297511;
	public static final int yunshi_layout = 2131297512;
	public static final int zhengti_layout = 2131297513;
	/**
	 * miredor_notify_weather_id is the one name outside ASCII order: by spelling it would fall
	 * among the m names, but it is declared here and takes the value of this position, 2131297514,
	 * between zhengti_layout (2131297513) and zhushen_layout (2131297515). Its value follows its
	 * declared position, not its name.
	 */
	public static final int miredor_notify_weather_id = 2131297514;
	public static final int zhushen_layout = 2131297515;
	public static final int zhushen_text = 2131297516;
	public static final int ziqidong = 2131297517;
	public static final int zonghe_des = 2131297518;
	public static final int zonghe_icon = 2131297519;
	public static final int zonghe_text = 2131297520;
	/**
	 * Last and largest value, 2131297521, which is 1265 above ALT; with every value in between
	 * used exactly once, the table holds 1266 constants. Because callers hold inlined copies, any
	 * renumbering of this run has to be followed by recompiling every class that reads a constant.
	 */
	public static final int zongheyunshi = 2131297521;
}
