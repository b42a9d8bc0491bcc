/*
 * Contract for supplying a header view to place above a list.
 */
package com.adobe.revel.fragment;

import android.view.View;

public interface IListViewDecorator {
	public View getListHeader();
}
