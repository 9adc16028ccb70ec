/*
 * An EditText that adds one TextWatcher at construction and forwards only the after-change event,
 * with the full text and its length, to a single settable listener; the before-change and
 * on-change events are ignored. togglePasswordVisibility flips between password masking and plain
 * text and swaps the given eye icon to match.
 */
package com.ld.game.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvitor.sdk.util.ResIdManger;

/**
 * A text field that reports each change with its length, and can show or hide a password.
 */
public class MyEditText extends EditText {

    public interface TextWatcherListener {
        void onTextChanged(MyEditText view, String text, int length);
    }

    /**
     * One listener at a time: setting another replaces it, and null stops forwarding.
     */
    private TextWatcherListener listener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for programmatic setText as well as typing, because a TextWatcher sees
                // every edit of the text.
                if (listener != null) {
                    listener.onTextChanged(MyEditText.this, s.toString(), s.length());
                }
            }
        });
    }

    public void setTextWatcherListener(TextWatcherListener listener) {
        this.listener = listener;
    }

    public int getTextLength() {
        return getText().length();
    }

    /** Shows a hidden password or hides a shown one, and sets the eye icon to match. */
    public void togglePasswordVisibility(ImageView eye) {
        // A field with any other transformation, or none, counts as shown, so the first toggle
        // masks it.
        boolean hidden = getTransformationMethod() instanceof PasswordTransformationMethod;
        setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // The icon follows the state just entered: shown text gets ld_show_pwd_icon, masked text
        // gets ld_selector_see_pwd.
        eye.setImageResource(ResIdManger.getDrawableId(getContext(), hidden ? "ld_show_pwd_icon" : "ld_selector_see_pwd"));
    }
}
