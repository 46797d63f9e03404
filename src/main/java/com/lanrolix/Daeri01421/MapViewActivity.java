/*
 * Shows a map on which the user picks an order's start and end points, marks the current, start,
 * end and rider positions, and looks up places by name through the platform Geocoder. onCreate
 * reads points, names and flags from StaticObj, puts them into one Marker overlay and centers the
 * map. A tap on empty map reverse-geocodes the point into a new marker; a tap on a marker opens a
 * panel whose buttons store it in StaticObj as start or end and ask StaticObj.orderAct for an area
 * code. Messages posted to handler then apply the reply, gated by nCnt, which those buttons reset.
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MapViewActivity extends MapActivity implements View.OnClickListener{
	/**
	 * The single overlay that holds every marker on this map: current, start, end, riders,
	 * searched and tapped points.
	 */
	Marker itemizedOverlay;
	Geocoder coder;
	MapController mapControl;
	MapView map;
	double lat;
	double lon;
	GestureDetector mGestureDetector;
	/**
	 * True while Marker.setSelPoint is reverse-geocoding; onTap ignores map taps until it is
	 * cleared.
	 */
	boolean bLoding = false;
	/**
	 * Index of the marker last tapped, written by Marker.onTap(int).
	 */
	int nDeleteIdx = -1;
	Drawable marker;
	Drawable riderMarker;
	Bitmap m100;
	Bitmap m300;
	TableLayout tblV;
	AlertDialog alert;	
	/**
	 * Counts start or end replies handled since the last panel selection; the panel buttons set it
	 * to 0, and only the reply that brings it to 1 is applied.
	 */
	public int nCnt = 0;
	Util util = new Util();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview);
        
        // The activity registers itself in StaticObj.mapViewAct so that other code, including the
        // panel buttons that reset nCnt, can reach this instance.
        if(StaticObj.mapViewAct != null)
        	StaticObj.mapViewAct = null;
        
        if(StaticObj.mapViewAct == null)
        	StaticObj.mapViewAct = this;
        
        // Dispatches on msg.what: 1, 2 and 4 show a dialog with msg.obj's text and pass the code
        // on; 0 hands a rider list to setRiderArea; 55 and 66 apply a start or end area reply.
        handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		switch(msg.what){
	        		case 1:
	        		case 2:
        			case 4:
        				util.DialogBox(MapViewActivity.this, "알림", msg.obj.toString(), "확인",msg.what, false,"");
        			break;
        			case 0:
        				setRiderArea((String) msg.obj);
        			break;
        			case 55:	//지도 출발지
        				StaticObj.Logd("map 출발지 Handler", StaticObj.sStartName);
        				nCnt++;	
        				StaticObj.Logd("map nCnt", nCnt);
        				// msg.obj is read as code|name. With sStartName "X" and obj "12|Y", the
        				// name becomes "X(Y)" and sStartCode "12"; a second reply raises nCnt to 2
        				// and is skipped, so the suffix is never appended twice.
        				if(nCnt==1){
	        				String sTmpName = Util.split((String)msg.obj, "|")[1];
	        				// An empty name leaves sStartName as it was, but the code is still
	        				// stored and the fare is still requested.
	        				if(sTmpName.length()>0)
	        					StaticObj.sStartName += "(" + Util.split((String)msg.obj, "|")[1] + ")";
	        				StaticObj.sStartCode = Util.split((String)msg.obj, "|")[0];
	        				StaticObj.orderAct.getOrderCash();
        				}
        			break;
        			case 66:	//지도 도착지
        				nCnt++;	
        				StaticObj.Logd("map nCnt", nCnt);
        				// Same rule as the start case: only the first reply after a selection
        				// changes sEndName and sEndCode and calls getOrderCash.
        				if(nCnt==1){
	        				String sTmpName = Util.split((String)msg.obj, "|")[1];
	        				if(sTmpName.length()>0)
	        					StaticObj.sEndName += "(" + Util.split((String)msg.obj, "|")[1] + ")";
	        				StaticObj.sEndCode = Util.split((String)msg.obj, "|")[0];
	        				StaticObj.orderAct.getOrderCash();
        				}
        			break;
        		}
        	}
        	
        };
        
    	marker  = getResources().getDrawable(R.drawable.map_point);

    	// The drawable needs bounds before it can be drawn; Marker's constructor then wraps it
    	// with boundCenterBottom so each point sits at the bottom center of the image.
    	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
    	
    	m100 = BitmapFactory.decodeResource(getResources(), R.drawable.m100); 
    	m300 = BitmapFactory.decodeResource(getResources(), R.drawable.m300); 
    	
    	coder =  new Geocoder(this.getApplicationContext());

		map = (MapView)findViewById(R.id.map);
		map.setSatellite(false);
    	mapControl = map.getController();
    	// Opens one step below the deepest zoom the map allows.
    	mapControl.setZoom(map.getMaxZoomLevel()-1);
    	map.setBuiltInZoomControls(true);

        if(itemizedOverlay == null){
            itemizedOverlay = new Marker(marker, this, map);
        }
    	// The one marker overlay holds every point; it is put on the map once, as each tap reaches
    	// every overlay in the map's list.
    	StaticObj.Logd("StaticObj.useGeoPoint", ""+StaticObj.useGeoPoint);
        if(StaticObj.useGeoPoint !=null){
            if(itemizedOverlay == null){
                itemizedOverlay = new Marker(marker, this, map);
            }
            // The current position's item takes sCurrentName as title and sFullCurrentName as
            // snippet; the panel shows the title, and picking it copies the snippet into the full
            // start or end name.
            itemizedOverlay.addOverlay(new OverlayItem(StaticObj.useGeoPoint, StaticObj.sCurrentName, StaticObj.sFullCurrentName));
        	if(!map.getOverlays().contains(itemizedOverlay)) map.getOverlays().add(itemizedOverlay);
            itemizedOverlay.refreshOverlay();
            StaticObj.Logd("StaticObj.bBaeCha", ""+StaticObj.bBaeCha);
            // Outside dispatch mode the current point is turned from microdegrees into degrees
            // (37566535 / 1E6 = 37.566535), converted to TM coordinates and used to ask the server
            // for nearby riders.
            if(!StaticObj.bBaeCha){
            	double []arrTmxy = util.LLToTM(StaticObj.useGeoPoint.getLatitudeE6()/1E6, StaticObj.useGeoPoint.getLongitudeE6()/1E6);
    	        getRiderArea(arrTmxy);
            }
        }
        
    	StaticObj.Logd("StaticObj.startGeoPoint", ""+StaticObj.startGeoPoint);
        if(StaticObj.startGeoPoint !=null){
            if(itemizedOverlay == null){
                itemizedOverlay = new Marker(marker, this, map);
            }
            itemizedOverlay.addOverlay(new OverlayItem(StaticObj.startGeoPoint, StaticObj.sStartName, StaticObj.sFullStartName));
        	if(!map.getOverlays().contains(itemizedOverlay)) map.getOverlays().add(itemizedOverlay);
            itemizedOverlay.refreshOverlay();
        }
        StaticObj.Logd("StaticObj.endGeoPoint", ""+StaticObj.endGeoPoint);
        if(StaticObj.endGeoPoint !=null){
            if(itemizedOverlay == null){
                itemizedOverlay = new Marker(marker, this, map);
            }
            itemizedOverlay.addOverlay(new OverlayItem(StaticObj.endGeoPoint, StaticObj.sEndName, StaticObj.sFullEndName));
        	if(!map.getOverlays().contains(itemizedOverlay)) map.getOverlays().add(itemizedOverlay);
            itemizedOverlay.refreshOverlay();
        }
        
        StaticObj.Logd("StaticObj.nGeoView", ""+StaticObj.nGeoView);
        // nGeoView picks the first center: 0 the current point, 1 the start point, 2 the end
        // point; 1 and 2 fall back to the current point, and any other value leaves the map where
        // it opens.
        if(StaticObj.nGeoView==0){
            if(StaticObj.useGeoPoint !=null){
        		mapControl.animateTo(StaticObj.useGeoPoint);
            }
        }else if(StaticObj.nGeoView==1){
            if(StaticObj.startGeoPoint !=null){
        		mapControl.animateTo(StaticObj.startGeoPoint);
            }else if(StaticObj.useGeoPoint !=null){
        		mapControl.animateTo(StaticObj.useGeoPoint);
            }
        }else if(StaticObj.nGeoView==2){
            if(StaticObj.endGeoPoint !=null){
        		mapControl.animateTo(StaticObj.endGeoPoint);
            }else if(StaticObj.useGeoPoint !=null){
        		mapControl.animateTo(StaticObj.useGeoPoint);
        	}
        }
         // A known rider position is added with its own icon and centered last, so it overrides
         // the nGeoView choice; with no rider position, bGugiBan instead shows a notice dialog.
         if(StaticObj.riderGeoPoint !=null){
        	riderMarker  = getResources().getDrawable(R.drawable.man);
        	riderMarker.setBounds(0, 0, riderMarker.getIntrinsicWidth(), riderMarker.getIntrinsicHeight());
     		OverlayItem overlayitem = new OverlayItem(StaticObj.riderGeoPoint, "기사위치", "기사위치");
    		overlayitem.setMarker(riderMarker);
    		itemizedOverlay.addOverlay(overlayitem);	
         	if(!map.getOverlays().contains(itemizedOverlay)) map.getOverlays().add(itemizedOverlay);
         	itemizedOverlay.refreshOverlay();
         	mapControl.animateTo(StaticObj.riderGeoPoint);
         }else if(StaticObj.bGugiBan){
        	 util.DialogBox(this, "알림", "기사가 가까운 지역에서 오더를 배차 받았습니다.", "확인",2, false,"");
         }
    }
    
    /**
     * Records are split on "'" and fields on "|"; a record needs at least four fields. Field 1
     * picks the icon ("1" gives man, anything else women) and fields 2 and 3 are TM coordinates.
     * The leading "|" shifts the first record so its flag sits at index 1.
     */
    protected void setRiderArea(String sRiderData){
    	String []sResult = Util.split("|"+sRiderData, "'");
    	for(int i=0;i<sResult.length;i++){
    		String[] arrRider = Util.split(sResult[i], "|");
			if(arrRider.length>=4){
    			if(arrRider[1].equals("1"))
    				riderMarker = getResources().getDrawable(R.drawable.man);
    			else
    				riderMarker = getResources().getDrawable(R.drawable.women);
    			riderMarker.setBounds(0, 0, riderMarker.getIntrinsicWidth(), riderMarker.getIntrinsicHeight());
    			double []xy2 = util.TMToLL(Double.parseDouble(arrRider[2]), Double.parseDouble(arrRider[3]));
    			// Rounding to six places and scaling gives microdegrees, e.g. 37.5665351 becomes
    			// 37.566535 and then 37566535. The snippet "rider" makes Marker.draw return before
    			// showing a panel.
    			xy2[0] = Util.calcMath("ROUND", xy2[0], 6);
    			xy2[1] = Util.calcMath("ROUND", xy2[1], 6);
    			GeoPoint geoPoint =new GeoPoint((int)(xy2[0] * 1E6), (int)(xy2[1] * 1E6));
    			OverlayItem overlayitem = new OverlayItem(geoPoint, "", "rider");
    			overlayitem.setMarker(riderMarker);
    			itemizedOverlay.addOverlay(overlayitem);	
    		}
    	}
    } 
    
    /**
     * TM coordinates are truncated to int, e.g. 198056.7 and 451234.9 become the body
     * "|198056|451234|", framed by MakeSendMessage under "DP". The read runs inline in onCreate;
     * StaticObj.netResult handles the reply, and any exception is dropped, so the map still opens
     * without riders.
     */
    private void getRiderArea(double []arrTmxy){
       try {
			int nTmX = (int) arrTmxy[0];
			int nTmY = (int) arrTmxy[1];
			String sndStr = StaticObj.MakeSendMessage("DP", "|" + nTmX + "|" + nTmY + "|");
			StaticObj.Logd("sndStr", sndStr);
			if(StaticObj.netManager.SendData(sndStr)){
				if((StaticObj.readBytes = StaticObj.netManager.ReadStream())!=null){
					StaticObj.netResult();
				}
			}
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public void onResume(){
    	// Touch handlers are bound again on every resume.
    	super.onResume();
    	LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
    	util.setOnClickListener(this, layout);
    	
    	util.btnOnTouch(this, R.id.MapBtnSearchView);
    	util.btnOnTouch(this, R.id.MapBtnSearchDong);
    	util.btnOnTouch(this, R.id.MapBtnClose);
    	util.btnOnTouch(this, R.id.MapBtnSearch);
    	util.btnOnTouch(this, R.id.BtnSave);
    	util.btnOnTouch(this, R.id.BtnCall);
    	util.btnOnTouch(this, R.id.BtnCurrent);
    	
    // With bResent set, the map is view-only: the search, area-search and save buttons and both
    // start and end labels are hidden. Otherwise the start label shows the current start name.
    if(StaticObj.bResent){
    	Button btnV = (Button)findViewById(R.id.MapBtnSearchView);
    	btnV.setVisibility(View.GONE);
    	btnV = (Button)findViewById(R.id.MapBtnSearchDong);
    	btnV.setVisibility(View.GONE);
    	btnV = (Button)findViewById(R.id.BtnSave);
    	btnV.setVisibility(View.GONE);
    	
    	TextView txtV = (TextView)findViewById(R.id.start);
    	txtV.setVisibility(View.GONE);
    	txtV = (TextView)findViewById(R.id.end);
    	txtV.setVisibility(View.GONE);
    }else{
    	TextView txtV = (TextView)findViewById(R.id.start);
    	txtV.setBackgroundResource(R.drawable.map_start_bg);
    	txtV.setText(StaticObj.sStartName);
    }
    	StaticObj.Logd("StaticObj.nStartTmX",""+StaticObj.nStartTmX);
    	StaticObj.Logd("onResume", "===================");
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    /**
     * Buttons with ids below 2000 come from viewCallPopUp: id % 1000 of 0 dials the company
     * number, and n dials the rider of vResent entry n-1, e.g. 1003 gives vResent.get(2).
     * Generated layout ids are far larger and reach the second switch.
     */
    public void onClick(View v) {
    	StaticObj.Logd("onClick getID", v.getId());
		if(v instanceof Button){
			if(v.getId()<2000){
				int nPos = v.getId() % 1000;
				switch(nPos){
					case 0:
						util.CallConnect(this, StaticObj.sCompanyTel);break;
					default:
						HashMap hash = (HashMap)StaticObj.vResent.get(nPos-1);
						util.CallConnect(this, (String)hash.get("RiderTel"));
					break;
				}
			}else{
			   switch(v.getId()) { 
			   	case R.id.MapBtnSearchView:
					setViewSearch(R.id.tblSearch);
			   	break;
			   	case R.id.MapBtnSearchDong:
					startActivity( new Intent(getApplicationContext(),DongSearchActivity.class));
					overridePendingTransition(R.anim.push_left_in, R.anim.hold);
			   	break;
			   	case R.id.MapBtnClose:
					finish();
			   	break;
			   	case R.id.MapBtnSearch:
			   		getSearch();
			   	break;
			   	// The choices already live in StaticObj, so saving only closes the recent-orders
			   	// screen, if any, and this one.
			   	case R.id.BtnSave:
					if(StaticObj.resentAct !=null)
						StaticObj.resentAct.finish();
					finish();
			   	break;
				case R.id.BtnCurrent:
					if(StaticObj.useGeoPoint !=null)
						mapControl.animateTo(StaticObj.useGeoPoint);
				break;
				// In dispatch mode the user picks between the company and active riders; otherwise
				// the company is dialed at once.
				case R.id.BtnCall:
					if(StaticObj.bBaeCha)
						viewCallPopUp();
					else
						util.CallConnect(this, StaticObj.sCompanyTel);
				break;
			   }
			}
		}
		
	}
    
    /**
     * Builds a dialog with one company button and a button for each vResent entry whose Status is
     * "1". Each id stores i+1, not a running count, so onClick can map back to the entry even when
     * earlier ones are skipped: active entries 0 and 2 get ids 1001 and 1003.
     */
    public void viewCallPopUp(){
		LayoutInflater inflater;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_call, null);
		AlertDialog.Builder altDal = new AlertDialog.Builder(this);
		altDal.setTitle("전화걸기");
		altDal.setNegativeButton("닫기",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		TableLayout tblV = new TableLayout(this);
        TableRow rowV = new TableRow(this);
        rowV.setGravity(Gravity.CENTER);
		Button btnV = new Button(this);
		btnV.setId(1000);
		btnV.setText("상황실로 전화");
		btnV.setOnClickListener(this);
	    rowV.addView(btnV);
	    
	    tblV.addView(rowV);
	    
		for(int i=0;i<StaticObj.vResent.size();i++){
			HashMap hash = (HashMap)StaticObj.vResent.get(i);
			if(((String)hash.get("Status")).equals("1")){
				rowV = new TableRow(this);
		        rowV.setGravity(Gravity.CENTER);
		        
				btnV = new Button(this);
				btnV.setId(1000 + (i+1));
				btnV.setText("기사에게 전화("+hash.get("EndName")+")");
				
				btnV.setOnClickListener(this);
			    rowV.addView(btnV);
			    tblV.addView(rowV);
			}
		}
		
		altDal.setView(tblV);
		alert = altDal.create();
		alert.show();
	
    }
    
    Handler handler;
    /**
     * Geocodes the name to one address and builds a local-search query on maps.google.co.kr near
     * that address. Any exception, including an empty result when get(0) is reached, is logged and
     * null is returned.
     */
    private URI getUri(String placeName)
    {
        URI uri = null;

        try
        {
            List<Address> geocodeResults = coder.getFromLocationName(placeName, 1);
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("near", geocodeResults.get(0).getAddressLine(0)));
            params.add(new BasicNameValuePair("p", placeName));
            params.add(new BasicNameValuePair("output", "js"));
            params.add(new BasicNameValuePair("mrt", ""));
            params.add(new BasicNameValuePair("radius", "2.485484"));
            params.add(new BasicNameValuePair("hl", "ko"));
            params.add(new BasicNameValuePair("num", "50"));

            uri = URIUtils.createURI("http", "maps.google.co.kr", -1, "/m/local", URLEncodedUtils.format(params, "UTF-8"), null);

        }
        catch(Exception e) {Log.e("DEBUGTAG", "getUri Exception=>" + e.toString());}

        return uri;
    }
     
 /**
  * Only logs the string it is given.
  */
 private void dataParsing(String sData){
	 
	 StaticObj.Logd("str", sData);
	 
 }

 /**
  * Geocodes the search text to up to ten results, reverse-geocodes the chosen coordinates into a
  * short and a full address, adds a marker there and centers on it. An IOException is logged and
  * the map is left unchanged.
  */
 private void getSearch(){

	 String placeName = ((EditText) findViewById(R.id.placename)).getText().toString();
	 
	 InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	 	in.hideSoftInputFromWindow(((EditText) findViewById(R.id.placename)).getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	 	
     double lat = 0;
     double lon = 0;
     
     String sAddressFull = "";
     String sAddress = "";
     
     // A blank or whitespace-only entry only shows an error dialog.
     if(placeName.trim().length() == 0) {
    	 util.DialogBox(this, "에러", "검색어를 입력해 주세요", "확인",2, false,"");
     }else{
	        try
	        {
	        	List<Address> geocodeResults = coder.getFromLocationName(placeName, 10);
	            // A place that is not found is reported, and the map stays where it is.
	            if(geocodeResults.isEmpty()) {
	            	util.DialogBox(this, "에러", "검색 결과가 없습니다", "확인",2, false,"");
	            	return;
	            }
	            Iterator<Address> locations = geocodeResults.iterator();

	            String locInfo = "Results:\n";

	            while(locations.hasNext()) {
	                
		            Address loc = locations.next();
		            StaticObj.Logd("loc.getMaxAddressLineIndex()", loc.getMaxAddressLineIndex());
		            StaticObj.Logd("getAddressLine", loc.getAddressLine(0));
		            for(int i=0;i<loc.getMaxAddressLineIndex();i++)
		            		StaticObj.Logd("getAddressLine", loc.getAddressLine(i));
	                locInfo += String.format("Location: %s %f, %f", loc.getFeatureName(), loc.getLatitude(), loc.getLongitude());
	                // With several results, the last one's coordinates win.
	                lat = loc.getLatitude();
	                lon = loc.getLongitude();
	            }

	            StaticObj.Logd("result", locInfo);

	            // Reverse-geocoding the chosen point gives the address in the same shape that taps
	            // on the map produce.
	            geocodeResults = coder.getFromLocation(lat, lon, 1);
	            locations = geocodeResults.iterator();

	            while(locations.hasNext()){
	            	sAddressFull = "";
	            	sAddress = "";
		            Address loc = locations.next();
		            
		            // Only the last address line survives this loop.
		            for(int i=0;i<=loc.getMaxAddressLineIndex();i++){
		            	StaticObj.Logd("선택하세요", loc.getAddressLine(i));
		            	sAddressFull = loc.getAddressLine(i);
		            }
		            String[] arrAddr;
		            // An address of at least five words keeps its last two as the short name and
		            // drops the first word for the full name: "A B C D E" gives "D E " and "B C D
		            // E ". Fewer than five words leave both empty.
		            arrAddr = Util.split(sAddressFull, " ");
		            sAddressFull = "";
		            if(arrAddr.length>=5){
		            	
		            	for(int i=arrAddr.length-2;i<arrAddr.length;i++)
		            		sAddress += arrAddr[i] + " ";
		            	for(int i=1;i<arrAddr.length;i++)
		            		sAddressFull += arrAddr[i] + " ";
		            	
		            	StaticObj.Logd("sAddressFull", sAddressFull);

		            }
	            }
	            
	    		// The geo: string is only logged.
	    		String geoURI = String.format("geo:%f,%f", lat, lon); 
	            StaticObj.Logd("geoURI", geoURI);
	            GeoPoint geoPoint =new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
	            OverlayItem overlayitem = new OverlayItem(geoPoint, sAddress, sAddressFull);
	    		// The new item is not selected; it gets a panel only after it is tapped and
	    		// Marker.onTap(int) makes it current.
	    		itemizedOverlay.addOverlay(overlayitem);	
	            if(!map.getOverlays().contains(itemizedOverlay)) map.getOverlays().add(itemizedOverlay);
	            mapControl.animateTo(geoPoint);
	            return;
	        } catch (IOException e) {

	            Log.e("Mapping", "Failed to get location info", e);
	        }
     }
 }
 
	public boolean onCreateOptionsMenu(final Menu pMenu)
	{
		// The help item carries its intent here; onOptionsItemSelected starts whatever intent the
		// chosen item holds, so each menu item needs one.
		getMenuInflater().inflate(R.menu.map_option, pMenu);
		pMenu.findItem(R.id.option_help).setIntent(new Intent(this,HelpActivity.class));
		super.onCreateOptionsMenu(pMenu);
		return true;
	}
	public boolean onOptionsItemSelected(final MenuItem pItem) 
	{
		StaticObj.Logd("item.getIntent()", pItem.getIntent().toString());
		startActivity(pItem.getIntent());
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        super.onOptionsItemSelected(pItem);
		return true;
	}
	/**
	 * Back and Home close the map and Menu opens the options; returning true consumes every key,
	 * including those no case handles.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent){
		
		switch(keyCode){
			case  KeyEvent.KEYCODE_BACK:
				finish();
			break;
			case  KeyEvent.KEYCODE_HOME:
				finish();
			break;
			case KeyEvent.KEYCODE_MENU:
				openOptionsMenu();
			break;
		}
		return true;
	}
    
    // toggles the search table between visible and gone
    private void setViewSearch(int nViewId) {
    	tblV = (TableLayout)findViewById(nViewId);	
    	int nView = tblV.getVisibility();

    	// Only VISIBLE and GONE are swapped; an INVISIBLE table is left as it is.
    	switch (nView) {
    		case View.VISIBLE:
				tblV.setVisibility(View.GONE);
    		break;
    		case View.GONE:
				tblV.setVisibility(View.VISIBLE);
    		break;
    	}
		
	}
    
    
 /**
  * Item list for the map: mOverlays backs size() and createItem(), so populate() must follow each
  * change before the map reads it. A tap on a marker runs onTap(int) inside super.onTap and sets
  * tapped, which keeps onTap(GeoPoint) from also adding a point there; draw() shows a panel for
  * sCurOver with start and end buttons.
  */
 public class Marker extends ItemizedOverlay<OverlayItem> implements
			GestureDetector.OnGestureListener {
		

		private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		private Context mContext;

		private GestureDetector mGestureDetector;

		private Drawable marker;

		/**
		 * Each point tapped on the map is appended here by setSelPoint.
		 */
		public List<Object> selPoints = new ArrayList<Object>();

		private GeoPoint markpoint = new GeoPoint(0, 0);

		private boolean longTouch = false;

		private MapView view;
		
		/**
		 * Set by onTap(int) and cleared at the end of every onTap(GeoPoint), so it lasts only for
		 * the tap in progress.
		 */
		boolean tapped = false;
		/**
		 * Item whose panel draw() shows, and the one the start and end buttons store.
		 */
		OverlayItem	sCurOver = null;
		String sAddress = "";
		String sAddressFull = "";

		public Marker(Drawable defaultMarker, Context context, MapView mapview) {
			super(boundCenterBottom(defaultMarker));
			marker = defaultMarker;
			mContext = context;
			mGestureDetector = new GestureDetector(this);
			view = mapview;
	}

		public void setMarker(Drawable defaultMarker) {
			marker = defaultMarker;
		}
		
		/**
		 * populate() makes the overlay read the item list again through size() and createItem().
		 */
		public void refreshOverlay() {
			populate();
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			populate();
			view.postInvalidate();
		}
		
		/**
		 * Drops the old panel and clears viewLayout so the next draw builds a new one for this
		 * item.
		 */
		public void selectedOverlay(int index) {
			sCurOver = mOverlays.get(index);
			if(viewLayout !=null)
				viewLayout.setVisibility(View.GONE);
			viewLayout = null;
		}
		
		public void removeOverlay() {
			mOverlays.remove(sCurOver);
		}

		 LinearLayout viewLayout = null;
		 int lat;
		 int lon;
		 
		/**
		 * The panel is built once per selection and added to the map view; later draws only move
		 * it through padding offset by 120 px. Circles of 100 m and 300 m are drawn around the map
		 * center, sized with metersToEquatorPixels, and their labels sit at each circle's top.
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			super.draw(canvas, mapView, false);
			Paint paint1 = new Paint();
			paint1.setARGB(265, 0, 0, 255);
			Paint paint2 = new Paint();
			paint2.setARGB(255, 0, 0, 255);

			// In dispatch mode no panel is shown; a rider item returns before the circles are
			// drawn.
			if(sCurOver !=null && !StaticObj.bBaeCha){
				if(sCurOver.getSnippet().equals("rider"))
					return;
				GeoPoint geoPoint = sCurOver.getPoint();
					Point pixPoint = new Point();
					mapView.getProjection().toPixels(geoPoint, pixPoint);
			    

				if(!StaticObj.bResent){
					if(viewLayout ==null){
						viewLayout = viewInformation(pixPoint, sCurOver.getTitle());
						mapView.addView(viewLayout);
					}else{
						viewLayout.setPadding(pixPoint.x-120, pixPoint.y-120, 0, 0);
					}
				}
			}
    		float Search_circle100, Search_circle300;
			Search_circle100 = mapView.getProjection().metersToEquatorPixels(100);
			Search_circle300 = mapView.getProjection().metersToEquatorPixels(300);
			GeoPoint  geoCenter = mapView.getMapCenter();
        	Point pointCenter = new Point();
			mapView.getProjection().toPixels(geoCenter, pointCenter);
			
			StaticObj.Logd("Search_circle",""+Search_circle100);
			canvas.drawCircle(pointCenter.x, pointCenter.y, Search_circle100, paint1);
			canvas.drawCircle(pointCenter.x, pointCenter.y, Search_circle300, paint1);
			canvas.drawBitmap(m100, pointCenter.x, pointCenter.y-Search_circle100, paint2);
			canvas.drawBitmap(m300, pointCenter.x, pointCenter.y-Search_circle300, paint2);
		}
		
		
		/**
		 * Builds a row of start button, title text and end button inside a layout whose padding
		 * places it at pixPoint on the map.
		 */
		public LinearLayout viewInformation(Point pixPoint, String sText){
			LinearLayout ll = new LinearLayout(mContext);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setPadding(pixPoint.x, pixPoint.y, 0, 0);
			TableLayout tblV = new TableLayout(mContext);
			TableRow tblrowV = new TableRow(tblV.getContext());
			tblrowV.setBackgroundResource(R.drawable.map_start_bg);
			tblrowV.setGravity(Gravity.CENTER);
			Button btnV = new Button(mContext);
			btnV.setBackgroundResource(R.drawable.map_start_btn);
			btnV.setId(100);
			btnV.setLines(1);
			btnV.setSingleLine(true);
			btnV.setOnClickListener(new View.OnClickListener() {
								
					public void onClick(View v) {
						StaticObj.Logd("출발지", v.getId());
				    	// Stores the point in TM and microdegree form with its title and snippet
				    	// as the start, sets bMapArea and resets nCnt so the handler applies the
				    	// next start reply, then asks orderAct for the "SS" area code and updates
				    	// the start label.
				    	double []arrTmxy =	util.LLToTM(sCurOver.getPoint().getLatitudeE6()/1E6, sCurOver.getPoint().getLongitudeE6()/1E6);
				    	StaticObj.nStartTmX = (int)arrTmxy[0];
				    	StaticObj.nStartTmY = (int)arrTmxy[1];
				    	StaticObj.sStartName = sCurOver.getTitle();
				    	StaticObj.sFullStartName = sCurOver.getSnippet();
				    	StaticObj.startGeoPoint = sCurOver.getPoint();
				    	StaticObj.bMapArea = true;
				    	StaticObj.mapViewAct.nCnt = 0;
				    	StaticObj.orderAct.getAreaCode("SS", arrTmxy,StaticObj.sFullStartName);
						TextView btnV = (TextView)((Activity) mContext).findViewById(R.id.start);
						btnV.setBackgroundResource(R.drawable.map_start_bg);
						btnV.setText(StaticObj.sStartName);
					}
				});
			
			// Shows the pressed image until the finger lifts; returning false lets the click still
			// reach the listener above.
			btnV.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP)
						v.setBackgroundResource(R.drawable.map_start_btn);
					else
						v.setBackgroundResource(R.drawable.map_start_btn_over);
					return false;
				}
			});
			tblrowV.addView(btnV);
				
			TextView txtV = new TextView(mContext);
			txtV.setText(sText);
			txtV.setTextColor(Color.BLACK);
			txtV.setLines(1);
			txtV.setSingleLine(true);
			tblrowV.addView(txtV);
			
			btnV = new Button(mContext);
			btnV.setBackgroundResource(R.drawable.map_end_btn);
			btnV.setId(200);
			btnV.setLines(1);
			btnV.setSingleLine(true);
			btnV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					StaticObj.Logd("도착지", v.getId());
				    	// Mirror of the start button for the end point: "LS" area code, end fields
				    	// in StaticObj and the end label.
				    	double []arrTmxy =	util.LLToTM(sCurOver.getPoint().getLatitudeE6()/1E6, sCurOver.getPoint().getLongitudeE6()/1E6);
				    	StaticObj.nEndTmX = (int)arrTmxy[0];
				    	StaticObj.nEndTmY = (int)arrTmxy[1];
				    	StaticObj.sEndName = sCurOver.getTitle();
				    	StaticObj.sFullEndName = sCurOver.getSnippet();
				    	StaticObj.endGeoPoint = sCurOver.getPoint();
				    	StaticObj.bMapArea = true;
				    	StaticObj.mapViewAct.nCnt = 0;
				    	StaticObj.orderAct.getAreaCode("LS", arrTmxy,StaticObj.sFullEndName);
						TextView btnV = (TextView)((Activity) mContext).findViewById(R.id.end);
						btnV.setBackgroundResource(R.drawable.map_start_bg);
						btnV.setText(StaticObj.sEndName);
				}
			});
			btnV.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP)
						v.setBackgroundResource(R.drawable.map_end_btn);
					else
						v.setBackgroundResource(R.drawable.map_end_btn_over);
					return false;
				}
			});
			
			tblrowV.addView(btnV);
			
			tblV.addView(tblrowV);
			ll.addView(tblV);
			return ll;
		}

		/**
		 * Reverse-geocodes the tapped point into a short and a full address by the same five-word
		 * rule as getSearch, then records and selects the new item. bLoding blocks further taps
		 * meanwhile. On an IOException or no address the item still gets an empty title and
		 * snippet.
		 */
		public OverlayItem setSelPoint(GeoPoint p) {
			bLoding = true;
			lat = p.getLatitudeE6();
			lon = p.getLongitudeE6();
	        try {
	            sAddressFull = "";
	            sAddress = "";
	            
	        	// lat and lon hold microdegrees, so dividing by 1E6 gives the degrees the Geocoder
	        	// takes.
	        	List<Address> geocodeResults = coder.getFromLocation(lat/1E6, lon/1E6, 1);
	            Iterator<Address> locations = geocodeResults.iterator();
	            
	            while(locations.hasNext()){
	            	Address loc = locations.next();
		            
		            for(int i=0;i<=loc.getMaxAddressLineIndex();i++){
		            	StaticObj.Logd("주소", loc.getAddressLine(i));	        
		            	sAddressFull = loc.getAddressLine(i);
		            }
		            String[] arrAddr;
		            arrAddr = Util.split(sAddressFull, " ");
		            sAddressFull = "";
		            if(arrAddr.length>=5){
		            	
		            	for(int i=arrAddr.length-2;i<arrAddr.length;i++)
		            		sAddress += arrAddr[i] + " ";
		            	for(int i=1;i<arrAddr.length;i++)
		            		sAddressFull += arrAddr[i] + " ";

		            }
	            }
			} catch (IOException e) {
				e.printStackTrace();
			}
			OverlayItem overlayitem = new OverlayItem(p, sAddress,	sAddressFull);
			selPoints.add(p);
			sCurOver = overlayitem;
			bLoding = false;
			return overlayitem;
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			super.onTap(p, mapView);
			StaticObj.Logd("GeoPoint", p.toString());
			// Adds a point only on empty map: not while geocoding, not when the tap hit a marker,
			// and not in dispatch mode. The new item replaces the selection and any open panel.
			if(!bLoding && !tapped && !StaticObj.bBaeCha){
				mapControl.animateTo(p);
				addOverlay(setSelPoint(p));
				longTouch = false;
				if(viewLayout !=null)
					viewLayout.setVisibility(View.GONE);
				viewLayout = null;
			}
			// Cleared on every map tap so the next tap starts fresh; returning false leaves the
			// event to other overlays.
			tapped=false;
			return false;
		}
		
		/**
		 * Called for a tap on an existing marker; it flags the tap, records the index and makes
		 * that item current so its panel is drawn.
		 */
		public boolean onTap(int index) {

			StaticObj.Logd("index onTap", "==============" + index);
			tapped = true;
			MapViewActivity.this.nDeleteIdx = index; 
			StaticObj.Logd("removeOverlay", "==============");
			selectedOverlay(nDeleteIdx);
			return false;
		}

		/**
		 * Returns null for an index outside the list.
		 */
		protected OverlayItem createItem(int i) {
			OverlayItem item = null;
			try {
				 item = mOverlays.get(i);
			} catch(Exception e) {
			}
			return item;
		}

		public int size() {
			int i = 0;
			try {
				i = mOverlays.size();
			} catch(Exception e) {
			}
			return i;
		}

		/**
		 * None of the gesture callbacks consumes an event; only onLongPress keeps state, setting
		 * longTouch, which onTap(GeoPoint) clears.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			StaticObj.Logd("onLongPress", "==============");
			longTouch = true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			StaticObj.Logd("onShowPress", "==============");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			StaticObj.Logd("onSingleTapUp", "==============");
			return false;
		}

	}
}
