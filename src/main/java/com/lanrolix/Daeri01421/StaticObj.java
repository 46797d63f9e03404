/*
 * Holds app-wide static state shared by the activities: the server target, the current order's
 * places and coordinates, layout sizes, display flags and references to each activity.
 * MakeSendMessage builds an outgoing frame from the type prefix, a command, a zero-padded length
 * and the body. netResult decodes the reply bytes in readBytes through getCommand, which also
 * stores the full text in rsltStr. It then posts an android Message to the handler of the activity
 * that the command and the routing flags nAl and bMapArea select. OrderStatus schedules a single
 * DataTask ten seconds later whenever bOrderMsg is set.
 */
package com.lanrolix.Daeri01421;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.Vector;

public class StaticObj {
	
	final static long nAddNumber = 1577789302L; 
	
	public static Context globalContext = null;	
	/**
	 * Raw reply bytes that netResult decodes; they must be filled before netResult runs, since
	 * every branch reads them.
	 */
	static byte[] readBytes;
	static GeoPoint useGeoPoint;
	static GeoPoint startGeoPoint;
	static GeoPoint endGeoPoint;
	static GeoPoint riderGeoPoint;
	static String sRiderPhone;
	static String sCompanyViewTel;  
	/**
	 * Added to the body length in MakeSendMessage; with the two-character strType and a
	 * two-character command, the eight counts those plus the four-digit length field.
	 */
	static final int HEADER_SIZE = 8;
	static Vector vResent;
	public static Util util = new Util();
	/**
	 * These flags are compile-time false, so the Log wrappers below print nothing.
	 */
	static final boolean bDebeg = false;
	static final boolean bDebeg2 = false;
	static final boolean bError= false;
	
	static int nGpsGetTime = 10;
	static int nStartTmX;
	static int nStartTmY;
	static int nEndTmX;
	static int nEndTmY;
	static String dpnum;
	
	static String urlIp = "mob2.iconrpc.com";
	static int urlPort = 38001;
	static String sVersion = "V1.1";
	static String sCompanyCode = "01421";  
	static String sMarketUrl = "com.lanrolix.Daeri";
	static String sComName;
	static String sComTel;
	
	static String sLinkUrl;
	static String sCompanyName;
	static String sCompanyTel;
	static String sStartCode;
	static String ClientVersion = "1014"; 
	/**
	 * Prefix of every frame MakeSendMessage builds, and the two characters getCommand skips before
	 * reading the command.
	 */
	static String strType = "10";
	static int nResentPos = -1;
	
	static int screen_height;
	static int screen_width;
	
	static int nOrderWidth1;
	static int nOrderWidth2;
	static int nOrderWidth3;
	
	static int nOrderWidth4;
	
	static int nWidthAdlign1;
	static int nWidthAdlign2;
	static int nWidthAdlign3;
	
	static int nWidthAdlign4;
	
	static String sCompanyUrl;
	static Bitmap ImgLogo = null;
	static int nLogoWidth = 300; 
	static int nLogoHeight = 200;
	
	static boolean bProgInit = false;
	/**
	 * Picks who gets an AL reply: 0 sends it to mainAct, 1 to resentAct, and any other value drops
	 * it.
	 */
	static int nAl = 0;
	static boolean bResentStart = true;
	static boolean bResent = false;
	/**
	 * When true, SS and LS replies go to mapViewAct; otherwise they go to orderAct.
	 */
	static boolean bMapArea = false;
	/**
	 * OrderStatus does nothing unless this is true.
	 */
	static boolean bOrderMsg = false;
	/**
	 * Last decoded reply; written by getCommand and read by netResult, so each getCommand call
	 * overwrites it.
	 */
	static String rsltStr = null;
	static int nPosition = 0;
	static int nRowHeight = 40;
	static int nFontSize = 17;
	static String sFontColor = "WHITE";
	static String sBgColor = "BLACK";
	static boolean bCallRequest = false;
	static boolean bGugiBan = false; 
	static String sEndCode = "";
	static String sCurrentName = "";
	static String sFullCurrentName = ""; 
	static String sStartName = "";
	static String sEndName = "";
	static String sFullStartName = "";     
	static String sFullEndName = ""; 
	
	static int nGeoView = 0;
	
	static String sCash = "";
	
	static boolean bDisAdd = false;
	static boolean bBaeCha = false;
	static boolean bDataCheck = false;

	static boolean bScreenOn = true;
	
	static int nLessTime = 0;

	static double dLat = 0;
	static double dLot = 0;
	
	static NetManager netManager = new NetManager();
	/**
	 * Pending one-shot timer from OrderStatus, or null before the first schedule.
	 */
	static Timer dtm = null;
	
	/**
	 * netResult posts to these handlers directly, so the matching activity field must be assigned
	 * before its reply arrives or a NullPointerException follows.
	 */
	static MainActivity mainAct;
	static OrderActivity orderAct;
	static ResentActivity resentAct;
	static MapViewActivity mapViewAct;
	static HelpActivity helpAct;
	static DongSearchActivity dongAct;
	
 
	public static void Logi(String tag,String message) {
		if(bDebeg) Log.i(tag, message);
	}
	
	public static void Logw(String tag,String message) {
		if(bDebeg) Log.w(tag, message);
	}
	
	public static void Logd(String tag,String message) {
		if(bDebeg) Log.d(tag, message);
	}
	
	/**
	 * This int overload is gated by bDebeg2 rather than bDebeg.
	 */
	public static void Logd(String tag,int message) {
		if(bDebeg2)  Log.d(tag, String.valueOf(message));
	}
	
	/**
	 * Errors log only when bError is true.
	 */
	public static void Loge(String tag,String message) {
		if (bError) Log.e(tag, message);
	}
	
	public static String MakeSendMessage(String sCmd, String sSource)
	{
		String nLength = null;
		
		// The length covers header plus body; for example, a body that CharLen counts as 5 gives
		// 13, padded to "0013".
		int nSourceLen = StaticObj.util.CharLen(sSource) + HEADER_SIZE; 
		// Zero-padding keeps the length field four characters wide.
		if(nSourceLen < 10)
			nLength = "000" + nSourceLen;
		else if(nSourceLen >= 10 && nSourceLen < 100)
			nLength = "00"+nSourceLen;
		else if(nSourceLen >= 100 && nSourceLen < 1000)
			nLength = "0"+nSourceLen;
		else
			nLength = ""+nSourceLen;
			
		// For example, command "US" with that body yields "10" + "US" + "0013" + body.
		return strType + sCmd + nLength + sSource;
	}
	
	/**
	 * Decodes the whole buffer as EUC-KR and returns characters 2 to 3, the command after the type
	 * prefix; on an encoding failure it returns null and rsltStr keeps its old value.
	 */
	public static String getCommand(byte[] data)
	{
		String rtnStr = null;
		try {
			// Side effect: netResult reads this field after each call.
			rsltStr = new String(data,"EUC-KR");
			rtnStr = rsltStr.substring(2, 4);		    
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnStr;
	}
	
	/**
	 * Each else-if calls getCommand again, re-decoding readBytes. The status character sits at
	 * index 8, right after the eight header characters. Error statuses pass the second
	 * "|"-separated field as text, and status '0' passes the body from index 10. An unmatched
	 * status still sends a Message with what 0 and a null obj.
	 */
	public static void netResult() {
		//Login
		if(getCommand(readBytes).equals("US"))
		{
			Logd("US rsltStr",rsltStr);
			Message msg =  new Message();
			// Login status '1' maps to 1, '2' to 2 and '0' to 33, always to mainAct.
			if(rsltStr.charAt(8)=='1'){
				
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
				
			}else if(rsltStr.charAt(8)=='2'){
				
				msg.what = 2;
				msg.obj = StaticObj.util.split(rsltStr,"|")[1];
				  
			}else if(rsltStr.charAt(8)=='0'){
				
				msg.what = 33;
				msg.obj = StaticObj.util.split(rsltStr,"|")[1];
				
			}
			mainAct.handler.sendMessage(msg);
		}
		//Insert
		else if(getCommand(readBytes).equals("IT"))
		{		 
			Logd("IT rsltStr",rsltStr);
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
					msg.what = 1;
					msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
					
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
				
			}else if(rsltStr.charAt(8)=='4'){
				// Status '4' reuses the what code of status '2', so the handler cannot tell them
				// apart.
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			} 	
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 44;
				// The success payload starts at index 10, after the status character and the one
				// that follows it.
				msg.obj = rsltStr.substring(10);
			}
			mainAct.handler.sendMessage(msg);		
		}
		//Area List
		else if(getCommand(readBytes).equals("AL"))
		{
			Logd("AL rsltStr",rsltStr);
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 55;
				msg.obj = rsltStr.substring(10);
			}
			
			// The message is built the same way whichever activity nAl selects.
			if(nAl == 0) 
				mainAct.handler.sendMessage(msg);	
			else if(nAl == 1)
				resentAct.handler.sendMessage(msg);
				
		}
		//Area Order List
		else if(getCommand(readBytes).equals("AO"))
		{
			Logd("AO rsltStr",rsltStr);
			Message msg =  new Message();
			// AO forwards only success replies; any other status sends nothing.
			if(rsltStr.charAt(8)=='0'){
				msg.what = 88;
				msg.obj = rsltStr.substring(10);
				mainAct.handler.sendMessage(msg);
			}
		} 
		//Address Search
		else if(getCommand(readBytes).equals("SS"))
		{					
			Logd("SS rsltStr",rsltStr);
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 55;
				msg.obj = rsltStr.substring(10);
			}
			
			// The same status mapping as AL, but the recipient depends on bMapArea instead of nAl.
			if(bMapArea)
				mapViewAct.handler.sendMessage(msg);
			else									
				orderAct.handler.sendMessage(msg);
		}
		//Address List
		else if(getCommand(readBytes).equals("LS"))
		{
			Logd("LS rsltStr",rsltStr); 
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 66;
				msg.obj = rsltStr.substring(10);
			}
								
			if(bMapArea)
				mapViewAct.handler.sendMessage(msg);
			else
				orderAct.handler.sendMessage(msg);
		}
		//Add Correction
		else if(getCommand(readBytes).equals("PR"))
		{
			Logd("PR rsltStr",rsltStr);
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 77;
				// Unlike the other commands, PR success passes only the second "|" field, not the
				// body from index 10.
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}
			orderAct.handler.sendMessage(msg);	
		}
		//Order List
		else if(getCommand(readBytes).equals("OL"))
		{
			Logd("OL rsltStr",rsltStr);
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				// Success uses what 0, the same value an unmatched status produces.
				msg.what = 0;
				msg.obj = rsltStr.substring(10);
			}
			resentAct.handler.sendMessage(msg);	
		}
		//Order Detail
		else if(getCommand(readBytes).equals("OD"))
		{
			Logd("OD rsltStr",rsltStr);
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 0;
				msg.obj = rsltStr.substring(10);
			}
			orderAct.handler.sendMessage(msg);	
		}
		//Address Bun Test
		else if(getCommand(readBytes).equals("AB"))
		{
			Logd("AB rsltStr",rsltStr);
			Message msg =  new Message();
			 
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='3'){
				// AB alone has status '3', sent as what 3 with an empty string.
				msg.what = 3;
				msg.obj	= "";
			}
			else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}  
			else if(rsltStr.charAt(8)=='0'){  
				msg.what = 0;
				msg.obj = rsltStr.substring(10);
			}
			dongAct.handler.sendMessage(msg);	
		}
		
		else if(getCommand(readBytes).equals("DP"))
		{
			// DP logs nothing and always reports to mapViewAct.
			Message msg =  new Message();
			if(rsltStr.charAt(8)=='1'){
				msg.what = 1;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}else if(rsltStr.charAt(8)=='2'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1];
			}else if(rsltStr.charAt(8)=='4'){
				msg.what = 2;
				msg.obj	= StaticObj.util.split(rsltStr,"|")[1]; 
			}
			else if(rsltStr.charAt(8)=='0'){
				msg.what = 0;
				msg.obj = rsltStr.substring(10);
			}
			mapViewAct.handler.sendMessage(msg);	
		}
	}		
	
	/**
	 * Keeps at most one pending DataTask: each call while bOrderMsg is set restarts the ten-second
	 * countdown.
	 */
	public static void OrderStatus() {
		if(bOrderMsg){
			if(dtm == null)
			{
				// The flag is set before scheduling, on both the first-time and the restart path.
				bDataCheck = true;
				dtm = new Timer();
				// One-shot delay of 10000 ms, that is, 10 seconds.
				dtm.schedule(new DataTask(), 10000);
			}
			else
			{			
				
				// A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces it
				// rather than reusing the old one.
				dtm.cancel();
				dtm = null;
				bDataCheck = true;
				dtm =new Timer();
				dtm.schedule(new DataTask(), 10000);
			
			}
		}
	}
}
