/*
 * Builds every server request URL from the host, port and service path kept in private shared
 * preferences. Each builder reads the settings anew, so a change saved through saveServerConfig
 * applies to the next URL built. Builders go through url, which joins baseUrl, a method name and
 * query pairs, or through sessionUrl, which also appends the logged-in user's connkey and auth.
 * Builders without arguments give URLs with no query string.
 */
package com.renterix.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renterix.data.ServerConfig;
import com.renterix.data.UserInfo;

/**
 * Server address (set on the network settings screen) and the URL of each service call:
 * baseUrl + "/" + the method's name less "Url", with its arguments as query parameters.
 */
public final class ServiceUrls {

	/**
	 * All settings live in one preferences file, private to the app.
	 */
	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);
	}

	/** The saved host, service path and port; null when no host is saved. */
	public static ServerConfig loadServerConfig(Context ctx) {
		// Only an empty host counts as unset; service and port default to empty strings when
		// absent.
		SharedPreferences sp = prefs(ctx);
		String host = sp.getString("host", "");
		if (host.equals("")) {
			return null;
		}
		ServerConfig config = new ServerConfig();
		config.host = host;
		config.service = sp.getString("service", "");
		config.port = sp.getString("port", "");
		return config;
	}

	/**
	 * Trims each value before storing it, so a null argument throws. commit writes synchronously
	 * and its result is returned, with false meaning the values were not saved. A host that trims
	 * to empty makes loadServerConfig report no config.
	 */
	public static boolean saveServerConfig(Context ctx, String host, String service, String port) {
		return prefs(ctx).edit().putString("host", host.trim())
				.putString("service", service.trim()).putString("port", port.trim()).commit();
	}

	/**
	 * True when a non-empty host is saved; port and service may still be empty.
	 */
	public static boolean hasServerConfig(Context ctx) {
		return loadServerConfig(ctx) != null;
	}

	/** http://host[:port][/service], without a trailing "/". */
	public static String baseUrl(Context ctx) {
		ServerConfig config = loadServerConfig(ctx);
		// Without a config the base has no host, so every URL built then has no host either.
		if (config == null) {
			return "http://";
		}
		StringBuilder sb = new StringBuilder("http://").append(config.host);
		if (!config.port.equals("")) {
			sb.append(':').append(config.port);
		}
		String service = config.service;
		while (service.startsWith("/")) {
			service = service.substring(1);
		}
		while (service.endsWith("/")) {
			service = service.substring(0, service.length() - 1);
		}
		if (!service.equals("")) {
			sb.append('/').append(service);
		}
		return sb.toString();
	}

	/** baseUrl/name?k1=v1&k2=v2, from name-value pairs. */
	static String url(Context ctx, String name, String... query) {
		// Pairs are read two at a time, so an odd last element is ignored, and a null value
		// becomes an empty parameter. appendQueryParameter encodes each key and value, so url(ctx,
		// "areas", "connkey", null) ends in /areas?connkey=.
		Uri.Builder b = Uri.parse(baseUrl(ctx) + "/" + name).buildUpon();
		for (int i = 0; i + 1 < query.length; i += 2) {
			b.appendQueryParameter(query[i], query[i + 1] == null ? "" : query[i + 1]);
		}
		return b.build().toString();
	}

	/** As url, with the session's connkey and auth added: for GETs that carry no body. */
	static String sessionUrl(Context ctx, String name, String... query) {
		// connkey and auth go after the caller's pairs and are empty when no user is logged in.
		// For example, cancelChargeOrderUrl(ctx, "7") gives
		// baseUrl/cancelChargeOrder?orderno=7&connkey=…&auth=….
		UserInfo user = LoginSession.getCustomer(ctx);
		String[] all = new String[query.length + 4];
		System.arraycopy(query, 0, all, 0, query.length);
		all[query.length] = "connkey";
		all[query.length + 1] = user == null ? "" : user.connkey;
		all[query.length + 2] = "auth";
		all[query.length + 3] = user == null ? "" : user.auth;
		return url(ctx, name, all);
	}

	public static String loginUrl(Context ctx) {
		return url(ctx, "login");
	}

	public static String guestLoginUrl(Context ctx) {
		return url(ctx, "guestLogin");
	}

	public static String sendVCodeUrl(Context ctx) {
		return url(ctx, "sendVCode");
	}

	public static String verifyVCodeUrl(Context ctx) {
		return url(ctx, "verifyVCode");
	}

	public static String registerUserUrl(Context ctx) {
		return url(ctx, "registerUser");
	}

	public static String getDbsUrl(Context ctx) {
		return url(ctx, "getDbs");
	}

	/**
	 * The connkey is passed in by the caller here rather than read from the session.
	 */
	public static String areasUrl(Context ctx, String connkey) {
		return url(ctx, "areas", "connkey", connkey);
	}

	/**
	 * A versionCode of 12 gives baseUrl/productVersion?version=12.
	 */
	public static String productVersionUrl(Context ctx, int versionCode) {
		return url(ctx, "productVersion", "version", String.valueOf(versionCode));
	}

	public static String easyLoginUrl(Context ctx) {
		return url(ctx, "easyLogin");
	}

	public static String groupListUrl(Context ctx) {
		return url(ctx, "groupList");
	}

	public static String groupClassUrl(Context ctx) {
		return url(ctx, "groupClass");
	}

	public static String waterListUrl(Context ctx) {
		return url(ctx, "waterList");
	}

	public static String merchandiseDetailUrl(Context ctx) {
		return url(ctx, "merchandiseDetail");
	}

	public static String createOrderUrl(Context ctx) {
		return url(ctx, "createOrder");
	}

	public static String payFinishUrl(Context ctx) {
		return url(ctx, "payFinish");
	}

	public static String receiverAddressUrl(Context ctx) {
		return url(ctx, "receiverAddress");
	}

	public static String updateReceiverAddressUrl(Context ctx) {
		return url(ctx, "updateReceiverAddress");
	}

	public static String adsUrl(Context ctx) {
		return url(ctx, "ads");
	}

	public static String adImgUrl(Context ctx, String img) {
		// img is sent as an encoded query value, not added to the path.
		return url(ctx, "adImg", "img", img);
	}

	/** Image of a goods item, fetched by BaseImageLoader with its params (small "1" = thumbnail). */
	public static String mercImgUrl(Context ctx) {
		return url(ctx, "mercImg");
	}

	/** GET of a goods image; size "s" small, "l" large. */
	public static String mercImgSizedUrl(Context ctx, String idmerc, String img, String connkey, String size) {
		// Parameters appear in argument order: idmerc, img, connkey, size; connkey here is the
		// caller's, not the session's.
		return url(ctx, "mercImgSized", "idmerc", idmerc, "img", img, "connkey", connkey, "size", size);
	}

	public static String decisionTitleUrl(Context ctx) {
		// It has no arguments of its own, so the query holds only the session's connkey and auth.
		return sessionUrl(ctx, "decisionTitle");
	}

	public static String getSurveyTitleUrl(Context ctx) {
		return sessionUrl(ctx, "getSurveyTitle");
	}

	public static String surveyQuestionUrl(Context ctx, String issueId, String customerId) {
		// issueid and idcustomer come before the session pair.
		return sessionUrl(ctx, "surveyQuestion", "issueid", issueId, "idcustomer", customerId);
	}

	/**
	 * Built with plain url, so no session values are added.
	 */
	public static String updateSurveyUrl(Context ctx) {
		return url(ctx, "updateSurvey");
	}

	public static String institutionsUrl(Context ctx) {
		return url(ctx, "institutions");
	}

	public static String institutionImgUrl(Context ctx, String filename, String type) {
		// filename and type are passed on as given; nothing here checks type.
		return url(ctx, "institutionImg", "filename", filename, "type", type);
	}

	public static String institutionServiceUrl(Context ctx) {
		return url(ctx, "institutionService");
	}

	public static String institutionSingleUrl(Context ctx) {
		return url(ctx, "institutionSingle");
	}

	public static String institutionServiceImgUrl(Context ctx, String idservice, String filename, String type) {
		return url(ctx, "institutionServiceImg", "idservice", idservice, "filename", filename, "type", type);
	}

	public static String policeUrl(Context ctx) {
		return url(ctx, "police");
	}

	public static String policeImgUrl(Context ctx, String filename, String type) {
		return url(ctx, "policeImg", "filename", filename, "type", type);
	}

	public static String policeAffairsUrl(Context ctx) {
		return url(ctx, "policeAffairs");
	}

	public static String policeAffairsSingleUrl(Context ctx) {
		return url(ctx, "policeAffairsSingle");
	}

	public static String policeAffairsImgUrl(Context ctx, String idaffairs, String filename, String type) {
		return url(ctx, "policeAffairsImg", "idaffairs", idaffairs, "filename", filename, "type", type);
	}

	public static String bulletinUrl(Context ctx) {
		return url(ctx, "bulletin");
	}

	public static String bulletinReadUrl(Context ctx) {
		return url(ctx, "bulletinRead");
	}

	public static String historyEventUrl(Context ctx) {
		return url(ctx, "historyEvent");
	}

	public static String taskImgUrl(Context ctx, String orderno, String idevent, String img, String size) {
		// The only image URL built with sessionUrl: it carries orderno, idevent, img and size,
		// plus connkey and auth.
		return sessionUrl(ctx, "taskImg", "orderno", orderno, "idevent", idevent, "img", img, "size", size);
	}

	public static String addEventUrl(Context ctx) {
		return url(ctx, "addEvent");
	}

	public static String servTypeUrl(Context ctx, String type, String servclass) {
		// type and servclass come before the session pair; a null one becomes an empty parameter.
		return sessionUrl(ctx, "servType", "type", type, "servclass", servclass);
	}

	public static String registerAppendUrl(Context ctx) {
		return url(ctx, "registerAppend");
	}

	public static String registersForUserUrl(Context ctx) {
		return url(ctx, "registersForUser");
	}

	public static String updatePwdUrl(Context ctx) {
		return url(ctx, "updatePwd");
	}

	public static String updateHeadImgUrl(Context ctx) {
		return url(ctx, "updateHeadImg");
	}

	public static String headImgUrl(Context ctx, String idcustomer, String imgName) {
		return url(ctx, "headImg", "idcustomer", idcustomer, "imgName", imgName);
	}

	public static String updateSuggestUrl(Context ctx) {
		return url(ctx, "updateSuggest");
	}

	public static String suggestListUrl(Context ctx) {
		return url(ctx, "suggestList");
	}

	public static String updateUserInfoUrl(Context ctx) {
		return url(ctx, "updateUserInfo");
	}

	public static String marketListUrl(Context ctx) {
		return url(ctx, "marketList");
	}

	public static String marketClassUrl(Context ctx) {
		return url(ctx, "marketClass");
	}

	public static String updateMarketCommentUrl(Context ctx) {
		return url(ctx, "updateMarketComment");
	}

	public static String updateMarketUrl(Context ctx) {
		return url(ctx, "updateMarket");
	}

	public static String marketSingleUrl(Context ctx) {
		return url(ctx, "marketSingle");
	}

	/** GET of a listing's image; size "s" small, "l" large, "" as uploaded. */
	public static String marketImgSizedUrl(Context ctx, String idsundries, String img, String size) {
		return url(ctx, "marketImgSized", "idsundries", idsundries, "img", img, "size", size);
	}

	/** Image of a listing, fetched by BaseImageLoader with its params (small "1" = thumbnail). */
	public static String marketImgUrlByPath(Context ctx) {
		return url(ctx, "marketImg");
	}

	public static String myMarketListUrl(Context ctx) {
		return url(ctx, "myMarketList");
	}

	public static String deleteMarketUrl(Context ctx) {
		return url(ctx, "deleteMarket");
	}

	public static String businessListUrl(Context ctx) {
		return url(ctx, "businessList");
	}

	public static String businessClassUrl(Context ctx) {
		return url(ctx, "businessClass");
	}

	/** Image of a business, fetched by BaseImageLoader with its params (small "1" = thumbnail). */
	public static String businessImgUrl(Context ctx) {
		return url(ctx, "businessImg");
	}

	public static String trafficConfigUrl(Context ctx) {
		return url(ctx, "trafficConfig");
	}

	public static String equipmentByNoUrl(Context ctx) {
		return url(ctx, "equipmentByNo");
	}

	public static String applicationListUrl(Context ctx, String idhouse, String idusers) {
		// The house-scoped GETs from here on take idhouse and idusers and get connkey and auth
		// from the session.
		return sessionUrl(ctx, "applicationList", "idhouse", idhouse, "idusers", idusers);
	}

	public static String fitQualifyUrl(Context ctx) {
		return sessionUrl(ctx, "fitQualify");
	}

	public static String fitmentUpdateUrl(Context ctx) {
		return url(ctx, "fitmentUpdate");
	}

	public static String eventImgsUrl(Context ctx) {
		return url(ctx, "eventImgs");
	}

	public static String chargeOverviewUrl(Context ctx, String idhouse, String idusers) {
		return sessionUrl(ctx, "chargeOverview", "idhouse", idhouse, "idusers", idusers);
	}

	public static String chargeItemsUrl(Context ctx, String idhouse, String idusers) {
		return sessionUrl(ctx, "chargeItems", "idhouse", idhouse, "idusers", idusers);
	}

	public static String createChargeOrderUrl(Context ctx) {
		return url(ctx, "createChargeOrder");
	}

	public static String chargeOrdersUrl(Context ctx, String idhouse, String idusers) {
		return sessionUrl(ctx, "chargeOrders", "idhouse", idhouse, "idusers", idusers);
	}

	public static String orderDetailUrl(Context ctx, String orderno, String idhouse, String idusers) {
		// orderno comes before idhouse and idusers.
		return sessionUrl(ctx, "orderDetail", "orderno", orderno, "idhouse", idhouse, "idusers", idusers);
	}

	public static String updateChargePayWayUrl(Context ctx) {
		return url(ctx, "updateChargePayWay");
	}

	public static String cancelChargeOrderUrl(Context ctx, String orderno) {
		return sessionUrl(ctx, "cancelChargeOrder", "orderno", orderno);
	}

	public static String chargeOrderUrl(Context ctx) {
		return url(ctx, "chargeOrder");
	}

	public static String chargeHistoryUrl(Context ctx, String idhouse, String idusers, String st, String et) {
		// st and et are sent as given, with no format check.
		return sessionUrl(ctx, "chargeHistory", "idhouse", idhouse, "idusers", idusers, "st", st, "et", et);
	}

	public static String accountUrl(Context ctx, String idhouse, String idusers) {
		return sessionUrl(ctx, "account", "idhouse", idhouse, "idusers", idusers);
	}

	public static String billListUrl(Context ctx) {
		return url(ctx, "billList");
	}

	public static String updateBillUrl(Context ctx) {
		return url(ctx, "updateBill");
	}

	public static String storageAreaUrl(Context ctx) {
		return url(ctx, "storageArea");
	}

	public static String storageListUrl(Context ctx) {
		return url(ctx, "storageList");
	}

	public static String storageCreateOrderUrl(Context ctx) {
		return url(ctx, "storageCreateOrder");
	}

	public static String myOrdersUrl(Context ctx) {
		return url(ctx, "myOrders");
	}

	public static String orderInfoUrl(Context ctx) {
		return url(ctx, "orderInfo");
	}

	public static String orderPayUrl(Context ctx) {
		return url(ctx, "orderPay");
	}

	public static String cancelOrderUrl(Context ctx) {
		return url(ctx, "cancelOrder");
	}

	public static String confirmOrderUrl(Context ctx) {
		return url(ctx, "confirmOrder");
	}

	public static String commentMercUrl(Context ctx) {
		return url(ctx, "commentMerc");
	}

	public static String weatherUrl(Context ctx) {
		return url(ctx, "weather");
	}

	public static String webPageUrl(Context ctx) {
		// A plain URL with no query string, like the order and storage builders above.
		return url(ctx, "webPage");
	}
}
