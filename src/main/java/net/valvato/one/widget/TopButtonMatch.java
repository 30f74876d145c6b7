/*
 * Behaves exactly like TopButton and adds no members of its own.
 */
package net.valvato.one.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TopButtonMatch extends TopButton {
	public TopButtonMatch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
