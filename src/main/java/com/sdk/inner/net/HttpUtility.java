package com.sdk.inner.net;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account requests to the channel server: the given fields go in a signed "data" JSON, posted as
 * LoginService.init posts, and the answer's state and data are parsed.
 */
public class HttpUtility {

	public HttpResultData getResult(String username, String password, String phone, String code, String service,
			String url, String sid, String realName, String idCard) {
		return getResult(username, password, phone, code, service, url, sid, realName, idCard,
				new HashMap<String, Object>());
	}

	/**
	 * Gives state and data as null when the server can't be reached or its answer isn't JSON.
	 */
	public HttpResultData getResult(String username, String password, String phone, String code, String service,
			String url, String sid, String realName, String idCard, HashMap<String, Object> extendParams) {
		HttpResultData result = new HttpResultData();
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		try {
			JSONObject data = new JSONObject();
			data.put("username", username);
			data.put("password", password);
			data.put("phone", phone);
			data.put("code", code);
			data.put("sid", sid);
			data.put("realName", realName);
			data.put("idCard", idCard);
			data.put("channel", baseInfo.gChannnel);
			data.put("udid", baseInfo.UUID);
			for (Map.Entry<String, Object> entry : extendParams.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
			}
			String sign = CommonFunctionUtils.getSignString(service, baseInfo.gAppId, baseInfo.gAppKey, data);
			Map<String, String> param = new HashMap<String, String>();
			param.put("service", service);
			param.put("appid", baseInfo.gAppId);
			param.put("androidId", baseInfo.androidId);
			param.put("data", data.toString());
			param.put("sign", sign);
			JSONObject jsonObject = new JSONObject(HttpConnectionUtil.getHttp().postRequset(url, param));
			result.state = jsonObject.optJSONObject("state");
			result.data = jsonObject.optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
