/*
 * Shows the user's recent orders fetched from a server and lets them reuse one order's start or
 * end, call the company or the rider, or open the map. onResume sends an "AL" call request (only
 * while StaticObj.vResent is null) and then an "OL" recent-order request through
 * StaticObj.netManager. The handler turns replies into work: what 0 builds the list through
 * setResentList, and what 55 parses call-request rows through setOrderRequest. Shared state links
 * the steps: vec holds list rows in list order, StaticObj.vResent holds call-request rows, and
 * StaticObj.nResentPos holds the tapped position used to index vec. setResentList must fill vec
 * before any click reads vec.get(nResentPos).
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.maps.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Also serves as the click listener for the layout's buttons and for the two buttons built in
 * viewCallPopUp.
 */
public class ResentActivity extends Activity implements View.OnClickListener {
	Util util = new Util();
	LinearLayout orderListView;
	ListView myListView = null;
	/**
	 * Scratch reference to one row map, reassigned by setResentList, pageMovieMap, setGeoPoint and
	 * getAreaInfo; nothing relies on its value between calls.
	 */
	HashMap<String, String> hash;
	/**
	 * Replaced by a fresh HashMap for each parsed row, so every row stored in vec or vec2 is a
	 * separate map.
	 */
	HashMap<String, String> hashOds = new HashMap<String, String>();
	AlertDialog alert;
	OrderListAdpapter adapter;
	ViewGroup.LayoutParams parameters;
	SQLiteDatabase db;
	
	/**
	 * Filled only by setResentList in the same order as the adapter items, so a ListView position
	 * indexes it directly.
	 */
	Vector vec = new Vector();			// 참조용
	/**
	 * After setOrderRequest publishes it, StaticObj.vResent is this same Vector object, so
	 * clearing vec2 also empties that shared list.
	 */
	Vector vec2 = new Vector();			// 비교용

	/**
	 * Set from the matching call-request row before the call popup opens, and dialed by button
	 * 1000's neighbour, id 1001.
	 */
	String sRiderTel = "";
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resent);
		// vResent is cleared just after this, so the first onResume after creation sends the call
		// request.
		StaticObj.resentAct = ResentActivity.this;

		// 전역으로 재전송 대기 정보를 가지고 있자
		StaticObj.vResent = null;
		
		myListView = (ListView) findViewById(R.id.ResentList);
		// msg.obj carries the raw reply string for what 0 and 55, and the dialog text for 1 and 2;
		// the number passed to DialogBox equals msg.what.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				StaticObj.Logd("handleMessage", msg.what);
				switch (msg.what) {
				case 0:
					setResentList((String) msg.obj);
					break;
				case 1:
					util.DialogBox(ResentActivity.this, "알림",
							msg.obj.toString(), "확인", 1, false, "");
					break;
				case 2:
					util.DialogBox(ResentActivity.this, "알림",
							msg.obj.toString(), "확인", 2, false, "");
					break;
				case 55:
					setOrderRequest((String) msg.obj);
					break;
				}
			}
		};
	}

	/**
	 * Parses a call-request reply: a three-digit row count, then rows separated by an apostrophe
	 * with fields separated by '|', where field 11 is an HHmm time. Sets bResent when there is at
	 * least one row and bBaeCha when any row's field 3 is not "0", then clears both when the
	 * latest time is 30 or more minutes old.
	 */
	protected void setOrderRequest(String str) {
		StaticObj.Logd("setOrderRequest str", str);

		StaticObj.bResent = false;
		// The reply must have at least three leading digits; a count of 0 leaves bResent false and
		// skips straight to onButtonSetting.
		int nOrderCnt = Integer.parseInt(str.substring(0, 3));

		if (nOrderCnt > 0) {
			StaticObj.bResent = true;
			StaticObj.bBaeCha = false;

			int nHourTime = 0;
			int nMinTime = 0;
			// Below every sTime, so an order at 0000 is taken too.
			int nMax = -1;
			String[] dataArr;
			String sMax = "";

			// Emptied before refilling so rows from an earlier reply never accumulate.
			vec2.removeAllElements();

			String valStr = str.substring(3);
			String[] rowArr = Util.split(valStr, "'");

			// Each of the first nOrderCnt rows must exist and have at least 12 fields, or an
			// exception leaves this method part way through.
			for (int i = 0; i < nOrderCnt; i++) {
				dataArr = Util.split(rowArr[i], "|");
				StaticObj.Logd("dataArr.length", dataArr.length);
				hashOds = new HashMap<String, String>();
				hashOds.put("dtDate", dataArr[1]);
				hashOds.put("OrderNum", dataArr[2]);
				hashOds.put("Status", dataArr[3]);
				hashOds.put("StartName", Util.strRemove(dataArr[4]));
				hashOds.put("EndName", Util.strRemove(dataArr[5]));
				hashOds.put("Cash", dataArr[6]);
				hashOds.put("RiderTel", dataArr[7]);
				hashOds.put("WaitType", dataArr[8]);
				hashOds.put("sTmX", dataArr[9]);
				hashOds.put("sTmY", dataArr[10]);
				hashOds.put("sTime", dataArr[11]);
				vec2.add(hashOds);

				// The largest time is compared as an integer but kept as its string, so leading
				// zeros survive for the split below: "0930" compares as 930 while sMax keeps
				// "0930", giving hour 09 and minute 30.
				if (Integer.parseInt(dataArr[11]) > nMax) {
					nMax = Integer.parseInt(dataArr[11]);
					sMax = dataArr[11];
				}

				// Recomputed on every pass; after the loop these hold the hour and minute of the
				// latest time. sTime must have four digits.
				nHourTime = Integer.parseInt(sMax.substring(0, 2));
				nMinTime = Integer.parseInt(sMax.substring(2));
				
				StaticObj.vResent = vec2;
				// OR-accumulates, so one row with a non-"0" field 3 is enough to keep bBaeCha
				// true.
				StaticObj.bBaeCha = StaticObj.bBaeCha
					|| !dataArr[3].equals("0");
			}
			StaticObj.Logd("StaticObj.bResent", "setOrderRequest 후==========" + StaticObj.bResent +"==========");
			
			SimpleDateFormat formatter = new SimpleDateFormat("HHmm", Locale.KOREA);
			Date currentTime = new Date();
			String sCurTime = formatter.format(currentTime);

			int nCurHourTime = Integer.parseInt(sCurTime.substring(0, 2));
			int nCurMinTime = Integer.parseInt(sCurTime.substring(2));

			// Minutes since midnight. Example: now 0015 gives 15 and latest 2350 gives 1430; 15 -
			// 1430 = -1415, plus 1440 gives 25, so both flags stay set.
			int nCurTime = (nCurHourTime * 60) + nCurMinTime;
			int nMaxTime = (nHourTime * 60) + nMinTime;

			// 가장 최근 주문 후 30분 이상 지나면 재전송 상태 해제
			int nResulte = nCurTime - nMaxTime;
			// A latest order later in the day than now was placed before midnight.
			if (nResulte < 0)
				nResulte += 24 * 60;
			// Exactly 30 minutes already clears both flags.
			if (nResulte >= 30) {
				StaticObj.bBaeCha = false;
				StaticObj.bResent = false;
			} 
		}

		// Runs whether or not any rows arrived, so the buttons always follow the final bResent
		// value.
		onButtonSetting();
	}

	/**
	 * On failure the exception is swallowed and db keeps its previous value; getDbData reads this
	 * field.
	 */
	private void openDatabase() {
		try {
			db = SQLiteDatabase.openDatabase(
					"data/data/com.lanrolix.wang/myorderDB3", null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onResume() {
		// Order matters: the call request (AL) goes out before the recent-order request (OL), and
		// only then are listeners wired and the list sized.
		super.onResume();
		
		if (StaticObj.vResent == null) {
			StaticObj.Logd("이부분", "=========================");
			StaticObj.nAl = 1;
			getCallRequest(); // 콜배차 요청

		}
		StaticObj.Logd("StaticObj.bResent", "콜요청 후==========" + StaticObj.bResent +"==========");
		getResentOrder(); // 다시 보내기 요청

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		// Registers this activity as click listener for views under the root layout; onClick
		// filters to Buttons.
		util.setOnClickListener(this, layout);
		StaticObj.Logd("StaticObj.bResent", "Button Setting 전==========" + StaticObj.bResent +"==========");
		onLayout();
	}

	//버튼의 이미지 변환
	private void onButtonSetting() {

		// When bResent is true, the toast shows only if bOrderMsg is false, the all button shows
		// the phone image, btn01 is hidden and resent_re is shown. Otherwise resent_re is hidden
		// and btn01's image is chosen by bResentStart. Touch handlers are attached in both cases.
		StaticObj.Logd("onButtonSetting", "StaticObj.bResent=>"+StaticObj.bResent);
		if (StaticObj.bResent == true) {
			if (!StaticObj.bOrderMsg)
				Util.ToastMsg(this, "콜 등록이 완료 되었습니다. 기사가 배정되면 기사님이 연락을 드립니다.");

			((Button)findViewById(R.id.resent_all_btn)).setBackgroundResource(R.drawable.main_phone);
			((Button)findViewById(R.id.resent_btn01)).setVisibility(View.GONE);
			((Button)findViewById(R.id.resent_re)).setVisibility(View.VISIBLE);
		} 
		else {
			((Button)findViewById(R.id.resent_re)).setVisibility(View.GONE);
			if (StaticObj.bResentStart == true){
				((Button)findViewById(R.id.resent_btn01)).setBackgroundResource(R.drawable.resent_start);
			}else{
				((Button)findViewById(R.id.resent_btn01)).setBackgroundResource(R.drawable.resent_end);
			}
		}
		util.btnOnTouch(this, R.id.resent_prev_btn);
		util.btnOnTouch(this, R.id.resent_map_btn);
		util.btnOnTouch(this, R.id.resent_btn01);
		util.btnOnTouch(this, R.id.resent_all_btn);
		util.btnOnTouch(this, R.id.resent_re);
	}

	// 기기에 따른 리스트 세팅
	private void onLayout() {
		// Cached on the first call, so later onResume calls resize the same params object.
		if (orderListView == null) // 이용내역 List(전체)
			orderListView = (LinearLayout) findViewById(R.id.ListLayout);
		if (parameters == null)
			parameters = orderListView.getLayoutParams();


		// The button image height is the unit: list height = screen height minus three image
		// heights, e.g. 800 - 3 * 80 = 560.
		Bitmap mainBtn = BitmapFactory.decodeResource(getResources(),
				R.drawable.resent_all);
		int height = mainBtn.getHeight();

		int orderListHeight = StaticObj.screen_height - (height * 3);
		
		StaticObj.Logd("StaticObj.screen_height", StaticObj.screen_height);
		StaticObj.Logd("nOrderListHeight", orderListHeight);
		StaticObj.Logd("nBtnHeight", height);

		parameters.height = orderListHeight;
		// Integer arithmetic makes this equal to screen_width.
		parameters.width = 100 * StaticObj.screen_width / 100;
		orderListView.setLayoutParams(parameters);

		// 리스트 정렬
		StaticObj.nWidthAdlign1 = StaticObj.nWidthAdlign2 = StaticObj.screen_width / 3 + 20;
		// For a 480-wide screen, columns 1 and 2 get 480/3 + 20 = 180, column 3 gets 160 - 40 =
		// 120 and column 4 gets 0.
		StaticObj.nWidthAdlign3 = StaticObj.screen_width / 3 - 40; 
		StaticObj.nWidthAdlign4 = 0;
	}

	/**
	 * Sends "OL" with "|dpnum|companyCode|". The reply is read only if SendData returns true, and
	 * a null read skips netResult. Any exception is swallowed, so the shown list stays as it was.
	 */
	private void getResentOrder() {
		try	{
			String value = "|" + StaticObj.dpnum + "|"
				+ StaticObj.sCompanyCode + "|";
			String sndStr = StaticObj.MakeSendMessage("OL", value);
			StaticObj.Logd("sndStr", sndStr);
			if (StaticObj.netManager.SendData(sndStr)) {
				StaticObj.readBytes = StaticObj.netManager.ReadStream();
				if (StaticObj.readBytes != null)
					StaticObj.netResult();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds vec and a new adapter from an "OL" reply in the same count-prefixed format. Only rows
	 * whose field 3 is 1, 2, 5 or 6 are kept, remapped as 1 and 6 to "0", 2 to "1" and 5 to "2". A
	 * count of 0 opens the map screen and finishes this one.
	 */
	protected void setResentList(String sObj) {
		adapter = new OrderListAdpapter(this);
		int nOrderCnt = Integer.parseInt(sObj.substring(0, 3));

		StaticObj.Logd("nOrderCnt", nOrderCnt);

		if (nOrderCnt > 0) {
			String valStr = sObj.substring(3);
			String[] rowArr = Util.split(valStr, "'");
			// vec is emptied only here, when the new rows arrive, so rows never double and a
			// request that fails leaves vec matching the list still shown.
			vec.removeAllElements();
			for (int i = 0; i < nOrderCnt; i++) {
				hashOds = new HashMap<String, String>();
				String[] tmpArr = Util.split(rowArr[i], "|");
				
				// Rows with other values are dropped, so vec can be shorter than nOrderCnt; list
				// positions still match because the adapter is built from vec.
				if(tmpArr[3].equals("1") || tmpArr[3].equals("2") || tmpArr[3].equals("5") || tmpArr[3].equals("6")){
					if(tmpArr[3].equals("1") || tmpArr[3].equals("6")) {
						tmpArr[3] = "0";
					} else if(tmpArr[3].equals("2")) {
						tmpArr[3] = "1";
					} else if(tmpArr[3].equals("5")) {
						tmpArr[3] = "2";
					}
					
					hashOds.put("dtDate", tmpArr[1]);
					hashOds.put("OrderNum", tmpArr[2]);
					hashOds.put("status", tmpArr[3]);
					// 참조용으로 데이터 저장
					// Start
					hashOds.put("startName", Util.getReplaceString(tmpArr[4], "경유)", ""));
					hashOds.put("startCode", tmpArr[5]);
					hashOds.put("startTmX", tmpArr[6]);
					hashOds.put("startTmY", tmpArr[7]);
					// End
					hashOds.put("endName", tmpArr[8]);
					hashOds.put("endCode", tmpArr[9]);
					hashOds.put("endTmX", tmpArr[10]);
					hashOds.put("endTmY", tmpArr[11]);
					// Cash
					hashOds.put("cash", tmpArr[12]);
									
					vec.add(hashOds);
					hashOds = null;
				}
			}

			StaticObj.Logd("vec.size()", vec.size());
			hash = null;

			// Items are added in vec order, so list position i is vec.get(i).
			for (int i = 0; i < vec.size(); i++) {
				hash = (HashMap) vec.get(i);
				
				StaticObj.Logd("(String)hash.get('status')", hash.get("status"));

				adapter.addItem(new OrderTextItem(
						hash.get("startName"),
						hash.get("endName"),
						hash.get("cash"),
						hash.get("status")));

				hash = null;
			}
			myListView.setAdapter(adapter);
			myListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Stored globally for setGeoPoint, getAreaInfo and onClick; the map
							// opens only while bResent is true.
							StaticObj.nResentPos = position;
							listViewReFresh();
							if (StaticObj.bResent == true) {
								pageMovieMap();
							}
						}
					});

		}
		else{
			Util.ToastMsg(this, "최근 이용내역이 없어 지도화면을 생성합니다.");
			Intent intent = new Intent(getApplicationContext(), MapViewActivity.class);
			startActivity(intent);
			
			finish();
		}
	}

	/**
	 * Same send-and-read pattern as getResentOrder, with message type "AL".
	 */
	private void getCallRequest() {
		try	{
			String value = "|" + StaticObj.dpnum + "|"
					+ StaticObj.sCompanyCode + "|";
			String sndStr = StaticObj.MakeSendMessage("AL", value);
			StaticObj.Logd("sndStr", sndStr);
			if (StaticObj.netManager.SendData(sndStr)) {
				StaticObj.readBytes = StaticObj.netManager.ReadStream();
				if (StaticObj.readBytes != null)
					StaticObj.netResult();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * nResentPos must be a valid index into vec.
	 */
	protected void pageMovieMap() {
		hash = (HashMap<String, String>) vec.get(StaticObj.nResentPos);
		// 배차가 상태가 1일때는 콜 처리가 된 것이다.
		if (hash.get("status").equals("1")) {
		}
	}

	public void listViewReFresh() {
		// Re-attaching the same adapter makes the ListView redraw from it.
		myListView.setAdapter(adapter);
	}

	 /**
	  * Counts matching rows first and queries sStart and sEnd only when the count is above 0.
	  * Returns the array filled from the first row, or null when nothing matches or anything
	  * throws, including when db was never opened. If moveToNext fails, the array still holds the
	  * column names.
	  */
	 private String[] getDbData(String dtDate,String sOrderNum){ 
		 try{
			String mySQL  = "select count(*) as Total from tblOrder Where dtDate = ? and sOrderNum = ?";
		 	String[] args = {dtDate,sOrderNum};
		 	Cursor c1     = db.rawQuery(mySQL,args);
		 	int  index    = c1.getColumnIndex("Total");
		 	c1.moveToNext(); 
		 	int theTotal  = c1.getInt(index);
		 	
		 	if(theTotal > 0){
		 		String[] columns = {"sStart","sEnd"};
		 		Cursor c = db.query("tblOrder",columns,"dtDate = ? and sOrderNum = ?",args,null,null,"sOrderNum");
		 		int startCol = c.getColumnIndex("sStart");
		 		int endCol   = c.getColumnIndex("sEnd");
		 		
		 		if(c.moveToNext()){
		 			columns[0] = c.getString(startCol);
		 			columns[1] = c.getString(endCol);
		 		}
		 		
		 		return columns;
		 	};
		 	
		 }catch(Exception ex){};
		 
		 return null;
	 }

	@Override
	public void onClick(View v) {

		if (v instanceof Button) {
			int nid = v.getId();

			switch (nid) {
			// Ids 1000 and 1001 are set on the popup buttons in viewCallPopUp.
			case 1000:
				util.CallConnect(ResentActivity.this,
						StaticObj.sCompanyTel);
				break;
			case 1001:
				util.CallConnect(ResentActivity.this, sRiderTel);
				break;
			case R.id.resent_prev_btn:
				// While bResent is true, MainActivity starts and this screen stays open; otherwise
				// this screen just closes.
				if (StaticObj.bResent) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}

				break;
			case R.id.resent_map_btn:
				if (StaticObj.bResent) {
					setGeoPoint();					
				} else {
					Intent intent = new Intent(getApplicationContext(), MapViewActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.resent_btn01:
				// 상차/하차를 눌렀을때
				getAreaInfo(false);
				break;
			case R.id.resent_re:
				// 재전송
				getResentOrder(); // 다시 보내기 요청
				break;
			case R.id.resent_all_btn:
				// 전화걸기를 눌렀을떄
				if (StaticObj.bResent) {
					// The check must come before vec.get; the position is set only by a list tap.
					if (StaticObj.nResentPos > -1) {
						// 3)상태가 이동이면 기사전화
						HashMap hashOd;
						hashOd = (HashMap) vec.get(StaticObj.nResentPos);
						String sStatus = (String) hashOd.get("status");

						// 1리스트 선택
						if (sStatus.equals("1")) {
							HashMap hash;
							// vResent holds the call-request rows, in their own order: the rider
							// is the one of the row with the same OrderNum.
							for (int i = 0; i < StaticObj.vResent.size(); i++) {
								hash = (HashMap<String, String>) StaticObj.vResent
										.get(i);
								// Every call-request row with a matching OrderNum opens its own
								// popup.
								if (hashOd.get("OrderNum").equals(hash.get("OrderNum"))) {
									sRiderTel = (String) hash.get("RiderTel");
									viewCallPopUp(
											(String) hash.get("EndName"));
								}
							}
						} else {
							// 2)상태가 넘 대기면 대리운전
							util.CallConnect(this, StaticObj.sCompanyTel);
						}
					} else {
						// 리스트 미선택 상태
						
						util.DialogBox(this, "선택해주세요",
								"선택된 리스트가 없습니다!", "확인", 2, false, "");

					}

				} else {
					// 등록 하기 눌렀을 때 초기 출발지<->도착지 값 설정
					getAreaInfo(true);
				}
				break;
			}
		}
	}

	/**
	 * The dialog holds two buttons whose ids 1000 and 1001 route back to onClick, which dials the
	 * company or sRiderTel.
	 */
	public void viewCallPopUp(String sEndName) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.popup_call, null);

		AlertDialog.Builder altDal = new AlertDialog.Builder(this);
		altDal.setTitle("전화걸기").setNegativeButton("닫기",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		TableLayout tblV = new TableLayout(this);

		TableRow rowV = new TableRow(this);
		rowV.setGravity(Gravity.CENTER);

		Button btnV1 = new Button(this);
		btnV1.setId(1000);
		btnV1.setText("대리운전회사로 전화걸기");
		btnV1.setOnClickListener(this);
		rowV.addView(btnV1);
		tblV.addView(rowV);

		TableRow rowV1 = new TableRow(this);
		rowV1.setGravity(Gravity.CENTER);

		Button btnV11 = new Button(this);
		btnV11.setId(1001);
		// The label uses the EndName of the call-request row.
		btnV11.setText("기사에게 전화(" + sEndName + ")");
		btnV11.setOnClickListener(this);

		rowV1.addView(btnV11);
		tblV.addView(rowV1);

		altDal.setView(tblV);
		alert = altDal.create();
		alert.show();
	}

	private void setGeoPoint() {
		// 아무것도 선택하지 않았을 때
		if (StaticObj.nResentPos < 0) {
			
			// 기본 위치에 주소와 위치 좌표 세팅
			StaticObj.useGeoPoint = new GeoPoint(37469172, 126884239);	
			// The default point and names are used when nothing is selected, and again below for
			// any status other than 1.
			StaticObj.sCurrentName = "(주)예시회사";
			StaticObj.sFullCurrentName = "서울시 예시구 예시동 1-1";

			
			// 지도화면 호출
			Intent intent = new Intent(getApplicationContext(), MapViewActivity.class);
			startActivity(intent);
			return;
		} else {
			StaticObj.bGugiBan = false;
			hash = (HashMap<String, String>) vec.get(StaticObj.nResentPos);

			// 배차가 상태가 1일때는 콜 처리가 된 것이다.
			int nStatus = Integer
					.parseInt(hash.get("status"));

			if (nStatus == 1) {

				// 참조용 변수와 배차요청 변수를 비교하여 처리
				// 1)배차요청에 있으면 기사위치
				StaticObj.Logd("StaticObj.vResent.size", StaticObj.vResent.size());

				// These stay 0 when no call-request row shares the OrderNum, which leads to the
				// branch with no rider.
				double riderX = 0;
				double riderY = 0;

				for (int i = 0; i < StaticObj.vResent.size(); i++) {

					HashMap hash2 = (HashMap<String, String>) StaticObj.vResent
							.get(i);
					if (hash.get("OrderNum").equals(hash2
							.get("OrderNum"))) {
						riderX = Double.parseDouble((String) hash2
								.get("sTmX"));
						riderY = Double.parseDouble((String) hash2
								.get("sTmY"));
						break;
					}

				}
				
				StaticObj.Logd("riderX", ""+riderX);
				StaticObj.Logd("riderY", ""+riderY);
				
				double tmpX = Double.parseDouble(hash.get("startTmX"));
				double tmpY = Double.parseDouble(hash.get("startTmY"));

				double[] xy = util.TMToLL(tmpX, tmpY);
				
				// Rounding to six places before the 1e6 scale gives microdegree integers, e.g.
				// 37.1234567 becomes 37.123457 and then 37123457.
				xy[0] = Util.calcMath("ROUND", xy[0], 6);
				xy[1] = Util.calcMath("ROUND", xy[1], 6);

				// 해당 좌표 세팅
				StaticObj.useGeoPoint = new GeoPoint((int) (xy[0] * 1e6),
						(int) (xy[1] * 1e6));

				// riderX is truncated to int. A value of 0 or below is treated as no rider position:
				// riderGeoPoint is set to null and bGugiBan to true.
				if ((int) riderX > 0) {
					// NULL이 아닐 경우에만
					double[] xy2 = util.TMToLL(riderX,riderY);
					
					xy2[0] = Util.calcMath("ROUND", xy2[0], 6);
					xy2[1] = Util.calcMath("ROUND", xy2[1], 6);
					
					StaticObj.Logd("riderX", ""+xy2[0]);
					StaticObj.Logd("riderY", ""+xy2[1]);
					
					StaticObj.bGugiBan = false;
					
					StaticObj.riderGeoPoint = new GeoPoint((int) (xy2[0] * 1e6),
							(int) (xy2[1] * 1e6));

				} else {
					// 'NULL인 경우 고스로 치환
					StaticObj.bGugiBan = true;
					
					StaticObj.riderGeoPoint = null;
				}

				Intent intent = new Intent(getApplicationContext(), MapViewActivity.class);
				startActivity(intent);
				
			} else {
				// 그 외 상태는 기본 위치로 세팅
				StaticObj.useGeoPoint = new GeoPoint(37469172, 126884239);
				StaticObj.sCurrentName = "(주)예시회사";
				StaticObj.sFullCurrentName = "서울시 예시구 예시동 1-1";
				
				Intent intent = new Intent(getApplicationContext(), MapViewActivity.class);
				startActivity(intent);
			}
			
		}
	}

	/**
	 * With bAll set, both start and end plus cash are copied from the selected row. Otherwise only
	 * the start or the end is copied, chosen by bResentStart, and StaticObj.orderAct recomputes
	 * the cash. Both paths finish; with no selection an error dialog shows instead.
	 */
	private void getAreaInfo(boolean bAll) {
		if (StaticObj.nResentPos > -1) {
			if (bAll) {
				hash = (HashMap<String, String>) vec
						.get(StaticObj.nResentPos);
				StaticObj.sStartName = Util
						.strRemove2(hash.get("startName"));
				StaticObj.sStartCode = hash.get("startCode");
				// Start 좌표 수정
				StaticObj.nStartTmX = Integer.parseInt((String) hash
						.get("startTmX"));
				StaticObj.nStartTmY = Integer.parseInt((String) hash
						.get("startTmY"));
				StaticObj.sEndName = Util
						.strRemove2(hash.get("endName"));
				StaticObj.sEndCode = hash.get("endCode");
				// End 좌표 수정
				StaticObj.nEndTmX = Integer.parseInt((String) hash
						.get("endTmX"));
				StaticObj.nEndTmY = Integer.parseInt(hash.get("endTmY"));

				// Cash 처리
				StaticObj.sCash = hash.get("cash");

				finish();
			} else {
				hash = (HashMap<String, String>) vec
						.get(StaticObj.nResentPos);

				// 상차/하차 버튼이 눌렸는지에 따라 출발지/목적지 결정
				if (StaticObj.bResentStart) {
					// 상차를 눌렀을 떄
					StaticObj.sStartName = Util
							.strRemove2(hash.get("startName"));
					StaticObj.sStartCode = hash.get("startCode");
					// Start 좌표 수정
					StaticObj.nStartTmX = Integer
							.parseInt(hash.get("startTmX"));
					StaticObj.nStartTmY = Integer
							.parseInt(hash.get("startTmY"));
				} else {
					// 하차를 눌렀을 떄
					StaticObj.sEndName = Util
							.strRemove2(hash.get("endName"));
					StaticObj.sEndCode = hash.get("endCode");
					// End 좌표 수정
					StaticObj.nEndTmX = Integer.parseInt((String) hash
							.get("endTmX"));
					StaticObj.nEndTmY = Integer
							.parseInt(hash.get("endTmY"));
				}

				// StaticObj.orderAct must be non-null when only one end is replaced.
				StaticObj.orderAct.getOrderCash();
				finish();
			}
		} else {
			util.DialogBox(this, "오류", "설정할 항목을 선택해 주세요.", "확인", 2,
					false, "");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_option, menu);
		// Only the help item gets an intent here; onOptionsItemSelected starts whatever intent the
		// chosen item carries.
		menu.findItem(R.id.option_help).setIntent(
				new Intent(this, HelpActivity.class));
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		StaticObj.Logd("item.getIntent()", item.getIntent().toString());
		startActivity(item.getIntent());
		// The slide-in animation replaces the default transition for the started screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		super.onOptionsItemSelected(item);

		return true;
	}

}
