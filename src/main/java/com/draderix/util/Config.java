/*
 * Keeps app-wide mutable state in public static fields: fixed app ids, the signed-in user's
 * profile, the car search filters and the add-car wizard's inputs. Any screen can read or
 * overwrite any field directly, with no locking. Nothing here saves them, so they last only as
 * long as the process.
 */
package com.draderix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;

/** The app's shared state and ids. */
public class Config {
	public static final String ANDROID_APPID = "draderix-android";
	public static final String QQ_APPID = "1105000000";
	public static final String WX_API = "wx0000000000000000";
	public static final String WX_SECERT = "00000000000000000000000000000000";
	public static final String BEECLOUD_APPID = "beecloud-draderix";
	public static final String BEECLOUD_SECRET = "beecloud-secret";
	/**
	 * Mutable, unlike the final ids above, so it can be assigned at run time.
	 */
	public static String WX_CODE = "";

	// the signed-in user
	public static String LOGINKEY = "";
	public static String NICKNAME = "";
	public static String MOBILE = "";
	public static String HEADIMG = "";
	public static String RENTER = "";
	public static String CAROWNER = "";
	/**
	 * A shared HashMap of bitmaps keyed by string. Each bitmap stays reachable until its entry is
	 * removed or replaced.
	 */
	public static Map<String, Bitmap> HEADIMG_photo_map = new HashMap<String, Bitmap>();

	public static boolean ISONE = true;
	public static boolean ISZUCHE = false;
	public static String City = "";

	// the car list's filters
	public static String SELECT_CityId = "310100";
	public static String SELECT_Lat = "";
	public static String SELECT_Lng = "";
	/**
	 * Starts null rather than as an empty list, so readers must null-check it before iterating.
	 */
	public static ArrayList<String> SELECT_DistrictIdList = null;
	public static String SELECT_BrandId = "";
	public static String SELECT_SeriesId = "";
	public static String SELECT_IsHuC = "";
	public static String SELECT_IsHuY = "";
	public static String SELECT_Transmission = "";
	public static String SELECT_Displacement = "";
	public static String SELECT_Seat = "";
	public static String SELECT_RentStart = "";
	public static String SELECT_RentEnd = "";
	public static String SELECT_Keyword = "";
	public static String SELECT_CarAgeStart = "";
	public static String SELECT_CarAgeEnd = "";
	public static String SELECT_OrderBy = "";
	public static String SELECT_LEASTTIMEBOUND = "";
	/**
	 * Kept as a string, like the recordCount string in CarListInfo.pageinfo.
	 */
	public static String SELECT_RecordCount = "0";

	// the add-car wizard: 1 from the add-car form, 2 from the filter form
	public static int isAdd = 0;
	/**
	 * Hold the spec picked in the series and spec steps, shared by both entry points that isAdd
	 * tells apart.
	 */
	public static String SpecID = "";
	public static String SpecName = "";
	public static String ADD_PlateNo = "";
	public static String ADD_RegisterYear = "";
	public static String ADD_Rent = "";
	public static String ADD_Deposit = "";
	public static String ADD_Odometer = "";
	public static String ADD_ExpectLease = "";
	public static String ADD_StartDate = "";
	public static String ADD_Owner = "";
	public static String ADD_TelePhone = "";
	public static String Add_AddRess = "";
	public static String ADD_City = "";
	public static String ADD_District = "";
	public static String ADD_LNG = "";
	public static String ADD_LAT = "";
	public static String ADD_LEASTTIME = "";
	/**
	 * Six document-image slots in numbered pairs, one pair per document, each holding a string
	 * until it is overwritten.
	 */
	public static String ADD_DrivingLicenseImg1 = "";
	public static String ADD_DrivingLicenseImg2 = "";
	public static String ADD_CompulsoryInsuranceImg1 = "";
	public static String ADD_CompulsoryInsuranceImg2 = "";
	public static String ADD_CommercialInsuranceImg1 = "";
	public static String ADD_CommercialInsuranceImg2 = "";
	public static String ADD_Seat = "";
	public static String ADD_Transmission = "";
	public static String ADD_Displacement = "";
	public static String ADD_CarConfig = "";
	/**
	 * Four car-photo slots numbered 1 to 4, each set on its own.
	 */
	public static String ADD_CarInitImg1 = "";
	public static String ADD_CarInitImg2 = "";
	public static String ADD_CarInitImg3 = "";
	public static String ADD_CarInitImg4 = "";
	public static String ADD_CarDesc = "";
}
