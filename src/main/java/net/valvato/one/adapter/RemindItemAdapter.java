/*
 * Adapter for remind items, each shown through its toString in a one-line text row.
 */
package net.valvato.one.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.dz314416.www.R;

import net.valvato.one.model.dz.MyRemindListModel.MyRemindModel;

public class RemindItemAdapter extends ArrayAdapter<MyRemindModel> {
	private final List<MyRemindModel> mList;

	/** No caller shows what the flag switches, so it is unused. */
	public RemindItemAdapter(Context context, List<MyRemindModel> list, boolean flag) {
		// A null list becomes an empty one, so the adapter always has a backing list.
		this(context, list == null ? new ArrayList<MyRemindModel>() : list);
	}

	private RemindItemAdapter(Context context, List<MyRemindModel> list) {
		super(context, R.layout.popup_text, R.id.tv_text, list);
		mList = list;
	}

	/**
	 * With append false the old items are dropped first; otherwise the new ones go after them.
	 */
	public void setList(List<MyRemindModel> list, boolean append) {
		if (!append) {
			clear();
		}
		addAll(list);
	}

	public List<MyRemindModel> getList() {
		return mList;
	}
}
