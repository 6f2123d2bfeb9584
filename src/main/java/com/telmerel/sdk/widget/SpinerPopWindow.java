/*
 * Shows a list of strings in a white popup. Picking a row first dismisses the popup and then
 * reports the row's index to the item listener. refreshData replaces the rows and moves the list
 * to a selected position.
 */
package com.telmerel.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号下拉列表
 */
public class SpinerPopWindow extends PopupWindow {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	private IOnItemSelectListener itemListener;

	public SpinerPopWindow(Context context, boolean focusable) {
		super(context);
		// The adapter owns a fresh, growable ArrayList, so clear and addAll on it work; an adapter
		// over a fixed-size list would throw UnsupportedOperationException on them.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 白底黑字，不随宿主主题变化
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.BLACK);
				return view;
			}
		};
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemListener != null) itemListener.onItemClick(position);
			}
		});
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(focusable);
		// Touches outside the popup dismiss it, which works because a background drawable is set
		// above; whether it takes focus comes from the constructor's flag.
		setOutsideTouchable(true);
	}

	public void refreshData(List<String> list, int selIndex) {
		adapter.clear();
		adapter.addAll(list);
		// selIndex is a row position. refreshData does not show the popup, so callers show it
		// separately.
		listView.setSelection(selIndex);
	}

	public void setItemListener(IOnItemSelectListener listener) {
		itemListener = listener;
	}
}
