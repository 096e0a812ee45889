/*
 * Robolectric checks of the font-size screen and the feedback screen. Picking a size must be saved
 * to WeatherPrefs and shown as the current size. Feedback must be refused while the text is empty,
 * and otherwise handed to a share chooser that carries the typed text.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.WeatherPrefs;

/** The two screens that the settings and the me page open: font size and feedback. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeAndFeedbackTest {

    @Test
    public void aPickedFontSizeIsStoredAndShown() {
        FontSizeSettingActivity activity = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        RecyclerView options = activity.findViewById(R.id.option_list);
        // Runs the main looper's posted work before the rows are read, so the clicked child is
        // there.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is the third option; the assertions expect it to store size 2 and show 特大.
        options.getChildAt(2).performClick();
        assertEquals(2, new WeatherPrefs(activity).getFontSize());
        assertEquals("特大", ((TextView) activity.findViewById(R.id.font_size_current)).getText().toString());
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.feedback_content)).setText("定位不准");
        activity.findViewById(R.id.feedback_submit).performClick();
        // The submit click starts a chooser, and the real send intent sits inside its EXTRA_INTENT
        // extra, so the text is read from there.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("定位不准", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
