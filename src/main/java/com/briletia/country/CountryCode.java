/*
 * Reports the device's network country ISO code and the local offset from UTC.
 * getCountryCodeFromSim first calls checkIfSimAvailable, which fills the shared static pm and
 * telMgr fields, and only then reads telMgr, so that check must run first. Neither method throws
 * to its caller: a missing SIM gives the text "null", and a failed time zone lookup gives a null
 * offset string.
 */
package com.briletia.country;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CountryCode {

	static PackageManager pm=null;
	static TelephonyManager telMgr=null;
	
	public static String getCountryCodeFromSim(Activity activity){
		
		 // The default is the four-letter string "null", not a Java null; it is returned when no
		 // SIM is ready or the phone type is neither GSM nor CDMA.
		 String countryCode="null";
		 if(checkIfSimAvailable(activity)){
			 
		 
		if(telMgr.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM || telMgr.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA)  
			 countryCode=telMgr.getNetworkCountryIso();
		else
			 countryCode="null";
		 }
		 return countryCode;
	}

	public static String offsetHrsMins(){
		String timeString = null;
		try{
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		 int offset = tz.getRawOffset();
		  if(tz.inDaylightTime(new Date()))
		  {
		    offset += tz.getDSTSavings();
		  }
		  // The offset is in milliseconds and the minutes are not zero-padded: 19800000 gives
		  // "5:30", 3600000 gives "1:0", and -12600000 gives "-3:-30" because integer division and
		  // % keep the sign.
		  int hours = (offset/1000)/60/60;
		  int min = ((offset/1000)/60)%60;
		  timeString = hours+":"+min;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return timeString;
	}
	
	public static boolean checkIfSimAvailable(Activity activity){
		 
		 // The PackageManager is fetched on the first call and reused afterwards.
		 if(pm==null)
		  pm=activity.getPackageManager();
		  if (pm.hasSystemFeature (PackageManager.FEATURE_TELEPHONY))   
		  {
		   telMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		   // Only SIM_STATE_READY counts as available; every other state returns false.
		   int simState = telMgr.getSimState();
		   switch (simState)
		   {
		   case TelephonyManager.SIM_STATE_READY:
		    return true;
		   default:
		    break;
		   }

		  }
		  return false;
	}
}
