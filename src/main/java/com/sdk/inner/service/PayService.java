/*
 * Builds signed requests to a payment server and turns the JSON replies into HttpResultData
 * objects. Each request method reads the app id, app key, channel and androidId from the BaseInfo
 * held by ControlCenter. It fills a JSON object with request fields, signs it together with a
 * service name through CommonFunctionUtils.getSignString, and posts service, appid, androidId,
 * data and sign as a form to one fixed URL. The reply's "state" and "data" objects are copied into
 * the result, and any exception is printed while the result is still returned. getOrderInfo,
 * getWeChatOrder and pay read the purchase from baseInfo.payParam, so it must be set before they
 * run; getOrderId and getPayState take a PayParam argument instead.
 */
package com.sdk.inner.service;

import android.webkit.WebView;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.PayParam;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.net.HttpUtility;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器相关操作
 */
public class PayService extends HttpUtility {

	public PayService() {
		super();
	}

	/**
	 * 获取订单号
	 * 
	 * @param myparam
	 */
	public HttpResultData getOrderId(PayParam myparam) {
		HttpResultData data = new HttpResultData();
		// getBaseInfo is called outside the try block, so a null BaseInfo makes the field reads
		// below throw out of the method instead of returning an empty result.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String gChannnel = baseInfo.gChannnel;
		String key = baseInfo.gAppKey;
		String appid = baseInfo.gAppId;
		String udid = baseInfo.UUID;
		String sessionId = baseInfo.gSessionId;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("username", myparam.getUserName());
			jsonData.put("channel", gChannnel);
			jsonData.put("udid", udid);
			jsonData.put("sid", sessionId);
			jsonData.put("goodsName", myparam.getGoodsName());
			jsonData.put("goodsID", myparam.getGoodsID());
			jsonData.put("role", myparam.getRoleID());
			jsonData.put("extends", myparam.getExtendstr());

			// The signature covers the service name and exactly the JSON built above, so a field
			// added to jsonData after this line would go unsigned, and the "service" param below
			// must carry the same string.
			String sign = CommonFunctionUtils.getSignString("sdk.pay.fororder", appid, key, jsonData);
			LogUtil.i("SIGN:" + sign);
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", "sdk.pay.fororder");
			params.put("appid", appid);
			params.put("androidId", baseInfo.androidId);
			params.put("data", jsonData.toString());
			params.put("sign", sign);
			// The call waits for the reply body as a string; if that body is null or is not a JSON
			// object, the JSONObject constructor throws, the catch prints it, and state and data
			// stay unset.
			String resultStr = HttpConnectionUtil.getHttp().postRequset("https://mp.payserver.example", params);
			LogUtil.i("getH5OrderId:================" + resultStr);
			JSONObject jsonObject = new JSONObject(resultStr);
			// optJSONObject gives null when the key is missing or is not an object, so callers
			// must check state for null even after a successful post.
			data.state = jsonObject.optJSONObject("state");
			data.data = jsonObject.optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even when the request failed; state and data are then left as a new
		// HttpResultData holds them, and the failure is printed.
		return data;
	}

	/**
	 * 检查支付结果
	 * 
	 * @param orderId
	 */
	public HttpResultData checkPayResult(String orderId) {
		HttpResultData data = new HttpResultData();
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appid = baseInfo.gAppId;
		String key = baseInfo.gAppKey;

		JSONObject jsonData = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so a null orderId sends data
			// without "order_id" rather than failing here.
			jsonData.put("order_id", orderId);
			jsonData.put("channel", baseInfo.gChannnel);

			String sign = CommonFunctionUtils.getSignString("sdk.pay.query", appid, key, jsonData);
			Map<String, String> params = new HashMap<String, String>();

			params.put("service", "sdk.pay.query");
			params.put("appid", appid);
			params.put("androidId", baseInfo.androidId);
			params.put("data", jsonData.toString());
			params.put("sign", sign);
			String resultStr = HttpConnectionUtil.getHttp().postRequset("https://mp.payserver.example", params);
			JSONObject jsonObject = new JSONObject(resultStr);
			data.state = jsonObject.optJSONObject("state");
			data.data = jsonObject.optJSONObject("data");
			LogUtil.i("checkPayResult: " + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 通过WebView向支付地址提交金额
	 * 
	 * @param webView
	 */
	public void pay(WebView webView) {
		try {
			BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
			// getPrice returns a String, since getPayState puts it into a Map of strings, and
			// String.valueOf of a null String gives "null". For example, a price of "6" becomes
			// the body "&money=6".
			String price = String.valueOf(baseInfo.payParam.getPrice());
			String params = "&money=" + price;
			// postUrl sends these bytes as the POST body of the page load, encoded with the
			// platform default charset; a null payParam throws inside the try and only a stack
			// trace is printed.
			webView.postUrl(baseInfo.payParam.getPayUrl(), params.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取支付状态
	 * 
	 * @param payParam
	 */
	public HttpResultData getPayState(PayParam payParam) {
		
		HttpResultData data = new HttpResultData();
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appid = baseInfo.gAppId;
		String key = baseInfo.gAppKey;
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("username", payParam.getUserName());
			// Here udid comes from the PayParam's uid, while getOrderId sends baseInfo.UUID under
			// the same key.
			jsonData.put("udid", payParam.getUid());
			jsonData.put("channel", baseInfo.gChannnel);
			jsonData.put("price", payParam.getPrice());
			String sign = CommonFunctionUtils.getSignString("sdk.pay.getPayState", appid, key, jsonData);
			LogUtil.i("sign:" + sign);
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", "sdk.pay.getPayState");
			params.put("appid", appid);
			params.put("androidId", baseInfo.androidId);
			// Only this request also sends price as a plain form field next to the signed copy
			// inside data.
			params.put("price", payParam.getPrice());
			params.put("data", jsonData.toString());
			params.put("sign", sign);
			String resultStr = HttpConnectionUtil.getHttp().postRequset("https://mp.payserver.example", params);
			JSONObject jsonObject = new JSONObject(resultStr);
			data.state = jsonObject.optJSONObject("state");
			data.data = jsonObject.optJSONObject("data");
			LogUtil.i("getPayState:" + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取支付订单请求信息
	 */
	public HttpResultData getOrderInfo(String payChannel) {
		HttpResultData data = new HttpResultData();
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		// This method and getWeChatOrder read the purchase from baseInfo.payParam, so it must be
		// set first; if it is null, the first getter call throws inside the try and an empty
		// result is returned.
		PayParam myParam = baseInfo.payParam;
		String appId = baseInfo.gAppId;
		String appKey = baseInfo.gAppKey;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("username", myParam.getUserName());
			jsonData.put("udid", myParam.getUid()); // uid
			jsonData.put("price", myParam.getPrice());
			jsonData.put("channel", baseInfo.gChannnel);
			jsonData.put("payChannel", payChannel);
			jsonData.put("serverName", myParam.getServerName());
			jsonData.put("serverId", myParam.getServerId());
			jsonData.put("roleName", myParam.getRoleName());
			jsonData.put("roleID", myParam.getRoleID());
			jsonData.put("roleLevel", myParam.getRoleLevel());
			jsonData.put("goodsName", myParam.getGoodsName());
			jsonData.put("goodsID", myParam.getGoodsID());
			jsonData.put("cpOrder", myParam.getCpOrder());
			jsonData.put("extends", myParam.getExtendstr());
			// The payChannel argument is inside the signed data, so the server can tell payment
			// channels apart while the service name stays the same.
			String sign = CommonFunctionUtils.getSignString("sdk.pay.getAppOrder", appId, appKey, jsonData);
			Map<String, String> params = new HashMap<String, String>();

			params.put("service", "sdk.pay.getAppOrder");
			params.put("appid", appId);
			params.put("androidId", baseInfo.androidId);
			params.put("data", jsonData.toString());
			params.put("sign", sign);
			String resultStr = HttpConnectionUtil.getHttp().postRequset("https://mp.payserver.example", params);
			LogUtil.i("getOrderInfo:" + resultStr);
			JSONObject jsonObject = new JSONObject(resultStr);
			data.state = jsonObject.optJSONObject("state");
			data.data = jsonObject.optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取微信支付订单请求信息
	 */
	public HttpResultData getWeChatOrder(String payChannel) {
		HttpResultData data = new HttpResultData();
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String appId = baseInfo.gAppId;
		String appKey = baseInfo.gAppKey;

		PayParam myParam = baseInfo.payParam;
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("username", myParam.getUserName());
			jsonData.put("udid", myParam.getUid()); // uid
			jsonData.put("price", myParam.getPrice());
			jsonData.put("channel", baseInfo.gChannnel);
			jsonData.put("payChannel", payChannel);
			jsonData.put("serverName", myParam.getServerName());
			jsonData.put("serverId", myParam.getServerId());
			jsonData.put("roleName", myParam.getRoleName());
			jsonData.put("roleID", myParam.getRoleID());
			jsonData.put("roleLevel", myParam.getRoleLevel());
			jsonData.put("goodsName", myParam.getGoodsName());
			jsonData.put("goodsID", myParam.getGoodsID());
			jsonData.put("cpOrder", myParam.getCpOrder());
			jsonData.put("extends", myParam.getExtendstr());
			// Same service and fields as getOrderInfo; only the payChannel passed in and the log line
			// tell the two requests apart.
			String sign = CommonFunctionUtils.getSignString("sdk.pay.getAppOrder", appId, appKey, jsonData);
			Map<String, String> params = new HashMap<String, String>();

			params.put("service", "sdk.pay.getAppOrder");
			params.put("appid", appId);
			params.put("androidId", baseInfo.androidId);
			params.put("data", jsonData.toString());
			params.put("sign", sign);
			String resultStr = HttpConnectionUtil.getHttp().postRequset("https://mp.payserver.example", params);
			// This line throws if the post returned nothing parseable, so the log line after it is
			// skipped in that case.
			JSONObject jsonObject = new JSONObject(resultStr);
			data.state = jsonObject.optJSONObject("state");
			data.data = jsonObject.optJSONObject("data");
			LogUtil.i("getWeChatInfo: " + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
