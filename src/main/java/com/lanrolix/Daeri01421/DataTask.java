package com.lanrolix.Daeri01421;

import java.util.TimerTask;

/**
 * Polls the server every 10 seconds while StaticObj.bDataCheck is set, and stops itself once
 * nLessTime reaches 180.
 */
public class DataTask extends TimerTask {

	
	@Override
	public void run() {
		while(StaticObj.bDataCheck){
			try {
				
				String sndStr = StaticObj.MakeSendMessage("AO", "|" + StaticObj.dpnum+"|"+StaticObj.sCompanyCode+"|");
				StaticObj.Logd("sndStr", sndStr);
				
				// 4. 메시지 전송을 요청합니다.
				if ( StaticObj.netManager.SendData(sndStr))
				{
					// 5. 응답받을 스트림을 읽습니다.
					if ( ( StaticObj.readBytes = StaticObj.netManager.ReadStream() ) != null )
					{
						// 6. 답신 전문을 처리합니다.
						StaticObj.netResult();
					}
				}
				
				Thread.sleep(10000); // 10초
				StaticObj.nLessTime++;
				
				// 180 polls of 10 seconds are 30 minutes.
				if(StaticObj.nLessTime>=180){
					StaticObj.bDataCheck=false;
				}
			} catch (Exception e) {
			}
		}
	}

}
