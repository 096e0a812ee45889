/*
 * TextWatcher that caps an EditText at maxLength characters and keeps an optional counter label
 * showing the count against a fixed 300. Only afterTextChanged does work.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MaxLengthWatcher implements TextWatcher {
    private Context context;
    private EditText editText;
    private int maxLength;
    private TextView counterView;

    public MaxLengthWatcher(Context context, EditText editText, int maxLength, TextView counterView) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.counterView = counterView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int t = s.length();
        if (t > maxLength) {
            int selectEndIndex = Selection.getSelectionEnd(s);
            String str = s.toString();
            //截取新字符串
            String newStr = str.substring(0,maxLength);
            // If this watcher is attached to editText, setText calls it again; the cut text has
            // length maxLength and takes the else branch.
            editText.setText(newStr);

            //新字符串的长度
            int newLen = newStr.length();
            //旧光标位置超过字符串长度
            if(selectEndIndex > newLen)
            {
                selectEndIndex = newLen;
            }
            //设置新光标所在的位置
            Selection.setSelection(editText.getText(),selectEndIndex);

            Toast.makeText(context, "文字数不能超过  " + maxLength, Toast.LENGTH_SHORT).show();
            // A null counterView skips the label update in both branches.
            if(counterView != null){
                counterView.setText(maxLength + "/300");
            }
        } else {
            if(counterView != null){
                counterView.setText(t + "/300");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
