/*
 * Shows a clear icon in the end drawable slot whenever the text is not empty, and treats a finger
 * lifted over that icon as a clear. The text is emptied, which hides the icon again, and then each
 * listener is called in the order it was added.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A text box with a clear mark at its end while it holds text: a tap on the mark empties it and
 * tells the TextClearedListeners.
 */
public class ClearableEditText extends EditText {

    public interface TextClearedListener {
        void onTextCleared(ClearableEditText editText);
    }

    private final List<TextClearedListener> textClearedListeners = new ArrayList<>();

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTextClearedListener(TextClearedListener listener) {
        textClearedListeners.add(listener);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, text.length() == 0 ? 0 : android.R.drawable.ic_menu_close_clear_cancel, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative drawables is the end slot set in onTextChanged; it is null while
        // the text is empty.
        Drawable mark = getCompoundDrawablesRelative()[2];
        // Only ACTION_UP counts. Example: width 400, end padding 16 and icon width 48 give a hit
        // for x at 336 or more.
        if (mark != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - mark.getIntrinsicWidth()) {
            setText("");
            for (TextClearedListener listener : textClearedListeners) {
                listener.onTextCleared(this);
            }
            // The lift is consumed here, so EditText does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
