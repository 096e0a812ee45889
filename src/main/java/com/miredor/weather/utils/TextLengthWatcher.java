/*
 * Caps an EditText's content at maxLength characters and keeps an optional counter TextView
 * showing the length. Only afterTextChanged does any work: overlong text is cut back, the caret is
 * clamped and a toast is shown.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextLengthWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;
    private Context context;
    private TextView counterView;

    public TextLengthWatcher(Context context , EditText editText, int maxLength, TextView textView) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.counterView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > maxLength) {
            //截取
            int selectEndIndex = Selection.getSelectionEnd(s);
            // Keeps the first maxLength chars. For example, maxLength 300 and a paste giving 310
            // chars with the caret at 310 leaves 300 chars with the caret at 300.
            String str = s.toString().substring(0, maxLength);
            // If this watcher is attached to the same EditText, setText re-enters afterTextChanged
            // with exactly maxLength chars, which takes the else branch.
            editText.setText(str);
            int length_ = str.length();
            if(selectEndIndex>length_){
                selectEndIndex=length_;
            }
            Editable newEditable = editText.getText();
            Selection.setSelection(newEditable, selectEndIndex);
            Toast.makeText(context,"文字数不能超过  "+maxLength, Toast.LENGTH_SHORT).show();
            if (counterView != null){
                // The counter's denominator is the fixed text /300, whatever maxLength is.
                counterView.setText(maxLength+""+"/300");
            }
        }else{
            if (counterView != null){
                counterView.setText(length+""+"/300");
            }
        }

    }

}
