/*
 * Fills a TextView with a fixed description of a moon phase, and maps the same phase label to an
 * English phase name. Both methods compare the label against the same eight literal Chinese phase
 * strings in an equals chain, so a label must match exactly, with no trimming or normalisation.
 * For a matched phase, the description is built in a SpannableStringBuilder. The bullet-and-title
 * prefix of each paragraph is then tinted with the colour returned by SkinManager before the
 * builder is handed to the view. The class keeps no state, so its methods can be called in any
 * order.
 */
package com.miredor.weather.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import com.miredor.weather.R;
import com.miredor.weather.skin.SkinManager;

/**
 * Has only static methods. The eight phase labels appear in both methods, so adding or renaming a
 * phase means editing both equals chains together.
 */
public class MoonPhaseUtils {
    
    /**
     * 根据月相阶段文本设置对应的详细信息
     * @param tvMoonDescription 月相描述文本控件
     * @param phaseText 月相文本（如"新月"、"满月"等）
     */
    public static void showMoonPhaseInfo(TextView tvMoonDescription, String phaseText) {
        // A null phaseText throws NullPointerException here, because equals is called on it. Text
        // that matches none of the eight labels enters no branch, so the TextView keeps whatever
        // it showed before.
        if (phaseText.equals("新月")) {
            // The description is one literal joined from bullet paragraphs, each ending in a
            // newline. Every span offset below is a hard-coded char index into this exact string,
            // so changing any wording shifts all later offsets and they must be recounted.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：月球位于太阳和地球之间，三者近似成一直线。此时月球被太阳照亮的一面完全背对地球，地球观测者几乎看不到月亮。\n" +
                            "•可见时间：与太阳几乎同升同落，白天被阳光掩盖，夜晚不可见。\n" +
                            "•特殊现象：可能出现“日食”（但需严格对齐黄道面）。\n" +
                            "•文化意义：农历初一，象征新生或起点（如伊斯兰历以新月标志月份开始）。\n" +
                            "•特点：月亮几乎不可见，光线最暗。\n" +
                            "•钓鱼效果：鱼类全天活动频繁，尤其是夜钓时鱼口好，因无月光干扰，羞光鱼类更靠近岸边觅食。\n" +
                            "•推荐时段：全天均可，夜间尤佳。\n"
            );
            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Worked example: the first paragraph is a 6-char prefix, 53 chars of body text and a
            // newline, 60 chars in all. So the second prefix starts at index 60, and 60 to 66
            // covers it.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    60,
                    66,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Offsets count Java chars, and each Chinese character, full-width comma, full-width
            // colon and the bullet is one char. The second paragraph is 31 chars long, so 60 plus
            // 31 gives 91 for the third prefix.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    91,
                    97,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Curly quotes and full-width brackets count one char each. This makes the third
            // paragraph 27 chars, which puts the fourth prefix at 91 plus 27, that is 118.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    118,
                    124,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // This range is only 4 wide because the title is two characters: the bullet, two title
            // characters and the colon. Every branch has one such short prefix, and the rest are 6
            // wide.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    154,
                    158,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Each range gets its own new ForegroundColorSpan. Passing one span object to setSpan
            // again would move that span to the new range rather than add a second one, leaving
            // only the last title coloured.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    172,
                    178,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The colour is looked up again for every span. SPAN_EXCLUSIVE_EXCLUSIVE keeps a span
            // from growing if text is later inserted exactly at its start or end.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    217,
                    223,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The builder itself is passed to setText so the colour spans reach the view. Passing
            // its toString() would show the same text with no highlighting.
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("蛾眉月")) {
            // ASCII characters also count one char each: the digits and hyphen in the first
            // paragraph bring it to 53 chars including the newline. That is why the next range
            // starts at 53 rather than at a round number.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：新月后1-3天，月球稍偏离太阳，右侧（北半球视角）出现细弯月牙。阳光从月球西侧边缘开始照亮。\n" +
                            "•可见时间：日落后出现在西方低空，持续1-2小时后落下。\n" +
                            "•观测特征：月牙纤细，常伴随“地球反照”（未被阳光直射的部分因地球反射光呈微弱灰光）。\n" +
                            "•名称来源：“Waxing”意为“渐盈”，月面逐渐扩大；“Crescent”即“月牙”。\n" +
                            "•特点：细弯月牙傍晚可见于西方。\n" +
                            "•钓鱼效果：鱼口逐渐活跃，但不如新月旺盛，适合傍晚至前半夜垂钓。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Second prefix of the six in this branch. The number of setSpan calls in each branch
            // equals the number of paragraphs in its text.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    53,
                    59,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    82,
                    88,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    126,
                    132,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The short 4-char range for this branch's two-character title.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    171,
                    175,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    188,
                    194,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Same hand-off as in the other branches: the styled builder replaces the view's whole
            // text.
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("上弦月")) {
            // Worked example: the "90" in the first paragraph adds two chars. That paragraph comes
            // to 55 chars with its newline, so the second prefix spans 55 to 61.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：月球绕地球公转至90度角位置，太阳、地球、月球形成直角三角形。此时月球西侧（右半圆）被完全照亮。\n" +
                            "•可见时间：正午从东方升起，午夜在西方落下，上半夜可见于南方天空。\n" +
                            "•名称争议：虽称“上弦”，实为半圆，因古代以“弦”形容半月形状。\n" +
                            "•潮汐影响：此时太阳与月球引力部分叠加，形成“小潮”。\n" +
                            "•特点：右半圆明亮，月亮中午升起、子夜落下。\n" +
                            "•钓鱼效果：前半夜鱼口较好，后半夜因月光渐弱，鱼类活动减少，总体渔获一般。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Second-paragraph prefix, placed from the count above.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    55,
                    61,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    89,
                    95,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    122,
                    128,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The two-character title prefix, 4 chars wide.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    150,
                    154,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    173,
                    179,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("盈凸月")) {
            // This phase has five paragraphs, so five spans follow. The first paragraph is 39
            // chars including its newline.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：上弦月至满月间的过渡阶段，月面明亮部分超过半圆但未满，右侧凸起。\n" +
                            "•可见时间：下午至前半夜可见，逐渐从东方移至西方。\n" +
                            "•观测意义：亮度显著增强，适合观测月面细节（如环形山、月海）。\n" +
                            "•特点：明亮部分逐渐扩大至接近满月。\n" +
                            "•钓鱼效果：月光亮度增强，鱼类警惕性提高，渔获量下降，需选择光线较暗的时段。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Starts at 39, directly after the first paragraph's newline, and runs 6 chars.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    39,
                    45,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    65,
                    71,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The short title prefix, 97 to 101.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    97,
                    101,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    116,
                    122,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("满月")) {
            // The first paragraph here is 29 chars: a 6-char prefix, 22 chars of text and a
            // newline. It is the shortest first paragraph in the method.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：地球位于太阳和月球之间，月球完全被阳光照亮。\n" +
                            "•可见时间：日落后升起，日出前落下，整夜可见。\n" +
                            "•特殊现象：可能发生“月食”（当地球完全遮挡太阳光时）。\n" +
                            "•文化象征：丰收、团聚（如中秋赏月），某些文化认为满月影响人类行为（“月圆效应”）。\n" +
                            "•特点：月亮整夜可见，光线最强。\n" +
                            "•钓鱼效果：鱼口最差，尤其是夜钓。强光使鱼类远离岸边，潮汐波动大（大潮），活动减少。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Second prefix at 29, matching the length worked out for the first paragraph.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    29,
                    35,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    53,
                    59,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    82,
                    88,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Four-char prefix for the two-character title.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    125,
                    129,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    142,
                    148,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("亏凹月")) {
            // The hyphen between the two place words counts as one char. This makes the first
            // paragraph 48 chars with its newline.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：满月后，月球开始远离太阳-地球连线，左侧（北半球视角）逐渐变暗，但仍保持凸起形状。\n" +
                            "•可见时间：傍晚从东方升起，后半夜至清晨可见于西方。\n" +
                            "•名称解析：“Waning”意为“渐亏”，月面明亮部分逐渐缩小。\n" +
                            "•特点：月光逐渐减弱，左侧开始变暗。\n" +
                            "•钓鱼效果：后半夜鱼口有所恢复，但整体仍较一般。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Second prefix at 48, six chars wide.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    48,
                    54,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    75,
                    81,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Short title prefix, 108 to 112, one of five ranges in this branch.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    108,
                    112,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    127,
                    133,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("下弦月")) {
            // The "270" adds three chars, giving a first paragraph of 35 chars including its
            // newline.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：月球公转至与太阳成270度角，左侧半圆被照亮，右侧黑暗。\n" +
                            "•可见时间：午夜从东方升起，正午在西方落下，下半夜至清晨可见于南方天空。\n" +
                            "•潮汐影响：与上弦月类似，形成“小潮”。\n" +
                            "•观测提示：因出现于凌晨，常被忽视，但月面明暗交界线清晰，适合摄影。\n" +
                            "•特点：左半圆明亮，月亮子夜升起、中午落下。\n" +
                            "•钓鱼效果：进入“狂口期”，鱼类在后半夜至清晨集中觅食，渔获量大增。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Starts at 35, just past the first newline.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    35,
                    41,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    72,
                    78,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    93,
                    99,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Four-char range over the two-character title prefix.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    128,
                    132,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    151,
                    157,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tvMoonDescription.setText(stringBuilder1);
        } else if (phaseText.equals("亏眉月")) {
            // The first paragraph is 34 chars with its newline, so the second of this branch's
            // five prefixes begins at 34.
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(
                    "•形成原理：下弦月至新月间的最后阶段，左侧仅剩细弯月牙，亮度极低。\n" +
                            "•可见时间：黎明前出现在东方低空，日出后消失。\n" +
                            "•文化关联：象征结束与新生交替（如农历月末称“晦日”）。\n" +
                            "•特点：仅剩左侧细弯月牙，黎明前可见。\n" +
                            "•钓鱼效果：鱼类全天活跃，尤其是清晨，为最佳垂钓时段之一。\n"
            );

            //高亮各条目的标题
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Second prefix, 34 to 40.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    34,
                    40,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    58,
                    64,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Short title prefix, 87 to 91.
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    87,
                    91,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            stringBuilder1.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor2("main_color",
                            R.color.main_color)),
                    107,
                    113,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // This is the final branch. If phaseText matched none of the labels, execution reaches
            // the end of the method without touching the view.
            tvMoonDescription.setText(stringBuilder1);
        }
    }

    /**
     * 从月相文本获取对应的英文名称
     * @param phaseText 月相文本
     * @return 英文月相名称
     */
    public static String getMoonPhaseEnglishName(String phaseText) {
        // Uses the same eight exact labels in the same order as the description method. A null
        // phaseText throws NullPointerException at this first equals.
        if (phaseText.equals("新月")) {
            // Each return value is a fixed English string for the matching label; nothing is
            // looked up from resources.
            return "New Moon";
        } else if (phaseText.equals("蛾眉月")) {
            return "Waxing Crescent";
        } else if (phaseText.equals("上弦月")) {
            return "First Quarter";
        } else if (phaseText.equals("盈凸月")) {
            return "Waxing Gibbous";
        } else if (phaseText.equals("满月")) {
            return "Full Moon";
        } else if (phaseText.equals("亏凹月")) {
            // This label returns the waning gibbous name even though its Chinese wording differs
            // from the waxing gibbous label above. Only an exact match of the label text counts.
            return "Waning Gibbous";
        } else if (phaseText.equals("下弦月")) {
            return "Last Quarter";
        } else if (phaseText.equals("亏眉月")) {
            return "Waning Crescent";
        } else {
            // Any label outside the eight yields an empty string rather than null, so callers can
            // use the result without a null check.
            return "";
        }
    }
}
