/*
 * Adapter that shows thread items in one-line text rows and gives back the tid at a position.
 */
package net.valvato.one.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import cn.dz314416.www.R;

import net.valvato.one.model.dz.ThreadItemModel;

public class ThreadItemAdapter extends ArrayAdapter<ThreadItemModel> {
	public ThreadItemAdapter(Context context) {
		super(context, R.layout.popup_text, R.id.tv_text);
	}

	/** Replaces the items with the whole list. */
	public void addThreadItem(List<ThreadItemModel> items) {
		clear();
		addAll(items);
	}

	public String getTid(int position) {
		// getItem throws for a position outside the current items.
		return getItem(position).mTid;
	}
}
