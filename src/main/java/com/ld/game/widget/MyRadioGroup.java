/*
 * Shows a centred horizontal row of MyRadioButton children built from an array of titles, where
 * selecting one button deselects all the others. setTitleData creates one button per title, tags
 * it with its index as a string and routes its clicks to onClick. Clicks and setSelect both go
 * through setSelected, and a click changes the selection only once a listener is set. setHotStatus
 * sets the hot flag on the button at one index.
 */
package com.ld.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class MyRadioGroup extends LinearLayout implements View.OnClickListener {

	private Context context;
	private String[] titles;
	private RadioSelectCallback listener;

	public MyRadioGroup(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	public void setTitleData(int position, String[] titles, RadioSelectCallback listener) {
		this.titles = titles;
		this.listener = listener;
		// Buttons are appended to the existing children. A position outside 0..length-1 leaves
		// every button unselected.
		for (int i = 0; i < this.titles.length; i++) {
			MyRadioButton b = new MyRadioButton(this.context);
			b.initStyle();
			if (i == position) {
				b.setSelectedState(true);
			}
			b.setOnClickListener(this);
			b.setText(this.titles[i]);
			b.setTag(String.valueOf(i));
			this.addView(b);
		}
	}

	public void setSelect(int selectIndex) {
		int count = getChildCount();
		if (count >= selectIndex) {
			View vv = getChildAt(selectIndex);
			setSelected(vv);
		}
	}

	public void setHotStatus(int selectIndex, boolean hasShow) {
		int count = getChildCount();
		if (count >= selectIndex) {
			View vv = getChildAt(selectIndex);
			for (int i = 0; i < getChildCount(); i++) {
				MyRadioButton button = (MyRadioButton) getChildAt(i);
				if (vv != null && button != null) {
					if (button == vv) {
						button.setHotStatus(hasShow);
					}
				} else {
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!(v instanceof MyRadioButton)) {
			return;
		}
		if (listener == null) {
			return;
		}
		setSelected(v);
	}

	private void setSelected(View vv) {
		for (int i = 0; i < this.getChildCount(); i++) {
			// Every child is cast to MyRadioButton, so the group must hold only those. A null
			// target stops the loop before any state changes.
			MyRadioButton button = (MyRadioButton) this.getChildAt(i);
			if (vv != null && button != null) {
				if (button == vv) {
					button.setSelectedState(true);
					button.getTag();
				} else {
					button.setSelectedState(false);
				}
			} else {
				break;
			}
		}
	}
}
