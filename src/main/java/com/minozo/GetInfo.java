package com.minozo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.minozo.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 *
 *
 * Class that provides  device information required
 *
 */
public final class GetInfo {
	private DeviceInfo deviceInfo;
	private Context context;


	/**
	 * Store informations
	 * @return DeviceInfo object
	 */
	public DeviceInfo getInfo() 
	{
		// There is no separator here, so "Android" + "13" gives "Android13".
		deviceInfo.setDeviceOS("Android" + Build.VERSION.RELEASE);
		deviceInfo.setDeviceBrand(Build.MANUFACTURER + " " + Build.MODEL);
		deviceInfo.setTimeStamp(System.currentTimeMillis());
		deviceInfo.setPlatform("GOOGLE");

		//Get UUID
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, androidId;
		// The telephony device ID is preferred, and the Android ID is used only when it is null.
		if(tm.getDeviceId() != null) {
			tmDevice = "" + tm.getDeviceId();
			deviceInfo.setUUID(tmDevice);
		} else {
			//No device ID, use Android ID
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			deviceInfo.setUUID(androidId);
		}

		//Get ApplicationID (Package ID)
		String packagename = context.getApplicationContext().getApplicationInfo().packageName;
		deviceInfo.setAppID(packagename);

		//define from app
		String line = null; 
		BufferedReader br = null;
		try {
			// Only the first line of this asset is read. It becomes the host of the collector URL
			// built in GetUrl.
			br = new BufferedReader(new InputStreamReader(context.getAssets().open("EA_define.txt")));
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try {
			if (br != null)
				line = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This stays null when the asset cannot be opened or read.
		deviceInfo.setDomainClient(line);

		return deviceInfo;
	}

	/**
	 * Constructor
	 * @param context : get context of actual activity for internal call. [require]
	 * @param deviceInfo : Type of DeviceInfo class object. [require]
	 */
	public GetInfo(Context context, DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
		this.context = context;
	}
}
