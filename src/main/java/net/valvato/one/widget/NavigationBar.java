/*
 * Horizontal bar built in code. Its three buttons start hidden, and each setter attaches a
 * listener and reveals its button, while the title takes the free width between them. The child
 * order is fixed as left button, title, write, more, so callers can reach a child by its index.
 */
package net.valvato.one.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dz314416.www.R;

/**
 * The bar at the top of each screen: a left button, the title, and the write and more buttons.
 * A button shows once its listener is set.
 */
public class NavigationBar extends LinearLayout {
	private final Button mLeftBtn;
	private final TextView mTitle;
	private final Button mWriteBtn;
	private final Button mMoreBtn;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xff2d6db5);
		mLeftBtn = addButton(null);
		mTitle = new TextView(context);
		mTitle.setTextColor(0xffffffff);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 makes the title fill whatever room the visible buttons leave.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mWriteBtn = addButton("发帖");
		mMoreBtn = addButton("更多");
		// Only the more button gets a resource id, so it is the only one findViewById can reach.
		mMoreBtn.setId(R.id.more_btn);
	}

	private Button addButton(String text) {
		Button button = new Button(getContext());
		button.setText(text);
		// GONE rather than INVISIBLE, so a button without a listener takes no room in the row.
		button.setVisibility(GONE);
		addView(button);
		return button;
	}

	private static void show(Button button, OnClickListener listener) {
		button.setOnClickListener(listener);
		button.setVisibility(VISIBLE);
	}

	public void setOnLeftBtnClicked(OnClickListener listener, int iconRes, String text) {
		mLeftBtn.setText(text);
		mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		show(mLeftBtn, listener);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOnWriteButtonClicked(OnClickListener listener) {
		show(mWriteBtn, listener);
	}

	public void setOnMoreButtonClicked(OnClickListener listener) {
		show(mMoreBtn, listener);
	}
}
