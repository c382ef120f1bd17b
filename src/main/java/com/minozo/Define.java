package com.minozo;

/**
 * Holds the tracking collector host name as a single constant.
 */
public class Define {

	//define domin tracking
	public static final String Domin_Tracking = "www.collector.example";

}
