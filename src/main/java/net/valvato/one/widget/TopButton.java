/*
 * Compound button whose icon, label and red dot come from the top_button layout, inflated into
 * itself. The setters reach those children by id, so that layout must define top_text, top_image
 * and red_point.
 */
package net.valvato.one.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dz314416.www.R;

public class TopButton extends LinearLayout {
	public TopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		inflate(context, R.layout.top_button, this);
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.top_text)).setText(text);
	}

	public void setImage(int drawableId) {
		((ImageView) findViewById(R.id.top_image)).setImageResource(drawableId);
	}

	public void setRedPointEnable() {
		findViewById(R.id.red_point).setVisibility(VISIBLE);
	}

	public void setRedPointDisable() {
		findViewById(R.id.red_point).setVisibility(GONE);
	}
}
