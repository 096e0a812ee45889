/*
 * Wires the back button and a submit button. Submit trims the typed text, refuses an empty result
 * with a toast, and otherwise puts the text and a fixed subject into a text/plain ACTION_SEND and
 * shows the system chooser. The activity sends nothing itself and keeps no state between taps.
 */
package com.miredor.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.utils.StringUtils;

/**
 * The feedback page: the text the user writes is handed to the apps that can send it (an
 * ACTION_SEND chooser); empty text is refused with a toast.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText content = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes text of only spaces or newlines count as empty.
                String text = content.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(FeedBackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
                send.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser lets the user pick an app each time; this page stays open behind it.
                startActivity(Intent.createChooser(send, getString(R.string.feedback_title)));
            }
        });
    }
}
