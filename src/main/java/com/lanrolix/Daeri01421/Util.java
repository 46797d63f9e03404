/*
 * Static and instance helpers for an Android app. They strip marker words, replace, split, pad,
 * remove characters and format numbers in strings. They convert coordinates both ways between
 * latitude/longitude and a plane projection. On the UI side they swap button backgrounds on touch,
 * attach click listeners, show alert and loading dialogs, open the dialer and check the network;
 * they also read activities and flags held in StaticObj. The single loading dialog is held in a
 * static field, so LodingDialogView and LogindDialogDel must be called in pairs.
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Most string helpers are static, but the coordinate, touch, listener, dial, dialog and network
 * helpers are instance methods, so callers need a Util object for them.
 */
public class Util {
			
	/**
	 * Modes for fillZero; any mode value other than FILL_LEFT pads on the right.
	 */
	public final static int FILL_LEFT 	= 0x00;
	public final static int FILL_RIGHT 	= 0x01;
	
	/**
	 * Single-precision pi, used by rad and by TMToLL's final radian-to-degree conversion.
	 */
	private static final float PI 					= 3.1415927f;
	
	/**
	 * Squared eccentricity used only by TMToLL; fnxco and LLToTM each declare their own longer
	 * double literal EE instead.
	 */
	private static final float eccentricitySquared 	= 0.006674372f;
	/**
	 * Divisor in TMToLL; at 1.0, every division by it or by a power of it leaves the value
	 * unchanged.
	 */
	private static final double unitValue 			= 1.0;
	
	/**
	 * 메세지 치환 (정장, 적요, 콜무, 추)
	 * */
	public final static String[] arrRemove = {"정장", "적요", "콜무", "추", "보험증", "수표", "스틱", "남", "여", "경유"};
	/**
	 * strRemove2 removes these in array order, and each pass sees the output of the earlier ones,
	 * so an entry that ends another entry comes after it.
	 */
	public final static String[] arrRemove2 = {"즉후불","완후불","후불"};
	
	/**
	 * The one loading dialog shared by all Util instances; non-null means one is showing, so
	 * LodingDialogView will not open another.
	 */
	private static Dialog dlg = null;
	
	/**
	 * Degrees to radians through the float PI, for example 180.0 gives about 3.1415927.
	 */
	public float rad(double degrees) {
		return (float) (degrees * PI / 180.0);
	}
	
	/**
	 * Unlike strRemove, this writes each pass back into str and logs both intermediate results;
	 * for example "A즉후불)B" loses "즉후불)" in the first pass and becomes "AB".
	 */
	public static String strRemove2(String str) {
		String sTmp = "";
		for(int i=0; i<arrRemove2.length; i++){
			sTmp = arrRemove2[i]+")";
			str = getReplaceString(str, sTmp, "");
			StaticObj.Logd("sRtn1", str);
			sTmp = arrRemove2[i]+">";
			str = getReplaceString(str, sTmp, "");
			StaticObj.Logd("sRtn2", str);
		}
		return str;
	}
	
	/**
	 * Each word in arrRemove is removed only together with a following ')' or '>'; a bare word, or
	 * an opening bracket before it, stays. For example "(정장)X" becomes "(X".
	 */
	public  static String strRemove(String str) {
		String sRtn = str;
		String sTmp = "";
		for(int i=0; i<arrRemove.length; i++){
			sTmp = arrRemove[i]+")";
			sRtn = getReplaceString(sRtn, sTmp, "");
			sTmp = arrRemove[i]+">";
			sRtn = getReplaceString(sRtn, sTmp, "");
		}
		return sRtn;
	}

	/**
	 * Keeps empty fields between delimiters and a trailing one: "a,,b" gives {"a","","b"} and
	 * "a,b," gives {"a","b",""}, while "" gives an empty array. Null input returns null.
	 */
	public static String[] split(String str, String delimiter)
	{
		if(str == null || delimiter == null)
			return null;
		String rest = str;
		LinkedList<String> items = new LinkedList<String>();
		// Each pass cuts off the text before the next delimiter and continues after it, so rest
		// holds only the unscanned tail.
		for(; rest.indexOf(delimiter) != -1; rest = rest.substring(rest.indexOf(delimiter) + delimiter.length()))
			items.add(rest.substring(0, rest.indexOf(delimiter)));

		// The last field is added only if non-empty; the endsWith check below adds the empty
		// trailing field instead.
		if(rest.length() > 0)
			items.add(rest);
		if(str.endsWith(delimiter))
			items.add("");
		String result[] = new String[items.size()];
		items.toArray(result);
		return result;
	}

	/**
	 * Counts each character from U+AC00 to U+D7A3 (the Unicode Hangul syllable block) as 2 and
	 * every other char as 1, so "가나a" gives 5.
	 */
	public int CharLen(String body) {
	    int strlen = 0;
	    for(int i = 0; i<body.length(); i++){
	        char c = body.charAt(i);
	        
	    	if( (0xAC00 <= c && 0xD7A3 >= c) ){
	    		strlen = strlen + 2;
	        }else{
	        	strlen = strlen + 1;
	        }
	    }

	    return strlen;
	}
	
	/**
	 * Byte length of body in EUC-KR plus 8; "가a" encodes to 3 bytes and gives 11. Any failure,
	 * including a null body, leaves the result 0.
	 */
	public int CharLen2(String body) {
		int strlen = 0;
		try {
			byte[] szBody = body.getBytes("EUC-KR");
			strlen = szBody.length+8;
		} catch (Exception e) {
			
		}
		return strlen;
	}
	
	/**
	 * Pads with '0' up to totLen characters; ("7", FILL_LEFT, 3) gives "007" and FILL_RIGHT gives
	 * "700". A string already totLen long or longer is returned as is, not cut, and null returns
	 * null.
	 */
	public static String fillZero(String str, int mode, int totLen)
	{
		String strDest = null;
		
		if(str == null)
			return strDest;
		
		int len = str.length();
		
		if(len >= totLen) 
			return str;
		
		for(strDest = new String( str ); len < totLen; len++)
			if(mode == FILL_LEFT) strDest = "0" + strDest;
			else strDest += "0";
		
		return strDest;
	}
	
	/**
	 * Pads the decimal text of n as it is, so a minus sign counts toward totLen.
	 */
	public static String fillZero(int n, int mode, int totLen)
	{
		return fillZero(String.valueOf(n), mode, totLen);
	}
	
	public static String fillZero(long n, int mode, int totLen)
	{
		return fillZero(String.valueOf(n), mode, totLen);
	}
	
	//옛날 위경도 좌표 변환
	public double fnxco(double olat){		
		// fnxco evaluates a series in sin 2φ, sin 4φ and sin 6φ of olat. The argument is in
		// radians, since both callers pass values from rad.
		double EE = 0.006674372231315;			
		double A = 1.005037306048555;			
		double B = 0.0050478492403;			
		double C = 1.0563786831e-05;			
		double D = 2.0633322e-08;				
		double fnxco = 6377397.155 * (1 - EE) * (A* olat - (B/2.0)*Math.sin(2.0*olat) + (C/4.0) * Math.sin(4.0*olat) - ( (1.0/6.0*D)*Math.sin(6.0*olat) ) );					
		return fnxco;		
	}	
	/**
	 * Inverse of LLToTM: takes plane x and y and returns {latitude, longitude} in degrees. It
	 * first removes the 200000 and 500000 offsets that LLToTM adds.
	 */
	public double[] TMToLL(double dTx, double dTy){
		double[] dReturn = new double[2];
		double a = 6377397.155;
		double lat = dTy - 500000.0;							
		double lon = dTx - 200000.0;			
		double xy_lon0 = 127.00289027777778;			
		double origin_lat = rad(38.0);			
		double n0 = fnxco(origin_lat);
		double phi1 = origin_lat;			
		double BN;
		double nm;			
		double error;
		// Iterates phi1 from the origin latitude until fnxco(phi1) matches n0 plus the northing.
		// Each step divides the difference by the radius term (1-e²)a/(1-e² sin²φ)^1.5, and the
		// loop stops once a step is no more than 1e-9 rad.
		do {			 
			BN = fnxco(phi1);			
			nm = n0 + lat/unitValue;						
			error = (BN - nm) * Math.pow((1.0-eccentricitySquared*Math.sin(phi1)*Math.sin(phi1)),1.5) / ((1-eccentricitySquared)*a);			
			phi1 -= error;			
		} while (Math.abs(error) > 0.000000001);
		
		// Series terms in nn (e'² cos²φ), M, N and t = tan φ at the footpoint latitude phi1
		// correct it for the easting distance lon.
		double nn = eccentricitySquared/(1-eccentricitySquared)*Math.pow(Math.cos(phi1),2.0);			
		double M = (1-eccentricitySquared)*a/Math.pow((1.0-eccentricitySquared*Math.pow(Math.sin(phi1),2.0)),1.5);
		double N = (a/Math.sqrt(1.0-eccentricitySquared*Math.pow(Math.sin(phi1),2.0)));			
		double t = Math.tan(phi1);			
		lat = (phi1)
				-(lon*lon*t/(2.0*M*N*unitValue*unitValue))
				+(Math.pow(lon,4.0)*t/(24.0*M*Math.pow(N,3.0)+Math.pow(unitValue,4.0))
				* (5.0+3.0*t*t+nn-9.0*t*t*nn));			
		
		lon = (lon/(unitValue*N*Math.cos(phi1)))
				-(Math.pow(lon,3.0)/(6.0*Math.pow(N,3.0)*Math.pow(unitValue,3.0)*Math.cos(phi1))
				* (1.0+2.0*t*t+nn))
				+(Math.pow(lon,5.0)/(120.0*Math.pow(N,5.0)*Math.pow(unitValue,5.0)*Math.cos(phi1))
				* (5.0+28.0*t*t+24.0*Math.pow(t,4.0)));						
		
		// Longitude is measured from xy_lon0 during the series, so it is added back after
		// conversion to degrees.
		dReturn[0] = (lat*180.0/PI);
		dReturn[1] = (lon*180.0/PI) + xy_lon0;
		return dReturn;
	}

	/**
	 * Converts latitude and longitude in degrees to {x, y}. The longitude is measured from
	 * xy_lon0, and the northing is taken relative to 38 degrees through the fnxco difference b.
	 * The offsets 200000 and 500000 are then added.
	 */
	public double[] LLToTM(double dLat, double dLon){
		double[] dReturn = new double[2];
		double EE = 0.006674372231315;		
		double a = 6377397.155;		
		double m0 = 1.0;		
		double lat = dLat;		
		double lon = dLon;		
		double xy_lon0 = 127.00289027777778;		
		double origin_lat = rad(38.0);		
		// The central longitude is subtracted while still in degrees, before both angles go to
		// radians.
		lon = lon - xy_lon0;						
		lon = rad(lon);				
		lat = rad(lat);					
		
		double b = fnxco(lat) - fnxco(origin_lat);			
		double N = a/Math.sqrt(1.0-Math.pow(Math.sin(lat),2.0)*EE);			
		double e_prime = EE/(1.0-EE);			
		double nn = e_prime * Math.pow(Math.cos(lat),2.0);			
		double t = Math.tan(lat);			
		// Easting as an odd series in lon up to the fifth power, scaled by N cos φ; m0 is 1.0, so
		// the scale is unchanged.
		double e = m0 * (lon * N * Math.cos(lat)
					+ (Math.pow(lon,3.0)/6.0 * N * Math.pow(Math.cos(lat),3.0)
					* (1.0-t*t+nn))
					+ (Math.pow(lon,5.0)/120.0 * N * Math.pow(Math.cos(lat),5.0)
					* (5.0-18.0*t*t+Math.pow(t,4.0))));			
							
		// Northing is b plus even-power terms in lon; at lon 0 only b plus 500000 remains.
		double dTy = m0 * ( ( (Math.pow(lon,2.0))/2.0*N*Math.sin(lat)*Math.cos(lat) 
						+ b 
						+ (( Math.pow(lon,4.0) ) /24.0*N*Math.sin(lat)*Math.pow(Math.cos(lat),3.0)
						* (5-(t*t) + (9*nn)))) ) + 500000.0;
		double dTx = e + 200000.0;
		dReturn[0] = dTx;
		dReturn[1] = dTy;
		
		return dReturn;
	}
	
	public String getPhoneNumber(String sPhone) {
		return sPhone;
	}
	
	public void AutoUpdate() {
	}
	
	/**
	 * mContext must be an Activity and nXml a Button id, or the casts fail. On ACTION_UP the
	 * listener sets the normal drawable, and on any other action (down, move, cancel) it sets the
	 * _over one. An id not listed leaves the background unchanged.
	 */
	public void btnOnTouch(Context mContext, int nXml) {
		
		// A final copy of the id, so the anonymous listener can switch on it.
		final int nXml2 = nXml;
		final Button btnV = (Button)((Activity)mContext).findViewById(nXml);
		StaticObj.Logd("nXml", "=====>"+nXml);
		btnV.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	switch(nXml2) {
            	case R.id.dong_close: 
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_close); } 
                    else { btnV.setBackgroundResource(R.drawable.map_close_over); } break;
            		
            	case R.id.dong_prev:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.help_prev); } 
                    else { btnV.setBackgroundResource(R.drawable.help_prev_over); } break;
            	case R.id.dong_next:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.dong_next); } 
                    else { btnV.setBackgroundResource(R.drawable.dong_next_over); } break;
            	case R.id.dong_start:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.dong_start); } 
                    else { btnV.setBackgroundResource(R.drawable.dong_start_over); } break;
            	case R.id.dong_end:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.dong_end); } 
                    else { btnV.setBackgroundResource(R.drawable.dong_end_over); } break;
            		
            	case R.id.help_prev_btn:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.help_prev); } 
                    else { btnV.setBackgroundResource(R.drawable.help_prev_over); } break;
            	// This button only gets its normal drawable back on release; no pressed drawable
            	// is set.
            	case R.id.main_btn_call:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.main_call); } 
                    break;
            	case R.id.main_btn_phone:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.main_phone); } 
            		else { btnV.setBackgroundResource(R.drawable.main_phone_over); } break;
            	case R.id.MapBtnSearchView:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_search); } 
            		else { btnV.setBackgroundResource(R.drawable.map_search_over); } break;
    			case R.id.MapBtnSearchDong:
    				if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_dong); } 
            		else { btnV.setBackgroundResource(R.drawable.map_dong_over); } break;
            		
            	case R.id.MapBtnClose:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_close); } 
                    else { btnV.setBackgroundResource(R.drawable.map_close_over); } break;
    			case R.id.MapBtnSearch:
    				if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_search); } 
            		else { btnV.setBackgroundResource(R.drawable.map_search_over); } break;
            		
            	case R.id.start:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_start); } 
                    else { btnV.setBackgroundResource(R.drawable.map_start_over); } break;
    			case R.id.end:
    				if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_end); } 
            		else { btnV.setBackgroundResource(R.drawable.map_end_over); } break;		
            		
            	case R.id.BtnSave:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_call); } 
                    else { btnV.setBackgroundResource(R.drawable.map_call_over); } break;
    			case R.id.BtnCurrent:
    				if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_current); } 
            		else { btnV.setBackgroundResource(R.drawable.map_current_over); } break;
            	case R.id.BtnCall:
        			if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.map_phone); } 
                	else { btnV.setBackgroundResource(R.drawable.map_phone_over); } break;
            	case R.id.order_btn01:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.order_resent); } 
                    else { btnV.setBackgroundResource(R.drawable.order_resent_over); } break;
            	case R.id.order_btn02:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.order_resent); } 
                    else { btnV.setBackgroundResource(R.drawable.order_resent_over); } break;
            	case R.id.order_btn03:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.order_cash); } 
                    else { btnV.setBackgroundResource(R.drawable.order_cash_over); } break;
    			case R.id.order_add_btn:
    				if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.order_request); } 
            		else { btnV.setBackgroundResource(R.drawable.order_request_over); } break;
            	case R.id.order_call_btn:
        			if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.order_call); } 
                	else { btnV.setBackgroundResource(R.drawable.order_call_over); } break;
                case R.id.resent_prev_btn:
                	StaticObj.Logd("최근이용내역", "/*-----------------------최근이용내역-----------------------------*/");
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.help_prev); } 
                    else { btnV.setBackgroundResource(R.drawable.help_prev_over); } break;
        		case R.id.resent_map_btn:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.resent_map); } 
                    else { btnV.setBackgroundResource(R.drawable.resent_map_over); } break;
            	// StaticObj.bResentStart picks which drawable pair is used, and it is read on
            	// every touch, so a change takes effect on the next event.
            	case R.id.resent_btn01:
            		if(StaticObj.bResentStart) {
            			if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.resent_start); } 
                    	else { btnV.setBackgroundResource(R.drawable.resent_start_over); }
            		}else {
            			if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.resent_end); } 
                    	else { btnV.setBackgroundResource(R.drawable.resent_end_over); }
            		}
            		break;
            	case R.id.resent_re:
            		if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.resent_refresh); } 
                    else { btnV.setBackgroundResource(R.drawable.resent_refresh_s); } break;
            	// StaticObj.bResent picks between the main phone pair and the resent_all pair,
            	// also checked per event.
            	case R.id.resent_all_btn:
            		if(StaticObj.bResent) {
            			if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.main_phone); } 
            			else { btnV.setBackgroundResource(R.drawable.main_phone_over); }
            		}else {
            			if (event.getAction() == MotionEvent.ACTION_UP) { btnV.setBackgroundResource(R.drawable.resent_all); } 
            			else { btnV.setBackgroundResource(R.drawable.resent_all_over); }
            		}
            		break;
            	}
                // Returning false leaves the event unconsumed, so the button's own press handling
                // and click listener still run.
                return false;
            }
        });
	}
	
	/**
	 * mContext must implement View.OnClickListener. Button extends TextView, so every
	 * TextView-derived child gets the listener, and nested ViewGroups are searched recursively.
	 */
	public void setOnClickListener(Context mContext, ViewGroup group) {
		View[] view = getChildViews(group);
		for(View buttons : view) {
			if ((buttons instanceof Button) || (buttons instanceof TextView)) {
				buttons.setOnClickListener((View.OnClickListener)mContext);
			} else if (buttons instanceof ViewGroup) {
				setOnClickListener(mContext, (ViewGroup)buttons);
			}
		}
	}
	/**
	 * Copies the direct children only; recursion is done by setOnClickListener.
	 */
	private View[] getChildViews(ViewGroup group) {
		int childCount = group.getChildCount();
		View[] childViews = new View[childCount];
		for(int index = 0; index < childCount; index++) {
			childViews[index] = group.getChildAt(index);
		}
		return childViews;
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. A blank
	 * number does nothing, and a null one throws inside the try and is only logged.
	 */
	public void CallConnect(Context mContext , String sPhone) {
		try {
			if(sPhone.trim().length() > 0) {
				Uri number = Uri.parse("tel:"+sPhone);
				Intent dial = new Intent(Intent.ACTION_DIAL, number);
				mContext.startActivity(dial);
			} 
        } catch (Exception e) {
        	StaticObj.Loge("Exception", e.toString());
        }
	}

	/**
	 * The dialog cannot be closed with back, only by its buttons. The positive button's action
	 * depends on nType, and AlertDialog closes itself after either button, so the dismiss calls
	 * repeat what it already does.
	 */
	public void DialogBox(final Context mContext, String sTtile, String sMessage, String sBtnName, final int nType, boolean bCancel, String sCancelName) { 
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext); 
	    alt_bld.setTitle(sTtile); 
	    alt_bld.setMessage(sMessage); 
	    alt_bld.setCancelable(false); 
	    alt_bld.setPositiveButton(sBtnName, new DialogInterface.OnClickListener() {
			
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				switch (nType) {
				// Finishes StaticObj.mainAct and then starts requestKillProcess to end the
				// application.
				case 1: 
					StaticObj.mainAct.finish();
					requestKillProcess(mContext.getApplicationContext()); 	// Activity Stop (Application Exit)
	                break;
	                
				case 2: 
	                dialog.dismiss(); 
	                break;
	                    
				// dismiss comes first, so orderRequest on StaticObj.orderAct runs with this dialog
				// already closing.
				case 10:
					dialog.dismiss(); 
					StaticObj.orderAct.orderRequest();
					break;
				
				case 12: 
					// Builds a market page address from StaticObj.sMarketUrl followed by
					// StaticObj.sCompanyCode and opens it with ACTION_VIEW.
					String tmpUrl = "http://market.android.com/details?id=" + StaticObj.sMarketUrl + StaticObj.sCompanyCode;
					Uri uri = Uri.parse(tmpUrl);
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					break;
					
				default: break;
				}
			} 
		});
	    // The neutral button labelled sCancelName is added only when bCancel is true.
	    if (bCancel) { 
	    	alt_bld.setNeutralButton(sCancelName, new DialogInterface.OnClickListener() { 
	    		public void onClick(DialogInterface dialog, int which)
	            { 
	            	dialog.dismiss(); 
	            }
	         }); 
	    }
	    alt_bld.show();
	}
	
	
	/**
	 * Below API 8, the parsed Build.VERSION.SDK selects a direct restartPackage call. From API 8
	 * on, a thread named "Process Killer" polls the running processes until this process's
	 * importance reaches IMPORTANCE_BACKGROUND or higher, then calls restartPackage.
	 */
	public void requestKillProcess(final Context context) {
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) { // API < 8 version
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
		} else { // API >= 8 version
			new Thread(new Runnable()
			{
				public void run()
				{
					ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					String name = context.getApplicationInfo().processName;
					// The loop has no exit condition of its own. The break only leaves the for
					// loop, so polling repeats until the process ends.
					while(true)
					{
						List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
						for(ActivityManager.RunningAppProcessInfo i : list)
						{
							if(i.processName.equals(name))
							{
								if(i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
								{
									am.restartPackage(context.getPackageName());
								}
								else
									Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}
	
	/**
	 * Returns true if either the wifi or the mobile network is connected. Otherwise it shows a
	 * type 1 dialog, whose confirm button finishes the main activity and ends the process.
	 */
	public boolean onNetwork(Context mContext) { 

	    boolean isWifiConn = false; 
	    boolean isMobileConn = false; 
	    boolean bReturn = false;
	    
	    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo ni = null;
	    
	    // A device without wifi or without a mobile radio has no NetworkInfo for it.
	    ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (ni != null) {
	    	isWifiConn = ni.isConnected();
	    }
	    
	    ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (ni != null) {
	    	isMobileConn =ni.isConnected();
	    }
	    
	    if ((isWifiConn) || (isMobileConn)) {
	    	bReturn = true;
	    } else {
	    	DialogBox(mContext, "네트워크 사용 불가능", "네트워크 사용이 불가능하여 서비스 이용이 불가능합니다.\n전화를 이용하여 콜을 등록해 주세요.", "확인", 1, false, "");
	    }
	    return bReturn;
	}
	/**
	 * Shows the loding layout with sText in R.id.dlgText; the title sTitle is set only when bTitle
	 * is true. It does nothing while dlg is set, so LogindDialogDel must run before a new one can
	 * appear.
	 */
	public void LodingDialogView(Context mContext, String sTitle, String sText, boolean bTitle) {
    	
        if (dlg != null) {
        	StaticObj.Logd("return", "============loding alert failer!!==========");
        	return;
        }
    	LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View popView = li.inflate(R.layout.loding, null);
    	Dialog dlgTmp = new Dialog(mContext);
    	// Window features must be requested before setContentView, which is why this precedes the
    	// content step.
    	if(!bTitle) {
    		dlgTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	} else {
    		dlgTmp.requestWindowFeature(Window.FEATURE_LEFT_ICON);
    	}
    	dlgTmp.setContentView(popView);
    	dlg = dlgTmp;
    	TextView loadText = (TextView)dlg.findViewById(R.id.dlgText);
		loadText.setText(sText);
		if(bTitle) {
			dlg.setTitle(sTitle);
		}
		dlg.show();
    }
    
    /**
     * Cancels and clears the shared dialog, allowing the next LodingDialogView call to show one;
     * calling it with none showing does nothing.
     */
    public void LogindDialogDel() {
    	if (dlg != null) {
    		dlg.cancel();
    		dlg = null;
    	}
    }
    
    public static void ToastMsg(Context mContext, String sMsg) {
    	Toast.makeText(mContext,sMsg,Toast.LENGTH_LONG).show();
    }
    
    /**
     * Groups digits with commas: 1234567 gives "1,234,567". A negative value is formatted without
     * its sign and then prefixed with "-", so -1234567 gives "-1,234,567"; 0 gives "0".
     */
    public static String changeStringComma(int str){
    	DecimalFormat decFormat = new DecimalFormat("###,###,###,###");
        String sFareTmp = "";
        if(str > 0) {
        	sFareTmp = decFormat.format(str);
        }else if(str < 0){
        	sFareTmp = ""+str;
        	sFareTmp = sFareTmp.substring(1);
        	sFareTmp = "-"+decFormat.format(Integer.parseInt(sFareTmp));
        }else{
        	sFareTmp = str+"";
        }

        return sFareTmp;
    }
    
    public static String getReplaceString(String str, String oldWord, String newWord)
	{
		/*
		 * oldWord 문자열을 newWord 문자열로 교체해서 리턴한다.
		 */
		String tempValue = str;

		int start;
		int end = oldWord.length();
		newWord.length(); // newWord must not be null

		// The search restarts from the start of the rewritten text, so matches created by a
		// replacement are replaced too. ("aaabb", "ab", "") gives "" where String.replace would
		// give "aab".
		while ((start = tempValue.indexOf(oldWord)) != -1) {
			tempValue = tempValue.substring(0, start) + newWord
					+ tempValue.substring(start + end);
		}
		return tempValue;
	}
    
    /**
     * Returns str without any occurrence of ch; null gives null.
     */
    public static String removeChar(String str, char ch) {
        if(str == null) 
            return null;
        String newStr = "";
        for(int i = 0 ; i < str.length() ; i++) {
            char cur = str.charAt(i);
            if(cur != ch) {
                newStr += cur;
            }
        }
        return newStr;
    }
    
    /**
     * Drops every character of str that appears anywhere in chs, so ("a-b c", "- ") gives "abc".
     */
    public static String removeChars(String str, String chs) {
        if(str == null) 
            return null;
        String newStr = "";
        for(int i = 0 ; i < str.length() ; i++) {
            char cur = str.charAt(i);
            if(chs.indexOf(cur) < 0) {
                newStr += cur;
            }
        }
        return newStr;
    }
    
    /**
     * Each step replaces into the original str. The loop stops at the first long name in list
     * order that changes it, so only that name, in all its occurrences, is shortened to the entry
     * at the same index. For example "서울특별시 중구" becomes "서울 중구". With no match, the unchanged text
     * is returned.
     */
    public static String getSidoCheck(String str) {
    	String sRtnStr = "";
    	String sRemoveStr[] = {"서울특별시", "부산광역시", "대구광역시", "인천광역시", "광주광역시", "대전광역시", "울산광역시", "경기도", "강원도", "충청북도", "충청남도", "전라북도", "전라남도", "경상북도", "경상남도", "제주광역시"};
    	String sChangeStr[] = {"서울", "부산", "대구", "인천", "광주", "대전", "울산", "경기", "강원", "충북", "충남", "전북", "전남", "경북", "경남", "제주"};

    	for(int i=0;i<sRemoveStr.length;i++) {
    		sRtnStr = getReplaceString(str, sRemoveStr[i], sChangeStr[i]);
    		StaticObj.Logd("sRtnStr", sRtnStr);
    		if(!str.equals(sRtnStr)) {
    			break;
    		}
    	}
    	return sRtnStr;
    }
    
    /**
     * A positive nDigit rounds to that many decimals and a negative one to powers of ten: ROUND
     * 1234.567 with 2 gives 1234.57, and with -2 gives 1200, while CEIL with -2 gives 1300. Modes
     * are case-sensitive, and any other mode rounds to a whole number.
     */
    public static double calcMath(String strMode, double nCalcVal, int nDigit){
        
        double nRound = 0;
        
        if(strMode.equals("ROUND")){
        	if(nDigit<0) {
        		// The digit count is made positive, so the value is divided by 10^n, rounded, and
        		// multiplied back.
        		nDigit = -(nDigit);
        		nRound = Math.round(nCalcVal/Math.pow(10, nDigit)) * Math.pow(10, nDigit);
        	}else {
        		nRound = (Math.round(nCalcVal*Math.pow(10, nDigit)))/(Math.pow(10, nDigit));
        	}
            
        }else if(strMode.equals("CEIL")){
        	if(nDigit<0) {
        		nDigit = -(nDigit);
        		nRound = Math.ceil(nCalcVal/Math.pow(10, nDigit)) * Math.pow(10, nDigit);
        	}else {
        		nRound = (Math.ceil(nCalcVal*Math.pow(10, nDigit)))/(Math.pow(10, nDigit));
        	}
            
        }else if(strMode.equals("FLOOR")){
        	if(nDigit<0) {
        		nDigit = -(nDigit);
        		nRound = Math.floor(nCalcVal/Math.pow(10, nDigit)) * Math.pow(10, nDigit);
        	}else {
        		nRound = (Math.floor(nCalcVal*Math.pow(10, nDigit)))/(Math.pow(10, nDigit));
        	}
            
        }else{
            nRound = Math.round(nCalcVal);
        }
        
        return nRound;
    }
}
