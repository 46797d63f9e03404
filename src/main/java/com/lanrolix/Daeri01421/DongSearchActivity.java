/*
 * Shows a five-level area picker in a grid and lets the user set the order's start or end area
 * from it. sendData asks the server for the list one level down from the codes chosen so far. The
 * reply is handed to StaticObj.netResult, and the handler lays it out with onLayout. A tap selects
 * an item. Gestures and the next button go down a level through pageNext, which posts message 4 so
 * that pageNext2 raises the level and asks again. The start and end buttons go to saveArea, which
 * writes the nine-digit area code and its name into StaticObj.
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DongSearchActivity extends Activity implements View.OnClickListener{

	TextView txtV;
	Util util = new Util();
	Handler handler = new Handler();
	
	/**
	 * Code of the tapped or chosen item with its trailing flag character cut off; sendData reuses
	 * it to build the request code.
	 */
	String sAreaTmpCode;
	
	GridView grid;
	ArrayAdapter adapter;
	ArrayList<String> elements;
	
	GestureDetector mGestureDetector;
	
	String[] sAreaName;
	String[] sAreaCode;
	String[] arrStartName;
	String[] arrEndName;
	
	/**
	 * Runs from LEVEL_1 to LEVEL_5; it picks the slot of aWaitName/aWaitCode being edited and how
	 * reply entries are cut.
	 */
	int current_level = 1;
	/**
	 * Blocks the start and end buttons while a list request is in flight.
	 */
	private boolean bLoding = false;

	int LEVEL_1 = 1;
	int LEVEL_2 = 2;
	int LEVEL_3 = 3;
	int LEVEL_4 = 4;
	int LEVEL_5 = 5;
	/**
	 * Grid position of the last tapped item, or -1 after each sendData, so pageNext does nothing
	 * until something is tapped in the new list.
	 */
	int nAreaPos = -1;
	
	// 같은 뎁스에 대부 선택 및 상위 뎁스 선택 처리 변수
	int nSelectCnt = 0;
	private int nCurr = -1;
	private int nPrev = -1;	
	String sSelectedCode = "";
	String sSelectedName = "";
	
	// 상위뎁스 선택시 하위정보 날려주기
	// 1 = 9999(00) 2 = 1cd(00) / 3 = 1cu1(00) / 4= 1cu1-dong(000) / 5= 1cu1-1ro
	String[] aWaitName = new String[5];
	/**
	 * One chosen code per level, with slot widths 2, 2, 2, 3 and 5; an all-zero value marks a slot
	 * as unset for getCurrentLevel and prevLevelCheck.
	 */
	String[] aWaitCode = new String[5];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongsearch);
		
		// Published so code that only has StaticObj, such as GestureListener and the item click
		// listener, can reach this activity.
		StaticObj.dongAct = this;
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		util.setOnClickListener(this, layout);
		
		txtV = (TextView)findViewById(R.id.dong_search);
		
		util.btnOnTouch(this, R.id.dong_close);
		util.btnOnTouch(this, R.id.dong_prev);
		util.btnOnTouch(this, R.id.dong_next);
		util.btnOnTouch(this, R.id.dong_start);
		util.btnOnTouch(this, R.id.dong_end);
		
		//상위뎁스 선택시 하위정보 날려주기
		for(int i = 0; i < aWaitName.length; i ++){
			aWaitName[i] = "";
		}
				
		// These zero codes are the unset markers: prevLevelCheck compares slots against them, and
		// sendData pads with them.
		aWaitCode[0] = aWaitCode[1] = aWaitCode[2] = "00";
		aWaitCode[3] = "000";
		aWaitCode[4] = "00000";		
		
		// Message codes: 0 lays out a reply list, 4 finishes a descent, 3 backs up when there is
		// no lower level, 1 undoes a level step and shows an alert, 2 shows an alert only; each of
		// them ends the loading state.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					onLayout(msg);
					bLoding = false;
				}else if(msg.what == 4){
					pageNext2();
					bLoding = false;
				}else if(msg.what == 3){
					Toast.makeText(getApplicationContext(), "하위레벨이 없습니다." , 1000).show();
					pagePrev();
					bLoding = false;
				}else if(msg.what == 1){
					current_level = current_level - 1;					
					bLoding = false;
					util.DialogBox(DongSearchActivity.this, "알림", msg.obj.toString(), "확인", 1, false, "");
				}else if(msg.what == 2){
					bLoding = false;
					util.DialogBox(DongSearchActivity.this, "알림", msg.obj.toString(), "확인", 2, false, "");
				}
			}
		};
		
		sAreaTmpCode = "";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Restores the level from the deepest non-zero saved code before asking for that level's
		// list.
		getCurrentLevel();
		sendData();
		
		sSelectedCode = "";
		sSelectedName = "";
	}
	
	protected void onLayout(Message msg) {
		// The reply is a '/'-separated list, and each entry starts with a code followed by its
		// name.
		String[] sTmp = Util.split((String)msg.obj, "/");
		
		sAreaCode = new String[sTmp.length];
		sAreaName = new String[sTmp.length];
		
		try{
		for(int i=0; i<sTmp.length; i++){
			switch(current_level){
			case 1: case 2: case 3:
				// At levels 1 to 3 each code is three characters: a two-digit area code plus a
				// flag character read by pageNext.
				sAreaCode[i] = sTmp[i].substring(0, 3);
				sAreaName[i] =sTmp[i].substring(3);
				break;
			case 4:
				if(i==0){
					sAreaCode[i] =sTmp[i].substring(0, 3);
					sAreaName[i] =sTmp[i].substring(3);
				}else{
					// From level 4 on, the first entry keeps a three-character code, and the rest
					// carry four (three digits plus flag); level 5 uses six (five plus flag).
					sAreaCode[i] =sTmp[i].substring(0, 4);
					sAreaName[i] =sTmp[i].substring(4);
				}					
				break;
			case 5:
				if(i==0){
					sAreaCode[i] =sTmp[i].substring(0, 3);
					sAreaName[i] =sTmp[i].substring(3);
				}else{
					sAreaCode[i] =sTmp[i].substring(0, 6);
					sAreaName[i] =sTmp[i].substring(6);
				}				
				break;
			}
		}}catch(Exception e){
			
		}
		
		elements = new ArrayList<String>();
		
		// Only entries with a non-blank name reach the grid, while clicks look up codes at
		// position + 1.
		for(int i=0; i<sAreaCode.length; i++){
			if(sAreaName[i].trim().length() > 0)
				elements.add(sAreaName[i]);
		}
		
		// create the grid item mapping
		grid = (GridView) findViewById(R.id.text_grid);
		grid.setAdapter(new ArrayAdapter(this, R.layout.view_area_style, elements));

		mGestureDetector = new GestureDetector(grid.getContext(),
				new GestureListener());
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView text = (TextView) view;
				String strText = (String) text.getText();

				// Toggles the tapped code in the selection lists; false means it was already in
				// the list or another one was.
				boolean bCheck = getCountCheck(position);

				nAreaPos = position;
				
				if (bCheck == false) {
					sSelectedCode = "";
					sSelectedName = "";

					// With both lists cleared, asking again lets the tapped item start a new
					// selection, and gridViewInit resets every cell to unselected colours.
					bCheck = getCountCheck(position);
					StaticObj.dongAct.gridViewInit();
				}

				if (bCheck == true) {
					sAreaTmpCode = sAreaCode[position + 1];
					
					switch(current_level){
					case 1: case 2: case 3:
						// Drops the flag character, so for example a level 2 entry coded 451
						// stores 45 in aWaitCode[1].
						sAreaTmpCode = sAreaTmpCode.substring(0,2);
						break;
					case 4:
						sAreaTmpCode = sAreaTmpCode.substring(0,3);
						break;
					case 5:
						sAreaTmpCode = sAreaTmpCode.substring(0,5);
						break;
					}
					
					aWaitName[current_level - 1] = sAreaName[position];
					aWaitCode[current_level - 1] = sAreaTmpCode;
					
					text.setBackgroundColor(Color.WHITE);
					text.setTextColor(Color.BLACK);
					text.setText(strText);
				} else {
					text.setBackgroundColor(Color.BLACK);
					text.setTextColor(Color.WHITE);
					text.setText(strText);
				}
			}
		});
		
		grid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector is true only for a double tap's second tap, which it has already
				// handled; every other event goes on to the grid, so single taps still select.
				return mGestureDetector.onTouchEvent(event);
			}
		});		
	}
	
	public void gridViewInit() {
		// getChildAt only reaches child views that exist, so later positions fail and are skipped
		// by the empty catch.
		for (int i = 0; i < grid.getCount(); i++) {

			try {
				TextView text = (TextView) grid.getChildAt(i);
				text.setBackgroundColor(Color.BLACK);
				text.setTextColor(Color.WHITE);
			} catch (Exception e) {

			}
		}
	}
	
	/** 
	 * 지역 항목 선택된 것 다음뎁스로 넘어간다. 
	 */
	private void pageNext(){
		
		StaticObj.Logd("nAreaPos", nAreaPos);
		if(nAreaPos < 0) return;
		
		sAreaTmpCode = sAreaCode[nAreaPos + 1];
		char sChk = '0';
		
		switch(current_level){
		case 1: case 2: case 3:
			// The character after the code is the flag: '0' means there is no lower level below
			// this item.
			sChk = sAreaTmpCode.charAt(2);
			sAreaTmpCode = sAreaTmpCode.substring(0,2);
			break;
		case 4:
			sChk = sAreaTmpCode.charAt(3);
			sAreaTmpCode = sAreaTmpCode.substring(0,3);
			break;
		case 5:
			sChk = sAreaTmpCode.charAt(5);
			sAreaTmpCode = sAreaTmpCode.substring(0,5);
			break;
		}
		
		aWaitName[current_level - 1] = (sAreaName[nAreaPos] == null ? "" : sAreaName[nAreaPos]);
		aWaitCode[current_level - 1] = sAreaTmpCode;

		Message msg = new Message();
		msg.what = 4;
		
		// Message 4 is always posted, so pageNext2 still runs; at level 5 it caps the level and
		// sends nothing, leaving only the recorded selection.
		if(sChk == '0'){ 
			//현재 뎁스 최하단 레벨까지 왔을 경우
			if(current_level >= LEVEL_5 ){
				
				sAreaTmpCode = sAreaCode[nAreaPos + 1];
				sAreaTmpCode = sAreaTmpCode.substring(0,5);				
				
				sSelectedCode = sAreaTmpCode.substring(0,5)+"|";
				sSelectedName = sAreaName[nAreaPos]+"|";
			}else if(current_level == LEVEL_2){
				//시군구에 동이 없을경우
				current_level ++;
				// Level 3 is skipped by marking its slot unset, so pageNext2 goes on to level 4;
				// prevLevelCheck later steps back past this empty slot.
				aWaitName[current_level - 1] = "";
				aWaitCode[current_level - 1] = "00";
			}
		}
		
		handler.sendMessage(msg);
	}
	
	/** 
	 * 지역 항목 선택된 것 이전뎁스로 넘어간다. 
	 */
	private void pagePrev(){
		
		current_level --;
		
		// Going below level 1 just clamps, without a new request.
		if(current_level < LEVEL_1){
			current_level = LEVEL_1;
		}else{
			StaticObj.Logd("level", "============level=>" + current_level);

			// Skips back over levels whose slots are unset. Example: after level 3 was skipped,
			// going back from 4 gives 3, aWaitCode[2] is "00", and the result is 2.
			current_level = prevLevelCheck(current_level);
			
			StaticObj.Logd("level", "============level=>" + current_level);
			
			sendData();
			
			sSelectedCode = "";
			sSelectedName = "";
		}		
	}
	
	private int prevLevelCheck(int nCurLevel){
		int nPreLevel = nCurLevel;
		
		// Every slot below the level is compared against the one unset pattern for that level, and
		// each match lowers the result by one.
		for(int i = nCurLevel - 1; i >= 0; i--){
			if(nCurLevel == LEVEL_5){
				if(aWaitCode[i].equals("00000"))
					nPreLevel--;
			}else if(nCurLevel == LEVEL_4){
				if(aWaitCode[i].equals("000"))
					nPreLevel--;
			}else{
				if(aWaitCode[i].equals("00"))
					nPreLevel--;
			}
		}
		
		return nPreLevel;
	}
		
	/** 
	 * 지역 항목 선택된 것 다음뎁스로 넘어간다. 
	 */
	private void pageNext2(){
		
		// Called from the handler for message 4, after pageNext has stored the chosen code for the
		// old level.
		current_level++;
		
		if(current_level > LEVEL_5){
			current_level = LEVEL_5;
		}else{
			sendData();
			sSelectedCode = "";
			sSelectedName= "";
		}
	}
	
	private void getCurrentLevel(){
		current_level = LEVEL_1;
		
		// Scans from the deepest slot upward, so the level becomes one more than the index of the
		// last non-zero code, or 1 if all are zero.
		for(int i = aWaitCode.length-1; i >= 0; i--){
				if(Integer.parseInt(aWaitCode[i]) > 0){
					current_level = i + 1;
					break;
				}else
					current_level = LEVEL_1;
		}
	}
		
	private void sendData(){
		sAreaTmpCode = "";
		String sAreaTmpName = "";
		
		// Joins the codes and names of the levels above the current one; the names form the
		// breadcrumb in dong_search.
		for(int i = 1; i < current_level; i ++){
			sAreaTmpCode += aWaitCode[i - 1];
			
			if(aWaitName[i - 1] != ""){
				sAreaTmpName += aWaitName[i - 1] + " ";
			}
		}
				
		TextView txtV = (TextView)findViewById(R.id.dong_search);
		txtV.setText(sAreaTmpName);
		
		// Zero padding makes the code nine digits at every level. Example: at level 3 with codes
		// 11 and 22 the request body is |3112200000|, with the level digit first.
		if(current_level == LEVEL_1){
			sAreaTmpCode ="000000000"; // 현재 뎁스 최상위 뎁스는 1자리 이하뎁스 000000000번호로 조회한다.
		}else if(current_level == LEVEL_2){
			sAreaTmpCode +="0000000";
		}else if(current_level == LEVEL_3){
			sAreaTmpCode +="00000";
		}else if(current_level == LEVEL_4){
			sAreaTmpCode +="000";
		}else if(current_level == LEVEL_5){
			sAreaTmpCode +="";
		}

		// Set before the request and cleared by the handler, or here when no reply comes, so start
		// and end are ignored while a list is loading.
		bLoding = true;
		nAreaPos = -1;
		
		try {
			String sndStr = StaticObj.MakeSendMessage("AB", "|" + current_level + sAreaTmpCode + "|");
			StaticObj.Logd("sndStr", sndStr);
			
			// 4. 메시지 전송을 요청합니다.
			if ( StaticObj.netManager.SendData(sndStr))
			{
				// 5. 응답받을 스트림을 읽습니다.
				if ( ( StaticObj.readBytes = StaticObj.netManager.ReadStream() ) != null )
				{
					// 6. 답신 전문을 처리합니다.
					StaticObj.netResult();
					// Returning here leaves bLoding set; the handler clears it when it handles the
					// reply.
					return;
				}
			}
		} catch (Exception e) {
		}			
		bLoding = false;
	}
	
	// 선택된 값이 재선택되었을 경우 Color를 변경하기 위함(true = change / false = remove )
	public boolean getCountCheck(int nPos) {
		// The selection is a '|'-terminated list of codes and a parallel list of names; both are
		// rebuilt here without the tapped code.
		boolean bReturn = true;
		String[] sTmp = Util.split(sSelectedCode, "|");
		String[] sTmpName = Util.split(sSelectedName, "|");
		
		sSelectedCode = "";
		sSelectedName = "";
		
		// With nSelectCnt at 0, any existing selection takes this branch: the tapped code is
		// removed and false is returned.
		if (sTmp.length > nSelectCnt) {
			for (int j = 0; j < sTmp.length; j++) {
				if (!sTmp[j].equals(sAreaCode[nPos + 1]) && sTmp[j] != "") {
					sSelectedCode += sTmp[j] + "|";
					sSelectedName += sTmpName[j] + "|";
				}
			}
			return false;
		} else if(sAreaCode != null){
			if (sTmp.length > 0) {
				for (int j = 0; j < sTmp.length; j++) {
					if (sTmp[j].equals(sAreaCode[nPos + 1])) {
						bReturn = false;
					} else if (sTmp[j] != "") {
						sSelectedCode += sTmp[j] + "|";
						sSelectedName += sTmpName[j] + "|";
					}
				}
				if (bReturn) {
					sSelectedCode += sAreaCode[nPos + 1] + "|";
					sSelectedName += sAreaName[nPos] + "|";
				}
				return bReturn;
			} else {
				// An empty selection becomes just the tapped code and its name.
				sSelectedCode = sAreaCode[nPos + 1] + "|";
				sSelectedName += sAreaName[nPos] + "|";
				return bReturn;
			}
		} else {
			return bReturn;
		}
	}
	
	private void saveArea(boolean bStart){
		String[] sTmp = Util.split(sSelectedCode, "|");
		
		// Below level 3 the start and end buttons do not save; they descend like the next button.
		if(current_level >= LEVEL_3){
			
			if(sTmp.length > 0){
		
				for(int i = 0; i < sTmp.length-1; i++){
					String sTmpAreaCode = "";
					
					// Prefix is the stored codes of the levels above; areaParsing then adds the
					// selected code without its flag.
					for(int k = 0; k < (current_level - 1); k ++){
						sTmpAreaCode += aWaitCode[k];
					}
					
					sTmpAreaCode += areaParsing(sTmp[i]);
					
					// level 선택값 정규화
					sTmpAreaCode = Util.fillZero(sTmpAreaCode, Util.FILL_RIGHT, 9);
					
					String sTmpAreaName ="";				
					if(bStart){
						arrStartName = aWaitName.clone();
						// A new start area clears the stored start coordinates, so the area code
						// is what the order uses.
						StaticObj.sStartCode = sTmpAreaCode.substring(0,9);
						StaticObj.nStartTmX = 0;
						StaticObj.nStartTmY = 0;
						sTmpAreaName = "출발지로 설정 되었습니다.";
					}else{
						arrEndName = aWaitName.clone();
						StaticObj.sEndCode = sTmpAreaCode.substring(0,9);
						StaticObj.nEndTmX = 0;
						StaticObj.nEndTmY = 0;
						sTmpAreaName = "도착지로 설정 되었습니다.";
					}			
					
					sSelectedCode = "";
					sSelectedName = "";	
					
					if(!bStart){
						
						for(int k = 0; k < arrEndName.length; k ++){
							StaticObj.Logd("arrEndName", arrEndName[k]);
						}
						
						// The shown name is the chosen level's slot (slot 3 at level 5), with slot 4
						// added at level 5.
						StaticObj.sEndName  = arrEndName[Math.min(current_level, LEVEL_4) - 1]; //동
						
						if(current_level == LEVEL_5)
							StaticObj.sEndName += " " +arrEndName[4];
						
						// Setting the end area closes the map and recent screens, refreshes the
						// fare through orderAct, and then closes this screen.
						if(StaticObj.mapViewAct != null)
							StaticObj.mapViewAct.finish();
						
						if (StaticObj.resentAct != null)
							StaticObj.resentAct.finish();
						
						StaticObj.orderAct.getOrderCash();
						
						finish();
					}else{
						StaticObj.sStartName  = arrStartName[Math.min(current_level, LEVEL_4) - 1];
						
						if(current_level == LEVEL_5)
							StaticObj.sStartName += " " +arrStartName[4];
						
						Toast.makeText(getApplicationContext(), sTmpAreaName, 1000).show();

						StaticObj.orderAct.getOrderCash();
						// After the start area is set the picker stays open and reloads the
						// current level so the end area can be chosen.
						sendData();
					}
				}
			}else{
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "적용 가능한 지역을 선택하십시오!";
				handler.sendMessage(msg);
			}
		}else{
			pageNext();
		}		
	}
	
	// 5자리 코드에서 쓸데없는 "0" 값을 제거하기 위해 사용
	public String areaParsing(String sArea){
		String s = null;
		
		// Cuts a code to the width used at the current level, for example 2 characters at level 2
		// and 5 at level 5.
		switch(current_level){
		case 1: case 2: case 3:
			s = sArea.substring(0,2);
			break;
		case 4:
			s = sArea.substring(0,3);
			break;
		case 5:
			s = sArea.substring(0,5);
			break;
		default:
			s = sArea;
		}
		
		return s;
	}	
	
	
	@Override
	public void onClick(View v) {
		if(v instanceof Button){
			StaticObj.Logd("v.getId()", v.getId());
			
			switch(v.getId()){
			case R.id.dong_close:
				finish();
				break;
			case R.id.dong_prev:
				pagePrev();
				break;
			case R.id.dong_next:
				pageNext();
				break;
			case R.id.dong_start:
				// Clears any map point for that end, even when the save is skipped during loading.
				StaticObj.startGeoPoint = null;
				if(!bLoding)
					saveArea(true);
				break;
			case R.id.dong_end:
				StaticObj.endGeoPoint = null;
				if(!bLoding)
				saveArea(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_option, menu);

		menu.findItem(R.id.option_help).setIntent(
				new Intent(this, HelpActivity.class));

		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		StaticObj.Logd("item.getIntent()", item.getIntent().toString());
		startActivity(item.getIntent());
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		super.onOptionsItemSelected(item);

		return true;
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		int nPosition = 0;

		/* onSingleTapConfirmed() : 한번 터치이벤트 발생 */
		/* onDoubleTapEvent() : 두번 터치 이벤트 발생 */
		/*
		 * onDown() : 터치시작하면 발생 onFling() : 드래그하다가 손가락을 떼면 발생 onScroll() : 드래그하면
		 * 발생 onShowPress() : 터치를 시작하고, 아직 이벤트가 끝나지 않았을때 발생
		 * onSingleTapUp() : 한번 터치하고 손가락을 떼는 이벤트가 발생 onDoubleTap() : 두번 터치할때
		 * 발생 onLongPress() : 길게 누르고 있으면 발생
		 */

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			super.onSingleTapConfirmed(e);

			StaticObj.Logd("onSingleTapConfirmed", e.getAction());

			// The confirmed single tap arrives as its down event, so it descends only at levels 1
			// and 2; from level 3 a tap just selects.
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(StaticObj.dongAct.current_level < LEVEL_3){
					pageNext();	
				}
				break;
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);

			StaticObj.Logd("onLongPress", e.getAction());
			// A long press descends like a confirmed single tap, but only below level 3.
			if(StaticObj.dongAct.current_level < LEVEL_3){
				pageNext();
			}
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			switch (e.getAction()) {
			// The lift of a double tap descends at any level, using the item the first tap
			// selected.
			case MotionEvent.ACTION_UP:
				StaticObj.Logd("onDoubleTapEvent", e.getAction());
				pageNext();
				break;
			}
			return true;
		}
	}
}
