/*
 * Main screen of a call-request client. onCreate registers a screen on/off receiver, starts a
 * background service, normalizes the phone number and, when the network is up, sends update and
 * personal-info requests before posting message 66. Numbered messages on one Handler drive the
 * rest: 33 checks the version, 44 stores company data, 66 starts WaitThread, whose spinner posts
 * 77 to load the logo, 55 routes to an order screen and 88 raises a notification. Order rows live
 * in vec, which is shared by the order routing, the call popup and the click handler.
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanrolix.Service.IRemoteInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves as the click listener for both the fixed buttons and the popup buttons built at runtime,
 * which it tells apart by view id. It is also the ServiceConnection used when binding in onResume.
 */
public class MainActivity extends Activity implements View.OnClickListener, ServiceConnection{
	
	/**
	 * Set only by onServiceConnected and cleared by onServiceDisconnected, so it is null whenever
	 * no binding is live.
	 */
	IRemoteInterface mRemoteInterface=null;
	Util util = new Util();
	Handler handler;
	Button btnCall, btnPhone;
	/**
	 * Holds one HashMap per order row, filled by setOrderRequest. viewCallPopUp and onClick
	 * address it by index, and it is published as StaticObj.vResent.
	 */
	Vector vec = new Vector();
	String ServerVersion;
	/**
	 * Scratch field that several methods reuse while walking vec.
	 */
	HashMap<String, String> hash;
	HashMap<String, String> hashOds = new HashMap<String, String>();
	AlertDialog alert;
	Notification notify = null;
	private NotificationManager notifier = null;
	/**
	 * Created by message 66 and stopped by setCompanylogo once the logo step is done.
	 */
	WaitThread wThread;
	SQLiteDatabase db;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The static reference is how WaitThread and the phone-number code reach this handler. It
		// must be assigned before those sends run.
		StaticObj.mainAct = this;
		
		notifier = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Keeps the screen on and lets the activity appear over the lock screen and wake the
		// display.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		 
		// Mirrors the screen state into StaticObj.bScreenOn. It is registered just below and
		// unregistered in onDestroy.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				StaticObj.Logd("intent.getAction()", ""+intent.getAction());
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					StaticObj.bScreenOn = true;
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					StaticObj.bScreenOn = false;
					StaticObj.Logd("Intent.ACTION_SCREEN_OFF", "Intent.ACTION_SCREEN_OFF");
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
		
		// Passes 5000 to the service as its "update-rate" extra.
		Intent intent = new Intent("com.lanrolix.Service.GPXService.SERVICE");
		intent.putExtra("update-rate", 5000);
		startService(intent);
		
		// Created on the main thread, so every case runs on the UI thread. Cases 1 and 2 show the
		// message text in a dialog and differ only in the dialog-type argument. Case 44 sets
		// bProgInit before storing the company fields.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				StaticObj.Logd("handleMessage", msg.what);
					switch(msg.what) {
						case 1:
							util.DialogBox(MainActivity.this, "알림", msg.obj.toString(), "확인", 1, false, "");
							break;
						case 2:
							util.DialogBox(MainActivity.this, "알림", msg.obj.toString(), "확인", 2, false, "");
							break;
						case 33:
							ServerVersion = (String)msg.obj;
							setVersionCheck();
							break;
						case 44:
							StaticObj.bProgInit = true;
							setPersionalInfo((String)msg.obj);
							break;
						case 77:
							setCompanylogo();
							break;
						
						case 55:
							setOrderRequest((String)msg.obj);
							break;
						case 66:
							StaticObj.Logd("StaticObj.bProgInit", ""+StaticObj.bProgInit);
							StaticObj.Logd("StaticObj.ImgLogo", ""+StaticObj.ImgLogo);
							// The spinner thread starts only after bProgInit is set and while no
							// logo is cached. A logo that is already loaded skips both the spinner
							// and the download.
							if(StaticObj.bProgInit && StaticObj.ImgLogo==null) {
								wThread = new WaitThread(StaticObj.mainAct);
								wThread.start();		
							}
							break;
						case 88:
							setNotiAlert((String)msg.obj);
							break;
					}
			}
		};

		
		// Clears the shared order fields so that other screens start from empty values.
		StaticObj.sStartCode="";
		StaticObj.sStartName="";
		StaticObj.sEndName="";
		StaticObj.sEndCode="";
		StaticObj.sStartName="";
		StaticObj.sCash="";
		
		Window win = getWindow(); 
		// Other screens read these static dimensions.
		StaticObj.screen_width  = win.getWindowManager().getDefaultDisplay().getWidth() ; 
		StaticObj.screen_height = win.getWindowManager().getDefaultDisplay().getHeight() ; 
		StaticObj.Logd("screen_width()", StaticObj.screen_width);
		StaticObj.Logd("screen_height()", StaticObj.screen_height);
		
		TelephonyManager telManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		try {
			// getLine1Number can return null when the SIM does not expose a number. Both that case
			// and any exception post message 1 with the same notice.
			StaticObj.dpnum = telManager.getLine1Number();
			StaticObj.Logd("StaticObj.dpnum", StaticObj.dpnum);
			if(StaticObj.dpnum==null) {
				Message msg = new Message();
				msg.what =1;
				msg.obj ="전화번호를 확인할 수 없습니다. USIM 카드 확인후 재시도 바랍니다.";
				StaticObj.mainAct.handler.sendMessage(msg);
			}
			
			// 국가번호 '+82'로 시작하면 '0'으로 바꾼다.
			if(StaticObj.dpnum!=null && StaticObj.dpnum.length()>11 && StaticObj.dpnum.substring(0, 3).compareTo("+82")==0) {
				// For example, a 13-character number beginning "+82" loses those three characters
				// and gains a leading 0, giving 11 characters. The length check leaves shorter
				// numbers as they are.
				StaticObj.dpnum = "0" + StaticObj.dpnum.substring(3);
			}		
		} catch(Exception ex) {
			StaticObj.Logd("error==============", ex.toString()); 
			Message msg = new Message();
			msg.what =1;
			msg.obj ="전화번호를 확인할 수 없습니다. USIM 카드 확인후 재시도 바랍니다.";
			StaticObj.mainAct.handler.sendMessage(msg);
		}
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		util.setOnClickListener(this, layout);

		
		// The requests run synchronously in this order: update info, then personal info. Message
		// 66 is only queued here, so it is handled after onCreate returns.
		if(util.onNetwork(this)) {
			getUpdateInfo();
			getPersionalInfo();
			Message msg = new Message();
			msg.what = 66;
			StaticObj.mainAct.handler.sendMessage(msg);
		}
	}
	
	/**
	 * The first three characters are the row count. Rows follow, separated by apostrophes, and
	 * fields within a row by '|'. The loop stops at the first row whose status field (index 3) is
	 * not "0" and notifies with fields 4, 5 and 6. A count of zero does nothing and leaves bResent
	 * unchanged.
	 */
	protected void setNotiAlert(String str) {
	    StaticObj.Logd("setNotiAlert str", str);
	    
	    StaticObj.bBaeCha=false;
	    String[] rowArr;
	    String[] dataArr;
	    	
	    int nOrderCnt = Integer.parseInt(str.substring(0, 3));
	    if(nOrderCnt>0) {
	    	StaticObj.bResent = true;
	    	rowArr = Util.split(str.substring(3), "'");
	    	for(int i=0;i<nOrderCnt;i++) {
	    		dataArr = Util.split(rowArr[i], "|");
	    		StaticObj.bBaeCha = StaticObj.bBaeCha||!dataArr[3].equals("0");
	    		// Alram msg....
				if(StaticObj.bBaeCha) {
					notiAlert(dataArr[4], dataArr[5], dataArr[6]);
					return ;
				}
	    	}
	    }
	    
	}

	/**
	 * Cancels the StaticObj.dtm timer and clears bDataCheck before alerting. It then shows a toast
	 * and posts notification 4097, which vibrates, plays the default sound and disappears when
	 * touched.
	 */
	private void notiAlert(String sStart, String sEnd, String sCash) {
		if(StaticObj.dtm!=null) {
			StaticObj.bDataCheck = false;
			StaticObj.dtm.cancel();
			StaticObj.dtm = null;
		}
		Util.ToastMsg(this, "배차받은 오더가 있습니다.");
		notify =new Notification(R.drawable.android_32, "배차받은 오더가 있습니다.", System.currentTimeMillis()); 
		notify.icon = R.drawable.android_32;
		notify.tickerText = "배차받은 오더가 있습니다.";
        notify.when=System.currentTimeMillis();
        // The Notification is new, so this sets the counter to 1.
        notify.number++;
        notify.flags |= notify.FLAG_AUTO_CANCEL; //터치시 알림 바를 제거한다.
        long[] vibrate = {200, 200, 500, 600};
        notify.vibrate = vibrate;
        notify.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        Intent toLaunch = new Intent(this, MainActivity.class);
        // Tapping reopens this activity in single-top mode and clears activities above it.
        // onResume then cancels notification 4097.
        toLaunch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        PendingIntent intentBack = PendingIntent.getActivity(this, 0, toLaunch, 0);
        //클릭하면 MainActivity가 실행되게 한다.
        notify.setLatestEventInfo(this, sStart+"->"+ sEnd, "확인을 원하시면 클릭하세요!", intentBack);
        notifier.notify(4097,notify);
	}
	
	protected void setVersionCheck() {
		// Both versions are compared as integers. For example, server "12" against client "11"
		// offers the market dialog, while equal values show nothing.
		if(Integer.parseInt(ServerVersion) > Integer.parseInt(StaticObj.ClientVersion)) {
			util.DialogBox(this, "업데이트정보", "프로그램이 업데이트 되었습니다.\n마켓으로 이동하시겠습니까?", "확인", 12, true, "취소");
		}
	}

	/**
	 * Uses the same row format as setNotiAlert, with fields 1 to 11 copied into vec. With no rows
	 * it opens OrderActivity. Otherwise the time since the latest order picks OrderActivity or
	 * ResentActivity.
	 */
	protected void setOrderRequest(String str) {
	    StaticObj.Logd("setOrderRequest str", str);
	    StaticObj.bResent = false;
	    
	    StaticObj.bBaeCha=false;
	    String[] rowArr;
	    String[] dataArr;
	    	
	    int nHourTime=0;
	    int nMinTime=0; 
	    // Below every sTime, so an order at 0000 is taken too.
	    int nMax=-1;
	    String sMax="";
	    int nOrderCnt = Integer.parseInt(str.substring(0, 3));
	    if(nOrderCnt>0) {
	    	StaticObj.bResent = true;
	    	// Clears the previous rows so that vec reflects only this reply.
	    	vec.removeAllElements();
	    	rowArr = Util.split(str.substring(3), "'");
	    	for(int i=0;i<nOrderCnt;i++) {
	    		dataArr = Util.split(rowArr[i], "|");
	    		StaticObj.Logd("dataArr.length", dataArr.length);
	    		hashOds = new HashMap<String, String>();
	    		hashOds.put("dtDate", dataArr[1]);
	    		hashOds.put("OrderNum", dataArr[2]);
	    		hashOds.put("Status", dataArr[3]);
	    		hashOds.put("StartName", dataArr[4]);
	    		hashOds.put("EndName", dataArr[5]);
	    		hashOds.put("Cash", dataArr[6]);
	    		hashOds.put("RiderTel", dataArr[7]);
	    		hashOds.put("WaitType", dataArr[8]);	    		
	    		hashOds.put("sTmX", dataArr[9]);
	    		hashOds.put("sTmY", dataArr[10]);
	    		hashOds.put("sTime", dataArr[11]);
	    		vec.add(hashOds);
	    		
	    		// sMax tracks the latest "HHmm" value seen so far. Hour and minute are recomputed
	    		// from it on each row, so after the loop they describe the latest order.
	    		if(Integer.parseInt(dataArr[11])>nMax) {
	    			nMax = Integer.parseInt(dataArr[11]);
	    			sMax = dataArr[11];
	    		}
	    		
	    		nHourTime=Integer.parseInt(sMax.substring(0, 2));
	    		nMinTime=Integer.parseInt(sMax.substring(2));
	    		
	    		// Assigns the same vector reference on each pass, so the static field and vec stay
	    		// one object.
	    		StaticObj.vResent = vec;
	    		// Becomes true if any row has a status other than "0", and stays true from then
	    		// on.
	    		StaticObj.bBaeCha = StaticObj.bBaeCha||!dataArr[3].equals("0");
	    	}

			SimpleDateFormat formatter = new SimpleDateFormat ( "HHmm", Locale.KOREA );
			Date currentTime = new Date ( );
			String sCurTime= formatter.format ( currentTime );
			int nCurHourTime = Integer.parseInt(sCurTime.substring(0, 2));
			int nCurMinTime = Integer.parseInt(sCurTime.substring(2));
			
	    	// Minutes since the latest order, within one day. With the latest "1405" and the
	    	// current time 14:40, 880 - 845 = 35, which is at least 30, so the new-order screen
	    	// opens instead of the existing-orders screen. A latest order later in the day than now
	    	// was placed before midnight, so a day is added.
	    	int nPassed = (nCurHourTime*60+nCurMinTime)-(nHourTime*60+nMinTime);
	    	if(nPassed < 0)
	    		nPassed += 24*60;
	    	if(nPassed >= 30) {
				StaticObj.bBaeCha = false;
				StaticObj.bResent = false;
				Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
				startActivity(intent);
	    	} else {
	    		// This branch keeps bBaeCha and bResent as the rows set them and raises bOrderMsg
	    		// before opening the existing-orders screen.
	    		StaticObj.bOrderMsg=true;
	    		Util.ToastMsg(this, "이미등록된 콜이 있으므로 추가 등록을 원하시면 전화걸기를 이용해주세요.");
	    		Intent intent = new Intent(getApplicationContext(), ResentActivity.class);
				startActivity(intent);
	    	}
			
		} else {
			// Reached when the count is zero. bResent stays false from the start of the method.
			Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Writes one block per order: a label chosen by whether Status is "0", then the route and the
	 * cash amount with thousands separators.
	 */
	private void setOrderStatus() {
		TextView txtV=(TextView)findViewById(R.id.MainInfoView);
		txtV.setVisibility(View.VISIBLE);
		StringBuilder sMsg = new StringBuilder();
		StaticObj.Logd("vec.size()", vec.size());
		for(int i=0;i<vec.size();i++) {
			hash = (HashMap<String, String>)vec.get(i);
			StaticObj.Logd("hash.get('Status')", hash.get("Status"));
			sMsg.append("\n["+(hash.get("Status").equals("0")?"배차중":"기사이동중")+"]\n");
			sMsg.append(hash.get("StartName")+" -> "+hash.get("EndName")+"("+Util.changeStringComma(Integer.parseInt(hash.get("Cash")))+"원)"+"\n");
		}
		txtV.setTextColor(Color.BLACK);
		txtV.setTextSize(18);
		txtV.setText(sMsg.toString());
	}

	protected void setPersionalInfo(String str) {
		StaticObj.Logd("setPersionalInfo str", str);
		// Fields 0 to 5 are company URL, name, displayed phone, dialing phone, link URL and a
		// call-request flag; any value other than "0" makes the flag true. They are copied only
		// when the reply has more than three fields.
		String[] rsltArr = Util.split(str,  "|");
		for(int i=0;i<rsltArr.length;i++) {
			StaticObj.Logd("rsltArr["+i+"]", rsltArr[i]);
		}
		
		if(rsltArr.length>3) {
			StaticObj.sCompanyUrl = rsltArr[0];
			StaticObj.sCompanyName = rsltArr[1];
			StaticObj.sCompanyViewTel = rsltArr[2];
			StaticObj.sCompanyTel = rsltArr[3];
			StaticObj.sLinkUrl = rsltArr[4];
			StaticObj.bCallRequest = !rsltArr[5].equals("0");
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mRemoteInterface = IRemoteInterface.Stub.asInterface(service);
		Log.v("ServiceControl", "Interface bound.");        
    }
    
    public void onServiceDisconnected(ComponentName name) {
    	mRemoteInterface = null;
    	Log.v("ServiceControl", "Remote interface no longer bound");
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Binds to the remote interface on every resume, so onServiceConnected refreshes
		// mRemoteInterface.
		bindService(new Intent(IRemoteInterface.class.getName()), this, Context.BIND_AUTO_CREATE);
		util.btnOnTouch(this, R.id.main_btn_call);
		util.btnOnTouch(this, R.id.main_btn_phone);
		// Reapplies the cached logo so that returning to this screen shows it without a new
		// download.
		if(StaticObj.ImgLogo!=null) {
			ImageView imgView = (ImageView) StaticObj.mainAct.findViewById(R.id.LogoImage);
			imgView.setImageBitmap(StaticObj.ImgLogo);
		}
		
		// Coming back to the screen removes the order notification posted by notiAlert.
		if(notifier!=null)
			notifier.cancel(4097);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any loading dialog still open when the activity leaves the foreground.
		util.LogindDialogDel();
		StaticObj.Logd("onStop", "=============================");
	}

	@Override
	public void onDestroy() {
		StaticObj.Logd("onDestory", "=============================");
		// Clears bDataCheck, then releases the receiver and the service binding made earlier in
		// the lifecycle.
		StaticObj.bDataCheck = false;
		unregisterReceiver(mReceiver);
		unbindService(this);
		super.onDestroy();
	}
	
	/**
	 * Plays the move_up animation on the call button.
	 */
	public void moveButton() {
		Button btnV = (Button) findViewById(R.id.main_btn_call);
		Animation an = AnimationUtils.loadAnimation(this, R.anim.move_up);
		btnV.startAnimation(an);
	}
	
	// 회사 로고를 받아 표시하고, 없으면 회사명과 번호를 표시한다.
	public void setCompanylogo() {
		StaticObj.Logd("setCompanylogo", "================setCompanylogo 1=================");
		// Downloads only when the URL contains the fixed logo host prefix. Otherwise the cached
		// logo is cleared so that the text fallback below is shown.
		if(StaticObj.sCompanyUrl.trim()!="" && StaticObj.sCompanyUrl.indexOf("http://logo.example/")>=0) {
			getCompanyImage(StaticObj.sCompanyUrl);
		} else StaticObj.ImgLogo = null;
		
		StaticObj.Logd("setCompanylogo", "================setCompanylogo 2=================");
		if(StaticObj.ImgLogo!=null) {
			// Only one bound is applied, and width is checked first with the aspect ratio kept.
			// For example, if nLogoWidth were 200, a 400x200 logo would become 200x100. Height is
			// scaled only when the width already fits.
			if(StaticObj.ImgLogo.getWidth()>StaticObj.nLogoWidth) {
				int nHeight = ((StaticObj.nLogoWidth*StaticObj.ImgLogo.getHeight())/StaticObj.ImgLogo.getWidth());
				StaticObj.ImgLogo = Bitmap.createScaledBitmap(StaticObj.ImgLogo, StaticObj.nLogoWidth, nHeight, false);
			} else if(StaticObj.ImgLogo.getHeight()>StaticObj.nLogoHeight) {
				int nWidth = ((StaticObj.ImgLogo.getWidth()*StaticObj.nLogoHeight)/StaticObj.ImgLogo.getHeight());
				StaticObj.ImgLogo = Bitmap.createScaledBitmap(StaticObj.ImgLogo, nWidth, StaticObj.nLogoHeight, false);
			}
			StaticObj.Logd("StaticObj.ImgLogo.getWidth()", StaticObj.ImgLogo.getWidth());
			StaticObj.Logd("StaticObj.ImgLogo.getHeight()", StaticObj.ImgLogo.getHeight());
			ImageView imgView = (ImageView) findViewById(R.id.LogoImage);

			TextView txtV = (TextView) StaticObj.mainAct.findViewById(R.id.MainInfoView);
			txtV.setText("");
			txtV = (TextView) StaticObj.mainAct.findViewById(R.id.MainInfoView02);
			txtV.setText("");
			imgView.setImageBitmap(StaticObj.ImgLogo);
			// Tapping the logo opens sLinkUrl in a viewer, but only when it is not blank.
			imgView.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					if(StaticObj.sLinkUrl.trim().length()>0) {
						StaticObj.Logd("StaticObj.sLinkUrl",  StaticObj.sLinkUrl);
						Uri uri = Uri.parse(StaticObj.sLinkUrl);  
						StaticObj.mainAct.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				}
			});
			
		} else {
			// Without a logo, the image area gets a black background and the two text views show
			// the company name and displayed phone.
			ImageView imgView = (ImageView) StaticObj.mainAct.findViewById(R.id.LogoImage);
			imgView.setBackgroundResource(R.drawable.background_black);
			// 회사명, 번호 설정
			TextView txtV = (TextView) StaticObj.mainAct.findViewById(R.id.MainInfoView);
			txtV.setText(StaticObj.sCompanyName);
			txtV = (TextView) StaticObj.mainAct.findViewById(R.id.MainInfoView02);
			txtV.setText(StaticObj.sCompanyViewTel);
		}
		StaticObj.Logd("setCompanylogo", "================setCompanylogo end=================");
		// Closes the spinner opened by message 66 and ends that thread's looper.
		if(wThread!=null) WaitThread.stop(wThread);
	}
	
	/**
	 * On success, netResult handles the reply and the loading dialog opened by onClick is left to
	 * that path. Any exception falls through to the error dialog.
	 */
	private void getCallRequest() {
		try {
			// Sends one request and reads one reply. A failed exchange closes the loading dialog
			// that the call button opened and tells the user.
			String sndStr=StaticObj.MakeSendMessage("AL",  "|"+StaticObj.dpnum+"|"+StaticObj.sCompanyCode+"|");
			StaticObj.Logd("sndStr", sndStr);
			
			if(StaticObj.netManager.SendData(sndStr)) {
				// Read the reply message.
				StaticObj.readBytes = StaticObj.netManager.ReadStream();
				
		        if(StaticObj.readBytes != null) {
		        	StaticObj.netResult();
		        	return;
		        }
		    }
		} catch(Exception e) {
		}
		util.LogindDialogDel();
		util.DialogBox(this, "알림", "네트워크 사용이 불가능하여 서비스 이용이 불가능합니다.\n전화를 이용하여 콜을 등록해 주세요.", "확인", 2, false, "");
	}

	
	
	/**
	 * Sends an "IT" request with the phone number and company code. Failures are silent, leaving
	 * the company fields at their previous values.
	 */
	private void getPersionalInfo() {
		
		try {
			String sndStr=StaticObj.MakeSendMessage("IT",  "|"+StaticObj.dpnum+"|"+StaticObj.sCompanyCode+"|");
			StaticObj.Logd("sndStr", sndStr);
			
			if(StaticObj.netManager.SendData(sndStr)) {
				// Read the reply message.
				StaticObj.readBytes = StaticObj.netManager.ReadStream();
				
		        if(StaticObj.readBytes != null)
		        	StaticObj.netResult();
		    }
		} catch(Exception e) {
		}
	}
	
	/**
	 * Sends a "US" request with "CA" and the phone number. Failures are silent, so no version
	 * check follows.
	 */
	private void getUpdateInfo() {
		try {
			String sndStr=StaticObj.MakeSendMessage("US",  "|CA|"+StaticObj.dpnum+"|");
			StaticObj.Logd("sndStr", sndStr);
			
			if(StaticObj.netManager.SendData(sndStr)) {
				// Read the reply message.
				StaticObj.readBytes = StaticObj.netManager.ReadStream();
				 
		        if(StaticObj.readBytes != null)
		        	StaticObj.netResult();
		    }
		} catch(Exception e) {
		}
	}
	 
	/**
	 * Performs a blocking HTTP GET on the calling thread, which is the main thread when reached
	 * through message 77. The entity is buffered fully before decoding.
	 */
	private void getCompanyImage(String sUrl) {
		StaticObj.Logd("getCompanyImage", "================getCompanyImage 1=================");
		try {
		      
		     URL bitmapUrl = new URL(sUrl);
		      
		     HttpGet httpRequest = new HttpGet(bitmapUrl.toURI());
		      
		     HttpClient httpclient = new DefaultHttpClient();
		     HttpResponse response = httpclient.execute(httpRequest);
		      
		     HttpEntity entity = response.getEntity();
		     BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		     InputStream is = bufHttpEntity.getContent();
		     // decodeStream returns null for data it cannot decode, which leaves ImgLogo null and
		     // leads to the text fallback.
		     Bitmap bm = BitmapFactory.decodeStream(is);
		     is.close();
		     
		     StaticObj.ImgLogo = bm;
		} catch (IOException e) { 
			StaticObj.ImgLogo = null;
		    Log.e("DEBUGTAG", "Remote Image Exception", e); 
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		StaticObj.Logd("getCompanyImage", "================getCompanyImage end=================");
	}
	
	@Override
	public void onClick(View v) {
		if(v instanceof Button) {
			StaticObj.Logd("v.getID", v.getId());
			// Ids below 2000 come from viewCallPopUp. Id 1000 gives nPos 0, the company phone, and
			// id 1003 gives nPos 3, which maps to vec index 2. Other ids are matched against the
			// two main buttons.
			if(v.getId()<2000) {
				int nPos = v.getId()%1000;
				switch(nPos) {
					case 0:
						util.CallConnect(this, StaticObj.sCompanyTel);
						break;
					default:
						hash = (HashMap<String, String>)vec.get(nPos-1);
						util.CallConnect(this, hash.get("RiderTel"));
						break;
				}
			} else {
				switch(v.getId()) {
					case R.id.main_btn_call:
						// The loading dialog opens before the blocking request, and getCallRequest
						// closes it on failure.
						util.LodingDialogView(this, "잠시만 기다려 주세요.", "  데이타 불러 오는중...", true);
						StaticObj.nAl=0;
						getCallRequest();
						break;
					case R.id.main_btn_phone:
						util.CallConnect(this, StaticObj.sCompanyTel);
						break;
				}
			}
		}
	}

	/**
	 * Builds the call popup. It always has a company-phone button with id 1000, plus one rider
	 * button for each order whose Status is "1".
	 */
	public void viewCallPopUp() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.popup_call, null);

		AlertDialog.Builder altDal = new AlertDialog.Builder(this);
		altDal.setTitle("전화걸기")
			.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		
		TableLayout tblV = new TableLayout(this);
		TableRow rowV = new TableRow(this);
		rowV.setGravity(Gravity.CENTER);
		
		Button btnV1=new Button(this);
		btnV1.setId(1000);
		btnV1.setText("상황실로 전화");
		btnV1.setOnClickListener(this);
		rowV.addView(btnV1);
		tblV.addView(rowV);
		
		for(int i=0;i<vec.size();i++) {
			hash = (HashMap<String, String>)vec.get(i);
			if(hash.get("Status").equals("1")) {
				TableRow rowV1 = new TableRow(this);
				rowV1.setGravity(Gravity.CENTER);
				
				Button btnV11=new Button(this);
				// The id uses the order's own vec index, so skipped rows do not shift the mapping.
				// For example, with statuses "0" and "1", only button 1002 appears, and onClick
				// maps it back to index 1.
				btnV11.setId(1001+i);
				btnV11.setText("기사에게 전화("+hash.get("EndName")+")");
				btnV11.setOnClickListener(this);
				rowV1.addView(btnV11);
				tblV.addView(rowV1);
			}
		}
		altDal.setView(tblV);
		alert = altDal.create();
		alert.show();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_option, menu);
		// Only the help item is given an intent here, and onOptionsItemSelected starts whatever
		// intent the chosen item carries.
		menu.findItem(R.id.option_help).setIntent(new Intent(this, HelpActivity.class));
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		StaticObj.Logd("item.getIntent()", item.getIntent().toString());
		startActivity(item.getIntent());
		// Slides the new screen in from the left while this one holds.
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		super.onOptionsItemSelected(item);
		return true;
	}
	
	/**
	 * Runs its own Looper so that a ProgressDialog can be created off the main thread. As a daemon
	 * thread, it does not keep the process alive.
	 */
	static class WaitThread extends Thread{
	    Looper mLoop;
	    ProgressDialog progress;
	    String title="";
	    String msg = "잠시만 기다려 주십시오...";
	    Context context;
	    
	    WaitThread(Context _context){
	    	context = _context;
	        setDaemon(true);
	    }
	    public void run(){
	        // Looper.prepare must come before the dialog is built on this thread. Looper.loop then
	        // keeps the thread alive until stop quits it.
	        Looper.prepare();         
	        progress = new ProgressDialog(context);
	        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progress.setTitle(title);
	        progress.setMessage(msg);
	        progress.setCancelable(false);
	        progress.show();
	        try {
    			// Posting 77 makes the main thread load the logo, and that step ends by calling
    			// stop.
    			Message msg = new Message();
    			msg.what =  77;
    			StaticObj.mainAct.handler.sendMessage(msg);
	    	} catch(Exception ex) { StaticObj.Loge("Exception", ex.toString()); }
	        
	        mLoop = Looper.myLooper();
	        Looper.loop();
	    }
	    //다이얼로그 취소 메소드
	    static void stop(WaitThread wThread){
	    	wThread.progress.dismiss();
	    	try {
	    		Thread.sleep(100);
	    	} catch(Exception e) {e.printStackTrace();}
	    	wThread.mLoop.quit();
	    }
	}

	// 화면 켜짐/꺼짐 확인
	BroadcastReceiver mReceiver = null;
	
}
