/*
 * Gathers the backend endpoints as string constants, each made by appending a path to BASE. The
 * paths fall into three groups: user and verification calls, car lookups and car creation, and
 * order and payment calls.
 */
package com.draderix.util;

/** The backend's addresses: one base, and one path per call. */
public class HttpURL {
	/** The backend on this machine (stubs/server). */
	public static final String BASE = "http://127.0.0.1:18080/api/";

	/**
	 * Each constant is BASE plus a literal, a compile-time constant, so javac copies its value
	 * into the classes that use it. Changing BASE therefore takes effect only after those classes
	 * are recompiled too.
	 */
	public static final String HTTP_LOGIN = BASE + "user/login";
	public static final String HTTP_THIRDLOGIN = BASE + "user/thirdLogin";
	public static final String HTTP_THIRDBIND = BASE + "user/thirdBind";
	public static final String HTTP_SENDSMS = BASE + "sms/send";
	public static final String HTTP_REGISTERED = BASE + "user/register";
	public static final String HTTP_RESSETPWD = BASE + "user/resetPwd";
	public static final String HTTP_UPDATEPWD = BASE + "user/updatePwd";
	public static final String HTTP_FEEDBACK = BASE + "feedback/add";
	public static final String HTTP_VERSION = BASE + "app/version";
	public static final String Http_AUTHSTATUS = BASE + "user/authStatus";
	public static final String HTTP_CAROWMER = BASE + "auth/carOwner";
	public static final String HTTP_RENTER = BASE + "auth/renter";

	/**
	 * Car endpoints: searching and hot cars, the brand, series and spec lookups used to narrow a
	 * choice, one car's detail, and adding a car.
	 */
	public static final String HTTP_SEARCH = BASE + "car/search";
	public static final String HTTP_HOTCAR = BASE + "car/hot";
	public static final String HTTP_GETVALIDBRANDS = BASE + "car/validBrands";
	public static final String HTTP_GETSERIES = BASE + "car/series";
	public static final String HTTP_GETSPEC = BASE + "car/spec";
	public static final String HTTP_CARINFO = BASE + "car/info";
	public static final String HTTP_CARATE = BASE + "car/create";

	/**
	 * Order endpoints cover an order's whole life: creation, paying and its result, cancelling,
	 * the owner's and renter's updates, both listings, detail, extension and its check, and
	 * comments.
	 */
	public static final String HTTP_ORDERCREATE = BASE + "order/create";
	public static final String HTTP_ORDERGOPAY = BASE + "order/goPay";
	public static final String HTTP_ORDERRESULT = BASE + "order/payResult";
	public static final String HTTP_CANCALORDER = BASE + "order/cancel";
	public static final String HTTP_OWNERUPDATE = BASE + "order/ownerUpdate";
	public static final String HTTP_RENTERUPDATE = BASE + "order/renterUpdate";
	public static final String HTTP_ORDERLIST = BASE + "order/list";
	public static final String HTTP_RENTLIST = BASE + "order/rentList";
	public static final String HTTP_ORDERDETAIL = BASE + "order/detail";
	public static final String HTTP_ORDERRELET = BASE + "order/relet";
	public static final String HTTP_ORDERCHECKRELET = BASE + "order/checkRelet";
	public static final String HTTP_ORDERCOMMENT = BASE + "order/comment";
}
