/*
 * Holds the application's custom permission names as string constants under its package prefix.
 */
package com.cytavex.meninvest.gl;

/**
 * Permission names declared by the application.
 */
public final class Manifest {

	public static final class permission {
	
	    public static final String C2D_MESSAGE = "com.cytavex.meninvest.gl.permission.C2D_MESSAGE";

		public static final String MAPS_RECEIVE = "com.cytavex.meninvest.gl.permission.MAPS_RECEIVE";
	}
}
