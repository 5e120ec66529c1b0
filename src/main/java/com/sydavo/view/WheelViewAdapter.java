/*
 * View-based wheel data source: it supplies item views and an empty placeholder view, each given a
 * convertView that may be reused. It also gives the item count and accepts data-change observers.
 */
package com.sydavo.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getItem(int index, View convertView, ViewGroup parent);
	int getItemsCount();

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
