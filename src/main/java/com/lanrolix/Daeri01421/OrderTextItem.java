package com.lanrolix.Daeri01421;

/**
 * One row of the recent-orders list: start name, end name, fare and status, in that order.
 */
public class OrderTextItem {

	private String[] mData;
	private boolean mSelectable = true;

	public OrderTextItem(String sStart, String sEnd, String sCash, String sStatus) {
		mData = new String[] { sStart, sEnd, sCash, sStatus };
	}

	public String[] getData() {
		return mData;
	}

	public String getData(int index) {
		return mData[index];
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}
}
