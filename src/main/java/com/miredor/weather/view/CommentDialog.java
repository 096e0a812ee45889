package com.miredor.weather.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.miredor.weather.R;

/**
 * The rating prompt: rating goes to the app market through the listener, the other button or a
 * cancel only closes it. The listener (MainActivity) records which one was chosen.
 */
public class CommentDialog extends Dialog {

    public interface CommentListener {
        void onCommentRated();

        void onCommentDismissed();
    }

    private final CommentListener listener;

    public CommentDialog(Context context, int themeResId, CommentListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.comment_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentRated();
            }
        });
        findViewById(R.id.comment_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentDismissed();
            }
        });
    }
}
