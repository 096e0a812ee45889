/*
 * Shows two bottom-sheet consent dialogs whose text links open the privacy policy and the service
 * agreement in WebViewActivity. The buttons write the consent and visitor-mode choices to a shared
 * WeatherPrefs, then call App's onCreate again. The tourist dialog's buttons also restart
 * MainActivity with location_fail set and finish the current activity. Rejecting either dialog
 * leaves the preferences unchanged.
 */
package com.miredor.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.miredor.weather.App;
import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.WebViewActivity;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.view.LinkColorSpan;
import app.prefs.WeatherPrefs;

public class PrivacyDialogs {

    /**
     * Shared by both dialogs and created lazily from the first context passed in. Later calls
     * reuse it even when given a different context.
     */
    static WeatherPrefs userConfig;

    public static void showPrivacyDialog(Context context) {
        if (userConfig == null) {
            userConfig = new WeatherPrefs(context);
        }
        final BottomDialog dialog = new BottomDialog(context, R.style.BottomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.welcome_dialog_privacy, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor back closes this dialog, so only its buttons dismiss it.
        dialog.setCancelable(false);
        TextView tv_privacy = view.findViewById(R.id.message);
        SpannableString spans = new SpannableString("若您想使用此功能，需要同意《隐私政策》和《服务协议》");
        ClickableSpan clickableSpan1 = new LinkColorSpan(context) {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                String channel = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
                // The URL is rebuilt on each click as the ApiUrls privacy base followed directly
                // by source=<channel>&aidx=45_, so the base must already end with the separator
                // that precedes source.
                String url = ApiUrls.getPrivacyUrl() + "source=" + channel + "&aidx=45_";
                WebViewActivity.start(context, url);
            }
        };
        // Offsets 13 to 19 cover the first bracketed title 《隐私政策》 (privacy policy), and 20 to 26
        // cover 《服务协议》 (service agreement). Editing the sentence means recounting both ranges.
        spans.setSpan(clickableSpan1, 13, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new LinkColorSpan(context) {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                WebViewActivity.start(context, "https://www.example-vendor.example/app/userAgreement.html");
            }
        };
        spans.setSpan(clickableSpan, 20, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_privacy.setText(spans);
        // LinkMovementMethod makes the ClickableSpans react to taps. Without it the links render
        // but clicks are ignored.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy.setHighlightColor(ContextCompat.getColor(context, 2131034337));
        TextView accept = view.findViewById(R.id.dialog_confirm);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visitor mode is cleared here. The preference is written before App's
                // onCreate runs again, so that call reads the new value.
                userConfig.setVisitorMode(false);
                dialog.dismiss();
                App.getInstance().onCreate();
            }
        });

        TextView reject = view.findViewById(R.id.dialog_cancel);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting only closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Requires an Activity as context, because three of its buttons cast it to start MainActivity
     * or to finish it.
     */
    public static void showTouristDialog(Context context) {
        if (userConfig == null) {
            userConfig = new WeatherPrefs(context);
        }
        final BottomDialog dialog = new BottomDialog(context, R.style.BottomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.welcome_dialog_tourist, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        TextView tv_privacy = view.findViewById(R.id.message);
        SpannableString spans = new SpannableString("游客模式不会收集您的个人信息，但可能导致部分功能无法使用，同意《隐私政策》和《服务协议》，体验所有功能");
        ClickableSpan clickableSpan1 = new LinkColorSpan(context) {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                String channel = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
                String url = ApiUrls.getPrivacyUrl() + "source=" + channel + "&aidx=45_";
                WebViewActivity.start(context, url);
            }
        };
        // In this longer sentence the same two bracketed titles sit at 31 to 37 and 38 to 44.
        spans.setSpan(clickableSpan1, 31, 37, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new LinkColorSpan(context) {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                WebViewActivity.start(context, "https://www.example-vendor.example/app/userAgreement.html");
            }
        };
        spans.setSpan(clickableSpan, 38, 44, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_privacy.setText(spans);
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy.setHighlightColor(ContextCompat.getColor(context, 2131034337));
        TextView accept = view.findViewById(R.id.dialog_confirm);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting clears both the agreement prompt and visitor mode before App's
                // onCreate runs again. It then reopens MainActivity with location_fail and
                // finishes the current activity.
                userConfig.setShowAgreement(false);
                userConfig.setVisitorMode(false);
                dialog.dismiss();
                App.getInstance().onCreate();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("location_fail", true);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });

        TextView changeViewBtn = view.findViewById(R.id.dialog_tourist);
        changeViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as accepting, except that visitor mode is stored as true.
                userConfig.setShowAgreement(false);
                userConfig.setVisitorMode(true);
                dialog.dismiss();
                App.getInstance().onCreate();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("location_fail", true);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });

        TextView reject = view.findViewById(R.id.dialog_cancel);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting leaves the preferences as they were and closes the host activity as
                // well.
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }

}
