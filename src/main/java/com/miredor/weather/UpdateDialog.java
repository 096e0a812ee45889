/*
 * Dialog-styled activity that offers an app update. onCreate reads the apkUrl, highVersion and
 * updateLog extras, narrows the window to 85% of the screen width, shows updateLog as the message
 * and routes both buttons to onClick. Confirm either starts DownLoadService with the URL or opens
 * the market page. Cancel, confirm and back all finish with the same close animation.
 */
package com.miredor.weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.miredor.weather.service.DownLoadService;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;

public class UpdateDialog extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the apkUrl extra; null or empty sends confirm to the market page.
     */
    private String downloadUrl;
    /**
     * For what 0x0c, shows String.valueOf(msg.obj) through AppUtils.showMessage, so a null obj
     * appears as "null". Every other message is consumed without action.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x0c) {
                AppUtils.showMessage(UpdateDialog.this,String.valueOf(msg.obj));
            }
            return true;
        }
    });

    @Override
    public void onClick(View v) {
        // Both ids are the ones registered in onCreate. Cancel logs an event and closes. Confirm
        // logs an event, starts the download or opens the market, and then closes.
        switch (v.getId()) {
            case 2131296411:
                StatService.onEvent(UpdateDialog.this, "版本更新取消", "版本更新取消");
                this.finish();
                overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
                break;
            case 2131297381:
                StatService.onEvent(UpdateDialog.this, "版本更新确定", "版本更新确定");
                // Confirm downloads the apkUrl extra; without one it opens the app market page.
                if (!StringUtils.isEmpty(downloadUrl)) {
                    startService(new Intent(this, DownLoadService.class).putExtra("downloadUrl", downloadUrl));
                } else {
                    AppUtils.openAppMarketPage(UpdateDialog.this);
                }
                this.finish();
                overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131427503);
        Intent data = getIntent();
        downloadUrl = data.getStringExtra("apkUrl");
        String highVersion = data.getStringExtra("highVersion");
        String updateLog = data.getStringExtra("updateLog");

        android.view.Window window = UpdateDialog.this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width becomes 85% of the display width, truncated to an int; for example, 1080 px
            // gives 918 px. The height in the layout params is left as it was.
            lp.width = (int) (dm.widthPixels * 0.85);
            window.setAttributes(lp);
        }

        findViewById(2131297381).setOnClickListener(this);
        findViewById(2131296411).setOnClickListener(this);

        TextView message = findViewById(2131296552);
        message.setText(updateLog);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same transition as the buttons. It returns false after finish has
        // already been called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
