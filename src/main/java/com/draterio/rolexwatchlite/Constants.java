/*
 * Holds shared string keys and arrays of watch resource ids. MyWallpaper reads the int stored
 * under watchPrefsKey from its shared preferences, falling back to R.array.rolex_milgaus_black,
 * and opens that id as a typed array whose slots give the background flag, dial, second, minute
 * and hour hands and an optional date rim. The omega and widgets arrays list R.array ids, that
 * default among them.
 */
package com.draterio.rolexwatchlite;

/**
 * Every member is static final and is read without an instance; the omega and widgets arrays hold
 * the same four ids in the same order.
 */
public class Constants 
{
	
	/**
	 * watch list for general use
	 */
	public static final String watchList = "watch_list";
	
	/**
	 * array holding watches for omega
	 */
	public static final int[] omega =
	{
		R.array.rolex_milgaus_black,
		R.array.rolex_sub_blue_2, 
		R.array.rolex_yachtmaster, 
		R.array.rolex_daytona
	};	

	/**
	 * array for widgets made.
	 */
	public static final int[] widgets =
		  {
		    R.array.rolex_milgaus_black,
		    R.array.rolex_sub_blue_2, 
		    R.array.rolex_yachtmaster, 
		    R.array.rolex_daytona
		  };
	

	/**
	 * shared preferences key : watch preference key.
	 */
	public static final String watchPrefsKey = "watch_type";
	

	/**
	 * watch name keys
	 */
	public static final String rolex_daytona = "rolex_daytona";
	/**
	 * Each watch name key's value is spelled exactly as its field name, from rolex_daytona above
	 * through lindew_1.
	 */
	public static final String omega_007 = "omega_007";
	public static final String omega_po = "omega_po";
	public static final String iwc_po = "iwc_po";
	public static final String iwc_aquatimer = "iwc_aquatimer";
	public static final String audemars_sail = "audemars_sail";
	public static final String breguet_boy = "breguet_boy";
	public static final String breitling_cm = "breitling_cm";
	public static final String zenith_pilot = "zenith_pilot";
	public static final String breitling_avenger = "breitling_avenger";
	public static final String breitling_b01 = "breitling_b01";
	public static final String audemars_royaloak = "audemars_royaloak";
	public static final String tagheuer_monaco = "tagheuer_monaco";
	public static final String tagheuer_formula1 = "tagheuer_formula1";
	public static final String tagheuer_gcarrera = "tagheuer_gcarrera";
	public static final String ferrari_red = "ferrari_red";
	public static final String rolex_blue_sub_glow = "rolex_blue_sub_glow";
	public static final String rolex_dop = "rolex_dop";
	public static final String hublot_red = "hublot_red";
	public static final String cartier_skeleton = "cartier_skeleton";
	public static final String tissot_516 = "tissot_516";
	public static final String chanel_marine = "chanel_marine";
	public static final String lindew_1 = "lindew_1";	

	
}
