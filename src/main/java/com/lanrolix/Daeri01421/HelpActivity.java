/*
 * Shows a help screen whose body is HTML text built in code and rendered into a TextView. An
 * inline image in that text is resolved by the inner ImageGetter. onCreate publishes this instance
 * through StaticObj.helpAct, and onDestroy clears that shared reference. Pressing the previous
 * button closes the screen.
 */
package com.lanrolix.Daeri01421;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpActivity extends Activity implements View.OnClickListener {
	Util util = new Util();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		// Shared handle to the open help screen; onDestroy resets it to null only while it still
		// points at this instance, so a newer help screen's reference is not cleared.
		StaticObj.helpAct = this;

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout);

		util.setOnClickListener(this, layout);
		util.btnOnTouch(this, R.id.help_prev_btn);

		setTextSetting();
	}

	private void setTextSetting() {
		TextView txtV = (TextView) this.findViewById(R.id.helpText);
		StringBuilder sHelp = new StringBuilder();
		sHelp.append("<u><b>▶ 지도 화면의 콜요청 방법</b></u><P>");
		sHelp.append("1. [콜등록] : 설정된 출발지/도착지로 대리운전 콜을 등록합니다.<BR>");
		sHelp.append("2.[전화걸기] : 바로 대리운전 회사로 전화를 연결합니다.<BR><P>");
		sHelp.append("<u><b>▶ 지도 이용방법</b></u><P>");			
		sHelp.append("1. 지도 실행시, 현재 위치를 출발지로 설정합니다.<BR>");
		sHelp.append("2. <img src=\"map_current\"/> : 현재의 위치로 지도를 이동시켜 확인합니다.<BR>");		
		sHelp.append("3. 설정하고자 하는 지역을 한번 터치하여 출발지/도착지로 설정할 수 있습니다.<BR>");	
		sHelp.append("4. 출발지/도착지가 입력된 상태에서 [콜등록]을 하게되면 대리운전 접수가 정상적으로 이루어집니다.<BR><P>");	
		
		sHelp.append("<u><b>▶ 출발지/도착지 설정방법</b></u><P>");
		sHelp.append("1. 지도화면을 터치하여 출발지/도착지를 설정합니다.<BR>");
		sHelp.append("2. 지도화면 상단의 [검색]을 이용하여 이동하고자 하는 지역을 검색합니다.<BR>");
		sHelp.append("   예시)강남역<BR>");
		sHelp.append("3. 지도화면 상단의 [동검색]을 이용하여, 지역을 설정합니다.<BR><P>");
		
		sHelp.append("<u><b>▶ 정책</b></u><P>");
		
		sHelp.append("1. 출발지 설정시 고객의 정확한 위치를 탐색하기 위해 고객의 위치를 수집함을 알려드립니다.<BR>");
		sHelp.append("2. 배포자의 정책에 따라 고객의 동의 없이 업체가 변경될 수 있음을 알려드립니다.<BR>");
		sHelp.append("3. 고객의 동의 없이 업체가 변경된 경우 변경된 업체로 고객의 마일리지가 이관될 수 있음을 알려드립니다.<BR><P>");
					
		sHelp.append("(주)샘플컴퍼니 (☏ 1500-0000)");		
		
		// Html.fromHtml calls getDrawable once for each img tag, passing its src value; the text
		// above has a single tag, with src map_current.
		txtV.setText(Html.fromHtml(sHelp.toString(), new ImageGetter(), null));

		TextView version = (TextView) this.findViewById(R.id.version);
		// The version label shows whatever string StaticObj.sVersion holds.
		version.setText(StaticObj.sVersion);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nothing else holds this screen once it is closed.
		if (StaticObj.helpAct == this)
			StaticObj.helpAct = null;
	}

	@Override
	public void onClick(View v) {
		// Only a Button with the help_prev_btn id reacts, by finishing the activity; every other
		// click is ignored.
		if (v instanceof Button) {
			switch (v.getId()) {
			case R.id.help_prev_btn:
				finish();
				break;
			}
		}
	}

	public class ImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			int id = 0;
			// map_current is the only source name mapped to a drawable; it matches the one img tag
			// in the help text.
			if (source.equals("map_current")) {
				id = R.drawable.map_current;
			} 
			Drawable d = getResources().getDrawable(id);
			// The HTML image span draws the drawable inside its bounds, so the bounds are set to
			// its intrinsic size; without this the image takes no space.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	}

}
