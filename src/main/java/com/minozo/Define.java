package com.minozo;

/**
 * Holds the tracking collector host name as a single constant.
 */
public class Define {

	//define domain tracking
	public static final String Domain_Tracking = "www.collector.example";

}
