package com.lanrolix.Daeri01421;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row view inflated from list_style, holding one image and four texts filled from an
 * OrderTextItem's data 0 to 3. Accessors pick a text by index, but the numbering differs. getText,
 * setText, the two-argument setTextWidth, setTextColor and setTextBgColor use 0 to 3.
 * setTextAlign, setTextBackground and the longer setTextWidth overloads use 1 to 4, and in those
 * overloads an index of 0 or less restyles all four texts. Indexes outside these ranges change
 * nothing, and getText then returns "". Colors are passed as strings and resolved by getColor.
 */
public class OrderTextView extends LinearLayout {
	
	private ImageView mImage01;
	private TextView mText01;
	private TextView mText02;
	private TextView mText03;
	private TextView mText04;
	
	private LinearLayout.LayoutParams mLayoutPara01;
	private LinearLayout.LayoutParams mLayoutPara02;
	private LinearLayout.LayoutParams mLayoutPara03;
	
	private LinearLayout mLayout01;
	private LinearLayout mLayout02;
	private LinearLayout mLayout03;
	
	OrderTextItem aItem = null;

	public OrderTextView(Context context, OrderTextItem aItem) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// attachToRoot is true, so the layout's children become children of this view, and the
		// findViewById calls below find them.
		inflater.inflate(R.layout.list_style, this, true);				

		mImage01 = (ImageView) findViewById(R.id.order_img1); 
		mText01 = (TextView) findViewById(R.id.order_val1);
		mText01.setText(aItem.getData(0));
		mText02 = (TextView) findViewById(R.id.order_val2);
		mText02.setText(aItem.getData(1));
		mText03 = (TextView) findViewById(R.id.order_val3);
		mText03.setText(aItem.getData(2));
		mText04 = (TextView) findViewById(R.id.order_val4);
		mText04.setText(aItem.getData(3));

		this.aItem = aItem;
	}

	/**
	 * false hides the image but keeps its space (INVISIBLE); true shows nImage as the image view's
	 * background.
	 */
	public void viewImage(int nImage, boolean bType) {		
		if(bType) {
			mImage01.setVisibility(View.VISIBLE);
			mImage01.setBackgroundResource(nImage);
		}	
		else
			mImage01.setVisibility(View.INVISIBLE);
	}	

	public String getText(int index) {
		String sRtn = "";
		if (index == 0)
			sRtn = (String) mText01.getText();
		else if (index == 1)
			sRtn = (String) mText02.getText();
		else if (index == 2)
			sRtn = (String) mText03.getText();
		else if (index == 3)
			sRtn = (String) mText04.getText();

		return sRtn;
	}

	public void setText(int index, String data) {
		if (index == 0)
			mText01.setText(data);
		else if (index == 1)
			mText02.setText(data);
		else if (index == 2)
			mText03.setText(data);
		else if (index == 3)
			mText04.setText(data);
	}
	
	public void setTextWidth(int index, int nWidth) {
		if (index == 0)
			mText01.setWidth(nWidth);
		else if (index == 1)
			mText02.setWidth(nWidth);
		else if (index == 2)
			mText03.setWidth(nWidth);
		else if (index == 3)
			mText04.setWidth(nWidth);
	}
	
	/**
	 * The listed names map to Android Color constants, and any other string is parsed as a decimal
	 * ARGB int. Example: "-16777216" is 0xFF000000, opaque black, while "16711680" is 0x00FF0000
	 * with zero alpha. A non-numeric string throws NumberFormatException.
	 */
	private int getColor(String sName){
		if(sName.equals("RED")) return Color.RED;
		else if(sName.equals("YELLOW")) return Color.YELLOW;
		else if(sName.equals("GREEN")) return Color.GREEN;
		else if(sName.equals("BLUE")) return Color.BLUE;
		else if(sName.equals("BLACK")) return Color.BLACK;
		else if(sName.equals("WHITE")) return Color.WHITE;
		else if(sName.equals("DKGRAY")) return Color.DKGRAY;
		else if(sName.equals("CYAN")) return Color.CYAN;
		else if(sName.equals("GRAY")) return Color.GRAY;
		else return Integer.parseInt(sName);		
	}
	
	public void setTextAlign(int index, int nMode) {
		if (index == 1)
			mText01.setGravity(nMode);
		else if (index == 2)
			mText02.setGravity(nMode);
		else if (index == 3)
			mText03.setGravity(nMode);
		else if (index == 4)
			mText04.setGravity(nMode);
	}
	
	public void setTextBackground(int index, int nResource) {
		if (index == 1) {
			// The first text also gets a 90-pixel left padding.
			mText01.setPadding(90, 0, 0, 0);
			mText01.setBackgroundResource(nResource);
		}	
		else if (index == 2)
			mText02.setBackgroundResource(nResource);
		else if (index == 3)
			mText03.setBackgroundResource(nResource);
		else if (index == 4)
			mText04.setBackgroundResource(nResource);
	}
	
	/**
	 * For index 1 to 4, only width and height change, and font size and colors are ignored. For
	 * index 0 or less, all four texts get the same width, size and colors.
	 */
	public void setTextWidth(int index, int nWidth, int nHeight, int nFontSize, String sFontColor, String bgColor) {
		if (index > 0) {
			if (index == 1) {
				mText01.setWidth(nWidth);
				mText01.setHeight(nHeight);
			}
			else if (index == 2) {
				mText02.setWidth(nWidth);
				mText02.setHeight(nHeight);
			}
			else if (index == 3) {
				mText03.setWidth(nWidth);
				mText03.setHeight(nHeight);
			}
			else if (index == 4) {
				mText04.setWidth(nWidth);
				mText04.setHeight(nHeight);
			}
		} else {
			setTextSetting(mText01, nWidth, nHeight, nFontSize, sFontColor, bgColor);
			setTextSetting(mText02, nWidth, nHeight, nFontSize, sFontColor, bgColor);
			setTextSetting(mText03, nWidth, nHeight, nFontSize, sFontColor, bgColor);
			setTextSetting(mText04, nWidth, nHeight, nFontSize, sFontColor, bgColor);
		}
	}
	
	/**
	 * Same as the overload above, except each text gets its own width: nWidth1 goes to the first
	 * text, through nWidth4 to the fourth.
	 */
	public void setTextWidth(int index, int nWidth1, int nWidth2, int nWidth3, int nWidth4, int nHeight, int nFontSize, String sFontColor, String bgColor) {
		if (index > 0) {
			if (index == 1) {
				mText01.setWidth(nWidth1);
				mText01.setHeight(nHeight);
			}
			else if (index == 2) {
				mText02.setWidth(nWidth2);
				mText02.setHeight(nHeight);
			}
			else if (index == 3) {
				mText03.setWidth(nWidth3);
				mText03.setHeight(nHeight);
			}
			else if (index == 4) {
				mText04.setWidth(nWidth4);
				mText04.setHeight(nHeight);
			}
		} else {
			setTextSetting(mText01, nWidth1, nHeight, nFontSize, sFontColor, bgColor);
			setTextSetting(mText02, nWidth2, nHeight, nFontSize, sFontColor, bgColor);
			setTextSetting(mText03, nWidth3, nHeight, nFontSize, sFontColor, bgColor);
			setTextSetting(mText04, nWidth4, nHeight, nFontSize, sFontColor, bgColor);
		}
	}
	
	public void setTextColor(int index, String sFontColor) {
		if (index == 0)
			mText01.setTextColor(getColor(sFontColor));
		else if (index == 1)
			mText02.setTextColor(getColor(sFontColor));
		else if (index == 2)
			mText03.setTextColor(getColor(sFontColor));
		else if (index == 3)
			mText04.setTextColor(getColor(sFontColor));
	}
	
	public void setTextBgColor(int index, String sBgColor) {
		if (index == 0)
			mText01.setBackgroundColor(getColor(sBgColor));
		else if (index == 1)
			mText02.setBackgroundColor(getColor(sBgColor));
		else if (index == 2)
			mText03.setBackgroundColor(getColor(sBgColor));
		else if (index == 3)
			mText04.setBackgroundColor(getColor(sBgColor));
	}
	
	/**
	 * setTextSize with a plain number is in scaled pixels. Both color strings go through getColor,
	 * so a bad one throws after the width and height are already applied.
	 */
	public void setTextSetting(TextView vText, int nWidth, int nHeight, int nFontSize, String sFontColor, String bgColor) {
		vText.setWidth(nWidth);
		vText.setHeight(nHeight);
		vText.setTextSize(nFontSize);
		vText.setTextColor(getColor(sFontColor));
		vText.setBackgroundColor(getColor(bgColor));	
	}

	/**
	 * Returns the second text, not the first.
	 */
	public TextView getText1() {
		return mText02;
	}
}
