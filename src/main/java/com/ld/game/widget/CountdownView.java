/*
 * A text button that startCountdown disables and relabels each second with the seconds left, then
 * restores to the "get" label and re-enables when the minute ends.
 */
package com.ld.game.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvitor.sdk.util.ResIdManger;

/**
 * The "get code" button: after a code is sent it counts a minute down before it can send again.
 */
public class CountdownView extends TextView {

    private static final long COUNTDOWN_MS = 60_000L;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        setEnabled(false);
        // Ticks show millisUntilFinished / 1000 rounded down, so 59,999 ms left shows 59; the
        // button stays disabled, so clicks cannot start a second timer meanwhile.
        new CountDownTimer(COUNTDOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.format(ResIdManger.getResString(getContext(), "ld_has_been_send_text"), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                setText(ResIdManger.getResString(getContext(), "ld_get_text"));
                setEnabled(true);
            }
        }.start();
    }
}
