/*
 * Drives the order screen. It finds the start point, either from the remote service's last
 * location or, failing that, from live location updates. It turns that point into an address and
 * an area code, looks up a fare once the start and end codes are both known, and sends the order.
 * Nearly all order state lives in static fields of StaticObj, which other screens can also read
 * and write, so onCreate resets them first. Server round trips go through StaticObj.netManager and
 * StaticObj.netResult, and the handler takes results as messages keyed by what. Live lookup ends
 * when getAddress finds a name, when the timer gives up, or in onDestroy.
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.lanrolix.Service.GPXPoint;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderActivity extends Activity implements View.OnClickListener, LocationListener{
	// UI 변수
	AlertDialog alert;
	Util util = new Util();
	/**
	 * Created in onCreate before any location work starts. Location code reaches it through
	 * StaticObj.orderAct.handler, so it must exist before a timer tick or fix sends 33 or 44.
	 */
	Handler handler;
	/**
	 * Set each time viewCashPopUp runs. The dialog's OK button, the text click listener and the
	 * seek bar all read this one field, so they act on the latest popup's box.
	 */
	EditText popTxtV;
	
	SQLiteDatabase db;
	
    // GPS 체크 변수
    LocationManager locationManager;
    Timer timer;
    /**
     * Previous fix from onLocationChanged, used only to log the distance between fixes.
     */
    Location lastLocation;
    /**
     * Provider name chosen by getBestProvider; the value "gps" makes onGpsSetting request both GPS
     * and network updates.
     */
    String best = "";
    
    // 출발지 지역코드 응답 횟수
    int nCnt = 0;
    // getAddress is repeating its lookup
    boolean bAddressRetry = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		StaticObj.orderAct = this;
		// Both codes go back to null because getOrderCash asks for a fare only when both are
		// non-null. Names and fare go to empty so onResume shows blank fields.
		StaticObj.sEndCode = null;
		StaticObj.sStartCode = null;
        StaticObj.sEndName = "";
        StaticObj.sStartName = "";
        StaticObj.sCash 			= "";
        StaticObj.bDisAdd			= false;
        
        //다이얼로그 등록 결과값을 받기위한 핸들러 
        handler = new Handler() {
			// Message codes: 0 ends a successful registration, 1, 2 and 4 show msg.obj in a
			// notice, 33 and 44 show and hide the progress dialog, 55 and 66 carry "code|name" for
			// start and end, and 77 carries the fare text.
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// Closes the map and recent-list screens if they are open, sets bOrderMsg and
				// zeroes nLessTime before StaticObj.OrderStatus runs, then opens ResentActivity
				// and closes this screen.
				case 0:
					if (StaticObj.mapViewAct != null) {
						StaticObj.mapViewAct.finish();
					}
					if (StaticObj.resentAct != null) {
						StaticObj.resentAct.finish();
					}
                    StaticObj.bOrderMsg         = true;
                    StaticObj.nLessTime         = 0;
                    StaticObj.OrderStatus();
                    
					startActivity(new Intent(getApplicationContext(),ResentActivity.class));
					Util.ToastMsg(OrderActivity.this, "등록이 완료되었습니다. 기사님을 찾는 중입니다.");
					finish();
					break;
				case 1:
					util.DialogBox(OrderActivity.this, "알림", msg.obj.toString(),"확인", 1, false, "");
					break;
				case 2:
				case 4:
					util.DialogBox(OrderActivity.this, "알림", msg.obj.toString(),"확인", 2, false, "");
					break;
				case 33:
					setProgressStatus(true);
					break;
				case 44:
					setProgressStatus(false);
					break;
				case 55:
					StaticObj.Logd("출발지 Handler",StaticObj.sStartName);
					StaticObj.Logd("(String)msg",(String)msg.obj);
                    // nCnt counts replies since the last area-code request. Only the first reply
                    // sets the start, so a later one cannot append a second "(name)". Example: obj
                    // "K12|North" with sStartName "B C " gives "B C (North)" and code "K12". An
                    // empty name part leaves the name as it is.
                    nCnt++;
                    if(nCnt == 1){
						 // 위치판정후 출발지 설정 - 첫 응답에서만 텍스트를 바꾼다.
                        String sTmpName = Util.split((String)msg.obj,"|")[1];
                        if(sTmpName.length()>0)
                            StaticObj.sStartName += "("+ Util.split((String)msg.obj,"|")[1] +")";
						StaticObj.sStartCode = Util.split((String)msg.obj,"|")[0];
						((TextView)findViewById(R.id.order_text01)).setText(StaticObj.sStartName);					
                        // Each of cases 55 and 66 asks for the fare, but getOrderCash returns
                        // early until both codes are set. The lookup therefore really runs from
                        // whichever reply arrives second.
                        getOrderCash();
                    }
					break;
				case 66:
					// Unlike case 55, this appends on every reply and even when the name part is
					// empty.
					StaticObj.sEndName	+= "("+ Util.split((String)msg.obj,"|")[1] +")";
					StaticObj.sEndCode	= Util.split((String)msg.obj,"|")[0];
                    getOrderCash();
					break;
				case 77:
					// Only stored here; onResume copies sCash into order_text03.
					StaticObj.sCash 	= (String)msg.obj;
					break;
				}
			}
		};
        
        // Without a network, no location or area code is looked up, and the fields keep the values
        // just reset.
        if(util.onNetwork(this)){
            /*** 서비스 연동 ***/
            StaticObj.startGeoPoint     = null;
            StaticObj.endGeoPoint       = null;
            try {
                String info = "Info from remote: \n";
                // The remote service's last known fix. When it has none, onGpsSetting starts live
                // updates instead.
                Location loc            = StaticObj.mainAct.mRemoteInterface.getLastLocation();
                if (loc != null) {
                    // Index 0 and 1 become the start TM x and y, truncated by the int casts, so
                    // 1234.9 becomes 1234.
                    double[] arrTmxy = util.LLToTM(loc.getLatitude(), loc.getLongitude());
                    GPXPoint point = StaticObj.mainAct.mRemoteInterface.getGPXPoint();
                    // The TM start coordinates are stored only when the service also has a GPX
                    // point; otherwise they keep their earlier values.
                    if (point != null)
                    {
                        StaticObj.useGeoPoint = new GeoPoint(point.latitude, point.longitude);
                        StaticObj.nStartTmX = (int)arrTmxy[0];
                        StaticObj.nStartTmY = (int)arrTmxy[1];
                    }

                    // Emptied first because getAddress leaves sStartName untouched when geocoding
                    // yields nothing, and the area-code reply appends to it.
                    StaticObj.sStartName    = "";
                    getAddress(loc.getLatitude(),loc.getLongitude());

                    // Order matters here. getAddress must fill sStartName and sFullStartName
                    // before they are copied into the current names and before sFullStartName goes
                    // out with the area-code request. nCnt is zeroed before that request so its
                    // reply counts as the first.
                    nCnt                        = 0;
                    StaticObj.bMapArea          = false;
                    StaticObj.sCurrentName      = StaticObj.sStartName;
                    StaticObj.sFullCurrentName  = StaticObj.sFullStartName;
                    getAreaCode("SS",arrTmxy,StaticObj.sFullStartName);
                }
                else
                {
                    onGpsSetting();
                }

                GPXPoint point = StaticObj.mainAct.mRemoteInterface.getGPXPoint();
                if (point != null)
                {
                    info += String.format("GPX point = (%d, %d) @ (%.1f meters) @ (%s)\n",
                            point.latitude,
                            point.longitude,
                            point.elevation,
                            point.timestamp.toLocaleString());
                }
            } catch (RemoteException re) {
                // Only logged. If getLastLocation itself fails, neither the address lookup nor
                // onGpsSetting runs.
                StaticObj.Loge("ServiceControl", "Call to remote interface failed.");
            }
        }


    }
    /**
     * Sends a "PR" fare request shaped as "|phone|startCode|endCode|company|" and hands any reply
     * to StaticObj.netResult. It returns at once while either code is null. Every exception is
     * swallowed, so a failed lookup leaves sCash as it was.
     */
    public void getOrderCash()
    {
        if(StaticObj.sStartCode == null || StaticObj.sEndCode == null) return;
        // 요금조회
        try{
            String sndStr = StaticObj.MakeSendMessage("PR", "|"+StaticObj.dpnum+"|"+StaticObj.sStartCode+"|"+StaticObj.sEndCode+"|"+StaticObj.sCompanyCode+"|");
            StaticObj.Logd("sndStr", sndStr);
            if(StaticObj.netManager.SendData(sndStr)){
                StaticObj.readBytes = StaticObj.netManager.ReadStream();
                if(StaticObj.readBytes != null) {
                    StaticObj.netResult();
                }
            }
        }catch(Exception ie){

        }
    }

	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// The location, GPS status and NMEA listeners hold this screen, so they go with it.
    	if(locationManager != null) {
    		locationManager.removeUpdates(this);
    		locationManager.removeGpsStatusListener(gpsListener);
    		locationManager.removeNmeaListener(nml);
    	}
    	StaticObj.Logd("onDestroy","=========onDestroy===========");
    }
    @Override
    public void onResume() {
    	super.onResume();
    	StaticObj.nGeoView	= 0;
    	LinearLayout layout=(LinearLayout)findViewById(R.id.layout);
		util.setOnClickListener(this, layout);
    	
		util.btnOnTouch(this, R.id.order_btn01);
		util.btnOnTouch(this, R.id.order_btn02);
		util.btnOnTouch(this, R.id.order_btn03);
		
		util.btnOnTouch(this, R.id.order_chk01);
		util.btnOnTouch(this, R.id.order_chk02);

		util.btnOnTouch(this, R.id.order_add_btn);
		util.btnOnTouch(this, R.id.order_call_btn);
		
		setEditText(R.id.order_text01,"");
		setEditText(R.id.order_text02,"");
		setEditText(R.id.order_text03,"");
		
		setEditText(R.id.order_text01,StaticObj.sStartName);
		setEditText(R.id.order_text02,StaticObj.sEndName);
		setEditText(R.id.order_text03,StaticObj.sCash);
    }
	
	@Override
	public void onClick(View v) {
		// 버튼 공통 이벤트
		if (v instanceof Button) {
			// Buttons are matched first: a Button is also a TextView, so the TextView branch only
			// sees plain text views.
			switch (v.getId()) {
			case R.id.order_btn01:
				StaticObj.bResentStart = true;
				startActivity(new Intent(getApplicationContext(),ResentActivity.class));
				break;
			case R.id.order_btn02:
				StaticObj.bResentStart = false;
				startActivity(new Intent(getApplicationContext(),ResentActivity.class));
				break;
			case R.id.order_btn03:
				// The popup starts from the fare text now shown in order_text03.
				viewCashPopUp(((TextView)findViewById(R.id.order_text03)).getText().toString());
				break;
				
			// The two check buttons act as a radio pair over bDisAdd, which orderRequest sends as
			// 1 or 0.
			case R.id.order_chk01:
				StaticObj.bDisAdd = true;
				setDisAddButton();
				break;
			case R.id.order_chk02:
				StaticObj.bDisAdd = false;
				setDisAddButton();
				break;
			case R.id.order_add_btn:
				getOrderInfo();
				break;
			case R.id.order_call_btn:
				util.CallConnect(this, StaticObj.sCompanyTel);
				break;
			}
		} 
		// 텍스트 공통 이벤트 
		else if (v instanceof TextView) {
			switch (v.getId()) {
			// nGeoView is set to 1 for the start field and 2 for the end field before
			// MapViewActivity opens.
			case R.id.order_text01:
				StaticObj.nGeoView = 1;
				startActivity(new Intent(getApplicationContext(),MapViewActivity.class));
				break;
			case R.id.order_text02:
				StaticObj.nGeoView = 2;
				startActivity(new Intent(getApplicationContext(),MapViewActivity.class));
				break;
			}
		}
		
	}
	
	/**
	 * Shows a confirmation listing the trimmed start and end text, using dialog mode 10 with a
	 * cancel button. Nothing is sent here; orderRequest is the method that builds and sends the
	 * order.
	 */
	private void getOrderInfo(){
		String sStart 	= ((TextView)findViewById(R.id.order_text01)).getText().toString().trim();
		String sEnd 	= ((TextView)findViewById(R.id.order_text02)).getText().toString().trim();
		String sCash 	= ((TextView)findViewById(R.id.order_text03)).getText().toString().trim();
		
		String sMsg = sStart+"\n";
		
		StaticObj.Logd("StaticObj.nStartTmX",""+StaticObj.nStartTmX);
		util.DialogBox(this, 
				"콜을 등록합니다.", 
				"출발지 : \n"+sMsg+"도착지 : \n"+sEnd, 
				"등록", 
				10,
				true,
				"취소");
		
	}
	/**
	 * Builds an "OD" message from the static order fields and the fare now in order_text03, sends
	 * it, and passes any reply to StaticObj.netResult. Any exception is logged and dropped.
	 */
	public void orderRequest(){
		// 서버에 주문 보내는 로직
		try {
        	 StaticObj.sCash = ((TextView)findViewById(R.id.order_text03)).getText().toString();
        	 String sndStr	= "";
        	 // The phone number is read from the line only when nothing set it earlier;
        	 // getLine1Number can itself return null.
        	 if(StaticObj.dpnum == null){
        		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    	StaticObj.dpnum	= telManager.getLine1Number();
        	 }
		     // Null names and codes become empty so the message carries empty fields rather than
		     // the text null that concatenation would produce.
		     if(StaticObj.sStartName == null) StaticObj.sStartName = "";
			 if(StaticObj.sStartCode == null) StaticObj.sStartCode = "";
			 if(StaticObj.sEndName == null) StaticObj.sEndName = "";
			 if(StaticObj.sEndCode == null) StaticObj.sEndCode = "";
		     // Fields after the command, in order: phone, start name, start code, start TM x,
		     // start TM y, end name, end code, end TM x, end TM y, fare, one empty field, the
		     // bDisAdd flag, and the company code.
		     sndStr = StaticObj.MakeSendMessage("OD","|"+StaticObj.dpnum+"|"+
		    		 								 StaticObj.sStartName +"|"+ StaticObj.sStartCode +"|"+ StaticObj.nStartTmX +"|"+ StaticObj.nStartTmY +"|"+
		    		 								 StaticObj.sEndName   +"|"+ StaticObj.sEndCode   +"|"+ StaticObj.nEndTmX   +"|"+ StaticObj.nEndTmY   +"|"+
		    		 								 StaticObj.sCash +"|"+
		    		 								 "|"+
                                                     (StaticObj.bDisAdd?"1":"0")+"|"+
                                                     StaticObj.sCompanyCode+"|");
		    StaticObj.Logd("sndStr",sndStr);
        	if(StaticObj.netManager.SendData(sndStr)){
        		StaticObj.readBytes = StaticObj.netManager.ReadStream();
        		if(StaticObj.readBytes != null) {
        			StaticObj.netResult();
        		}
        	}
		} catch (Exception ie) {
			StaticObj.Loge("exception", ie.toString());
		}
	}
	
	/**
	 * Shows the bDisAdd choice by swapping backgrounds: the chosen button gets the _over drawable
	 * and the other gets the plain one.
	 */
	private void setDisAddButton(){
		if(StaticObj.bDisAdd){
			((Button)findViewById(R.id.order_chk01)).setBackgroundResource(R.drawable.order_radio_over);
			((Button)findViewById(R.id.order_chk02)).setBackgroundResource(R.drawable.order_radio);
		}else{
			((Button)findViewById(R.id.order_chk01)).setBackgroundResource(R.drawable.order_radio);
			((Button)findViewById(R.id.order_chk02)).setBackgroundResource(R.drawable.order_radio_over);
		}
	}
	
	/**
	 * Opens an editable fare dialog with a seek bar. Each seek step is worth 5000, and step 2
	 * (10000) is the lowest.
	 */
	public void viewCashPopUp(String sCash){
		LayoutInflater LI = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View popView = LI.inflate(R.layout.popup_cash, null);
		this.popTxtV = (EditText) popView.findViewById(R.id.popup_edit);
		SeekBar seek = (SeekBar) popView.findViewById(R.id.popup_seek);
		int nCash = 0;
		StaticObj.Logd("sCash",sCash);
		// A null, single-space or empty fare starts at step 2 and 10000. Otherwise sCash must be
		// digits, since parseInt throws on anything else.
		if(sCash  == null || " ".equals(sCash) || sCash.length() <= 0){
			seek.setProgress(2);
			this.popTxtV.setText(""+10000);
		}else{
			nCash 	= Integer.parseInt(sCash);
			
			if(nCash < 10000)
			{
				seek.setProgress(2);
				this.popTxtV.setText(""+10000);
			}else{
				// Rounds up to the next 5000 step. For example, 23000 gives 4 with remainder 3000,
				// so step 5, while 25000 is exactly step 5. The text keeps the exact amount.
				int nPos = nCash/5000;
				int nMod = nCash%5000;
				
				if(nMod > 0) 	nPos +=1;
				seek.setProgress(nPos);
				this.popTxtV.setText(sCash);
			}
		}

		// Tapping the box selects all of its text so a typed amount replaces it.
		this.popTxtV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popTxtV.selectAll();
			}
		});
		AlertDialog.Builder altDal 	= new AlertDialog.Builder(this);
		altDal.setTitle("요금을 설정합니다.")
				.setView(popView)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Amounts under 10000 are replaced by 10000, and an error dialog is shown. An
						// empty or non-numeric amount counts as under 10000.
						int nNewCash = 0;
						try {
							nNewCash = Integer.parseInt(popTxtV.getText().toString().trim());
						} catch (NumberFormatException e) {
						}
						if(nNewCash < 10000)
						{
							util.DialogBox(OrderActivity.this,"요금설정오류", "최저 금액은 1만원입니다.", "확인", 2, false, "");
							setEditText(R.id.order_text03,"10000");
						}else
							setEditText(R.id.order_text03,popTxtV.getText().toString().trim());
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert = altDal.create();
		alert.show();
		// Attached only after the initial setProgress calls, so those calls do not replace the
		// exact amount with a rounded one. From here on, every progress change rewrites the text.
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Steps 0 and 1 snap back to 2, so the bar never shows less than 10000; for
				// example, step 7 shows 35000.
				if (progress < 2)
				{
					seekBar.setProgress(2);
					progress = 2;
				}
				StaticObj.Logd("progress",progress*5000);
				popTxtV.setText(""+progress*5000);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {	}
		});
	}
	
	public void setEditText(int nEdit,String sText){
		((TextView)findViewById(nEdit)).setText(sText);
	}

	
	
	/**
	 * Starts live location lookup with a time limit. It sends 33 to show the progress dialog,
	 * starts a one-second timer, and requests updates from the best provider. The lookup ends
	 * either when getAddress finds a non-empty name or when the timer falls back after nGpsGetTime
	 * ticks.
	 */
	private void onGpsSetting() {
        Message msg = new Message();
        msg.what = 33;
        StaticObj.orderAct.handler.sendMessage(msg);

        // LocationManager 객체를 얻어온다.
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

        // timer 1초후 1000 마다 반복해서 동작한다.
        if (timer != null) {
            timer = null;
        }
        // A daemon timer, so it does not keep the process alive. Each tick posts to handler, so
        // nTime and the fallback run on the main thread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            int nTime = 0;

            @Override
            public void run() {
                handler.post(new Runnable() {

                    public void run() {
                        nTime++;
                        StaticObj.Logd("timer", nTime);
                        // With nGpsGetTime 10, ticks come at 1 s, 2 s and so on, so the fallback
                        // runs on the tenth tick, about 10 s after scheduling.
                        if (nTime >= StaticObj.nGpsGetTime) {
                            if(timer != null) timer.cancel();
                            timer           = null;
                            // Fixed fallback start point and names used when no fix arrives in
                            // time. The TM start coordinates keep whatever they held, and message
                            // 44 then closes the progress dialog.
                            StaticObj.useGeoPoint = new GeoPoint(37469172,126884239);
                            StaticObj.sCurrentName     = "(주)예시회사";
                            StaticObj.sFullCurrentName = "예시시 예시구 예시동 1-1";

                            Util.ToastMsg(OrderActivity.this, "GPS 신호가 약하여 현재 위치를 가져오지 못했습니다. 지도화면에서 출발지를 검색해 주세요.");
                            locationManager.removeUpdates(OrderActivity.this);
                            Message msg = new Message();
                            msg.what = 44;
                            StaticObj.orderAct.handler.sendMessage(msg);
                        }
                    }
                });
            }
        }, 1000, 1000);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT); // 요구사항 없음
        // This second call replaces NO_REQUIREMENT, so the criteria ask for fine accuracy at low
        // power.
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 낮은 배터리 소모
        StaticObj.Logd("criteria.getPowerRequirement()",criteria.getPowerRequirement());
        // enabledOnly true limits the choice to enabled providers. If none fits, best is null and
        // the equals call throws, which the catch turns into the error dialog while the timer
        // keeps running.
        best = locationManager.getBestProvider(criteria, true);
        StaticObj.Logd("GPS best", best);
        try {
            // With GPS, updates come from both GPS and network every second with no minimum
            // distance, and whichever yields a fix first is used.
            if (best.equals("gps")) {
                //체결정보 리스너 - 사용하지 않을시 제거 해도 됨
                locationManager.addGpsStatusListener(gpsListener);
                //nmea 리스너 - 사용하지 않을시 제거 해도 됨
                locationManager.addNmeaListener(nml);
                //gps 가 정의되어 있을경우 gps 로부터 위치정보를 얻는다.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 0, this);
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            } else {
                //network로 위치 정보 얻기
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            }

        } catch (Exception ex) {
            util.DialogBox(this, "Error","GPS 기능을 사용 할 수 없습니다.", "확인", 2, false, "");
        }
	}
	
	
	//위치정보가 변경되면 호출된다.
	@Override
	public void onLocationChanged(Location location) {

		// Each fix replaces the start point: a microdegree GeoPoint (latitude 37.5 gives
		// 37500000), the TM start coordinates, a freshly geocoded name and a new area-code
		// request.
		String locInfo = String.format(
				"Current loc = (%f, %f) @ (%f meters up)",
				location.getLatitude(),
				location.getLongitude(),
				location.getAltitude());        
        if(lastLocation != null) {
            float distance = location.distanceTo(lastLocation);
            locInfo += String.format("\n Distance from last = %f meters", distance);            
        }
        lastLocation = location;
        // lastLocation was just set to the non-null fix, so this block runs for every fix.
        if(lastLocation != null)
        {
            double[] arrTmxy = util.LLToTM(location.getLatitude(), location.getLongitude());
            StaticObj.useGeoPoint = new GeoPoint((int)(location.getLatitude() *1E6), (int)(location.getLongitude() *1E6));
            StaticObj.Logd("GPSX", location.getLatitude()+"");
            StaticObj.Logd("GPSY", location.getLongitude()+"");
            StaticObj.nStartTmX = (int)arrTmxy[0];
            StaticObj.nStartTmY = (int)arrTmxy[1];
            StaticObj.Logd("TM GPSX", (int)arrTmxy[0]);
            StaticObj.Logd("TM GPSY", (int)arrTmxy[1]);

            StaticObj.sStartName    = "";
            getAddress(location.getLatitude(),location.getLongitude());
            // Reset after getAddress so the next area-code reply counts as the first and rewrites
            // the start.
            nCnt                        = 0;
            StaticObj.bMapArea          = false;
            StaticObj.sCurrentName      = StaticObj.sStartName;
            StaticObj.sFullCurrentName  = StaticObj.sFullStartName;
            getAreaCode("SS", arrTmxy, StaticObj.sFullStartName);
            StaticObj.Logd("지역코드 뒤", StaticObj.sStartName);
        }

        // Each fix also closes the progress dialog. Updates continue until getAddress finds a name
        // or the timer gives up.
        Message msg = new Message();
        msg.what = 44;
        StaticObj.orderAct.handler.sendMessage(msg);
	}
	/**
	 * Sends the given command with the truncated TM coordinates. When the address has more than
	 * three space-separated parts, it also sends the first three as
	 * getSidoCheck(part0)|part1|part2|. Example: "P Q R S " with x 100.8 and y 200.2 sends
	 * "|100|200|" plus getSidoCheck("P")+"|Q|R|". Replies go to netResult, and exceptions are
	 * swallowed.
	 */
	public void getAreaCode(String command,double[] arrTmxy,String sFullAddress) {
        int nTmX = (int)arrTmxy[0];
        int nTmY = (int)arrTmxy[1];
        String sTmpArr[] = Util.split(sFullAddress, " ");
		try{
			StringBuilder sSendData = new StringBuilder();
			if(sTmpArr.length > 3) sSendData.append(Util.getSidoCheck(sTmpArr[0]) +"|"+ sTmpArr[1] +"|"+ sTmpArr[2] +"|");
            String sndStr = StaticObj.MakeSendMessage(command, "|"+nTmX+"|"+nTmY+"|"+sSendData.toString());
            StaticObj.Logd("sndStr",sndStr);
           if(StaticObj.netManager.SendData(sndStr)){
        		StaticObj.readBytes = StaticObj.netManager.ReadStream();
        		if(StaticObj.readBytes != null) {
        			StaticObj.netResult();
        		}
        	}
		}catch(Exception ie){

		}
		
	}
	
	/**
	 * Reverse-geocodes at most one result and keeps its last address line split on spaces. With
	 * five or more parts, the name becomes the last two parts and the full name all but the first,
	 * each part followed by a space: "A B C D E" gives "D E " and "B C D E ". Fewer parts give
	 * empty strings. On IOException or a null list, both statics are left as they were.
	 */
	private void getAddress(double latitude,double longitude) {

        Geocoder coder = new Geocoder(getApplicationContext());
        List<Address> geocodeResults = null;
        try {
            geocodeResults = coder.getFromLocation(latitude,
                    longitude, 1);
        } catch (IOException e) {
            StaticObj.Logd("IOException", e.toString());
        }
        StaticObj.Logd("주소", "========================================");
        if(geocodeResults != null){
            Iterator<Address> locations = geocodeResults.iterator();
            String sAddressFull = "";
            String sAddress = "";
            while (locations.hasNext()) {
                Address loc = locations.next();
                // Only the last line survives the loop; earlier lines are just logged.
                for (int i = 0; i <= loc.getMaxAddressLineIndex(); i++) {
                    StaticObj.Logd("주소", loc.getAddressLine(i));
                    sAddressFull = loc.getAddressLine(i);     //전체 주소
                }
                String[] arrAddr = Util.split(sAddressFull, " ");
                sAddressFull = "";
                if(arrAddr.length >=5){
                    for (int i = arrAddr.length - 2; i < arrAddr.length; i++) {//전체 주소에서 마지막 두 항목
                        sAddress += arrAddr[i] + " ";
                    }
                    for (int i = 1; i < arrAddr.length; i++) {//전체 주소에서 시도자리만 뺀 거
                        sAddressFull += arrAddr[i] + " ";
                    }
                }

            }
            StaticObj.sFullStartName = sAddressFull;
            StaticObj.sStartName     = sAddress;
            // A usable name ends the lookup: updates stop and the fallback timer is cancelled, so
            // a later tick cannot overwrite the point.
            if(StaticObj.sStartName.trim().length() > 0){
                if(locationManager != null) locationManager.removeUpdates(OrderActivity.this);
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
            }else if(!bAddressRetry){
                // An empty name is looked up once more; the geocoder gives the same point the same
                // answer, so a second empty name is kept.
                bAddressRetry = true;
                getAddress(latitude ,longitude );
                bAddressRetry = false;
            }

            StaticObj.Logd("sStartName",StaticObj.sStartName);
            StaticObj.Logd("sFullStartName",StaticObj.sFullStartName);

        }
    }
	@Override
	public void onProviderDisabled(String provider) {
		StaticObj.Logd("onProviderDisabled", "=================");
	}

	@Override
	public void onProviderEnabled(String provider) {
		StaticObj.Logd("onProviderEnabled", "=================");

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		StaticObj.Logd("onStatusChanged", extras.toString());
	}
	
    /************************************************************************
    *  위치정보 - 위치정보의 체결시간과 정밀도를 구분하여 사용할때 쓰이며
    * 지속적으로 신호를 맞는 리스너가 등록되어 잇어야 한다.
    * 현재코드에서는 request 요청을 할때 같이 등록되었다
    * *********************************************************************/
    GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
            // Logs the PRN of each satellite in the latest status and changes nothing else.
            public void onGpsStatusChanged(int event) {
                    switch (event) {                    
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:// 체결정보
                            GpsStatus gpsS = locationManager.getGpsStatus(null);
                            Iterator<GpsSatellite> provi = gpsS.getSatellites().iterator();
                            while(provi.hasNext()) {
                                    GpsSatellite st = provi.next();
                                    StaticObj.Logd("gpsS.getPrn()", st.getPrn());           
                            }
                    }
            }
    };
    
    /***************************************
    * Nmea  - nmea 정보 gps 정보가 들어오면 호환될때까지 지속적으로 호출반복
    **************************************/
    GpsStatus.NmeaListener nml = new GpsStatus.NmeaListener() {
            // Registered only when the best provider is GPS, and it ignores every sentence it
            // receives.
            public void onNmeaReceived(long timestamp, String nmea) {
            }
    };

    /**************************
    * 프로세스 바다이알로그창 열기
    * false 일때는 삭제함
    * **************************/
    private void setProgressStatus(boolean bStart)
    {
        String title;
        String message;
        // Reached through handler messages 33 (true) and 44 (false). true shows the loading dialog
        // through util, and false removes it.
        if(bStart)
        {
            title   = "현재 위치를 찾고 있습니다.";
            message = "GPS 신호가 약하면 정확한 위치가 \n틀릴수 있습니다. 정확한 위치를 \n재 설정 하시기 바랍니다.";
            util.LodingDialogView(this, title, message, true);
        }else{
            util.LogindDialogDel();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so keys other than back, home and menu are consumed with no
		// effect.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:	
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:	
			openOptionsMenu();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_option, menu);
		// Only the help item gets an intent here.
		menu.findItem(R.id.option_help).setIntent(new Intent(this,HelpActivity.class));
		super.onCreateOptionsMenu(menu);
	    return true;
	}
	
	  /**
     * 옵션 메뉴가 클릭되면 메뉴 아이템의 인텐트를 실행한다.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every selected item must carry an intent, because both the log call and startActivity
    	// use it. The new screen then slides in from the left.
    	StaticObj.Logd("item.getIntent()", item.getIntent().toString());
        startActivity(item.getIntent());
        overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        super.onOptionsItemSelected(item);
        return true;      
    }
    
}
