package com.ld.game.ui.listener;

import android.view.View;

/**
 * A click listener whose clicks arrive at {@link #onSafeClick(View)}.
 */
public interface ViewClickListener extends View.OnClickListener {

    void onSafeClick(View view);

    @Override
    default void onClick(View v) {
        onSafeClick(v);
    }
}
