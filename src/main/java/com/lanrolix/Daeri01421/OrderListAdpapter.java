/*
 * Adapts a list of OrderTextItem rows for a list view. getView builds a fresh OrderTextView for
 * each row and styles it from StaticObj settings. The row at StaticObj.nResentPos is highlighted,
 * and a status icon is chosen from the row's fourth text.
 */
package com.lanrolix.Daeri01421;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdpapter extends BaseAdapter {
	
	/**
	 * setListItems swaps in the caller's list itself, so later addItem calls add to that same
	 * list.
	 */
	private List<OrderTextItem> mItems = new ArrayList<OrderTextItem>();
	private Context mContext = null;	
	
	public OrderListAdpapter(Context context) {
		mContext = context;
	}
	
	public void addItem(OrderTextItem it)
	{
		mItems.add(it);
	}
	
	public void setListItems(List<OrderTextItem> lit)
	{
		mItems = lit;
	}	
	
	public OrderTextItem getListItems(int position) {
		return mItems.get(position);
	}
	
	public Context getContext() {
		return mContext;
	}	

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	/**
	 * A position out of range returns false instead of throwing.
	 */
	public boolean isSelectable(int position) {
		try {
			return mItems.get(position).isSelectable();
		} catch (IndexOutOfBoundsException ex) {
			return false;
		}
	}

	/**
	 * Only ever sets the flag to true; an out-of-range position is logged and ignored.
	 */
	public void setSelectable(int position) {
		try {
			mItems.get(position).setSelectable(true);
		} catch (IndexOutOfBoundsException ex) {
			Log.e("IndexOutOfBoundsException", ex.toString());
		}
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a new row view.
		OrderTextView itemView = new OrderTextView(mContext, mItems.get(position));	
		
		// The highlighted row is 2 larger in height and font, with yellow text on dark gray.
		// Example: nRowHeight 40 and nFontSize 14 give 42 and 16.
		if(StaticObj.nResentPos == position) 
			itemView.setTextWidth(0, StaticObj.nWidthAdlign1, StaticObj.nWidthAdlign2, StaticObj.nWidthAdlign3, StaticObj.nWidthAdlign4, StaticObj.nRowHeight + 2, StaticObj.nFontSize + 2, "YELLOW", "DKGRAY");
		else
			itemView.setTextWidth(0, StaticObj.nWidthAdlign1, StaticObj.nWidthAdlign2, StaticObj.nWidthAdlign3, StaticObj.nWidthAdlign4, StaticObj.nRowHeight, StaticObj.nFontSize, StaticObj.sFontColor, StaticObj.sBgColor);
	
		// setTextAlign counts from 1, so this targets the first and third texts, unlike
		// setTextColor and getText, which count from 0.
		itemView.setTextAlign(1, Gravity.CENTER_VERTICAL);
		itemView.setTextAlign(3, Gravity.RIGHT);	
		
		// setTextColor counts from 0: with bResentStart set, the second text turns gray, otherwise
		// the first.
		if(StaticObj.bResentStart)
			itemView.setTextColor(1, "GRAY");	
		else
			itemView.setTextColor(0, "GRAY");	
		
		// getText(3) is the fourth text. "0" selects order_icon2, "1" selects order_icon1, and any
		// other value selects the ok icon.
		if(itemView.getText(3).equals("0"))
			itemView.viewImage(R.drawable.order_icon2, true);
		else if(itemView.getText(3).equals("1"))
			itemView.viewImage(R.drawable.order_icon1, true);
		else	{
			itemView.viewImage(R.drawable.ok, true);			
		}

		return itemView;
	}
}
