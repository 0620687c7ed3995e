/*
 * Receives SMS Retriever broadcasts and, on a successful retrieval, passes the message text to a
 * statically bound listener, but only when the text contains the app's "sms" string resource; any
 * other message is only logged. The listener is static, so bindListener must run before a matching
 * SMS arrives, and every instance of the receiver reports to the same listener. Any exception,
 * including one from a missing extra or an unbound listener, is caught and logged, so the
 * broadcast is dropped rather than crashing the process.
 */
package com.nz.ngs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.nz.ngs.observers.NgsReceiveSMSListener;

public class RmgSMSBroadCastReceiver extends BroadcastReceiver {
	/**
	 * Kept public and empty so the framework can create the receiver itself; its only state is the
	 * static listener.
	 */
	public RmgSMSBroadCastReceiver(){
		
	}
	private static NgsReceiveSMSListener mListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())){
				Bundle extras = intent.getExtras();
	            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
	            // Only SUCCESS is handled; other status codes, such as a retrieval timeout, fall
	            // through the switch and are ignored.
	            switch (status.getStatusCode()) {
	                case CommonStatusCodes.SUCCESS:
	                    // Get SMS message contents
	                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
	                    NgsUtils.printLog("e","RmgSMSBroadCastReceiver :: Received SMS");
	                    // Without an "sms" string resource, fall back to text no real SMS contains
	                    String filterMessage = NgsUtils.getResId(context, "sms", "string") != 0
	                    		? context.getResources().getString(NgsUtils.getResId(context, "sms", "string"))
	                    		: "null###***null";
	                    // Substring match: a resource text "MyApp" accepts "Your MyApp code is
	                    // 1234" wherever the text appears in the message.
	                    if (message.contains(filterMessage)){
	                        NgsUtils.printLog("e","RmgSMSBroadCastReceiver :: ------------ ********* SMS from NGS ************ ");
	                        mListener.messageReceived(message);
	                    }
	                    else{
	                    	NgsUtils.printLog("e","RmgSMSBroadCastReceiver :: ********* SMS from other Zentrix Portal has been received -------");
	                    }
	                
	                    break;
	                	}
			}
			else{
				NgsUtils.printLog("e","********* RmgSMSBroadCastReceiver :: Inside else :: intent.getAction() - "+intent.getAction());
			}
		}
		catch(Exception ex){
			NgsUtils.printLog("e","RmgSMSBroadCastReceiver :: Exception occurred...");
			ex.printStackTrace();
		}
	}

	/**
	 * Each call replaces the previously bound listener for all receivers.
	 */
	public static void bindListener(NgsReceiveSMSListener smsListener)
	{
		NgsUtils.printLog("e","RmgSMSBroadCastReceiver :: ********* Inside bindListener");
		mListener = smsListener;
	}
}
