/*
 * Builds and sends the SDK's signed form requests to one backend endpoint: login checks (two
 * variants), channel info, order creation, role reporting and a payment check. Each method puts a
 * JSON "extension", the app id and usually channel ids into a map. It signs a joined string of
 * some of those fields plus the app key with SignUtil, lowercases the signature and posts the map
 * through HttpUtil. All ids and keys come from the GameConfig singleton, so it must be filled in
 * before any call. Exceptions are caught inside each method: the login checks return an empty
 * SDKToken, channel info returns null, order creation returns a fixed failure text, and the two
 * reporting calls just print the error.
 */
package com.belnotec.yegameSdk.yegame.verify;

import android.os.Build;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.HttpUtil;
import com.belnotec.yegameSdk.yegame.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequests {
    private static String defaultText = "";

    /**
     * 验证登陆回调用户信息
     *
     * @param extension token信息
     */
    public static SDKToken verifyLogin(String extension) {
        // extension must be JSON object text; anything else throws JSONException, which the catch
        // below turns into an empty token. The device udid is added to it before signing.
        String response = null;
        SDKToken token = null;
        try {
            JSONObject extensionJson = new JSONObject(extension);
            extensionJson.put("udid", GameConfig.getInstance().getUdid());
            Map<String, String> authParams = new HashMap<String, String>();
            authParams.put("service", "us.login.check");
            authParams.put("appID", GameConfig.getInstance().getAppId());
            // When the SDK channel id is 2, the two ids swap fields. With channelId 5 and
            // sdkChannelId 2, the request sends channelID=2 and sdkChannelID=5; with sdkChannelId
            // 3, it sends channelID=5 and sdkChannelID=3.
            if (GameConfig.getInstance().getSdkChannelId() == 2) {
                authParams.put("channelID", GameConfig.getInstance().getSdkChannelId() + "");
                authParams.put("sdkChannelID", GameConfig.getInstance().getChannelId() + "");
            } else {
                authParams.put("channelID", GameConfig.getInstance().getChannelId() + "");
                authParams.put("sdkChannelID", GameConfig.getInstance().getSdkChannelId() + "");
            }
            authParams.put("uuid", GameConfig.getInstance().getUdid() + "");
            authParams.put("model", Build.MODEL);
            authParams.put("manufacturer", Build.MANUFACTURER);
            authParams.put("extension", extensionJson.toString());
            authParams.put("sdkVersionCode", GameConfig.getInstance().getSdkVersionCode());
            // The signature covers only service, appID, channelID and extension, joined with no
            // separators and followed by the app key, as in
            // "service=us.login.checkappID=7channelID=2extension={...}" plus the key. uuid, model,
            // manufacturer, sdkVersionCode and sdkChannelID are sent unsigned.
            StringBuilder signBuilder = new StringBuilder();
            // The channelID signed here follows the same swap rule as the map above; the two must
            // always agree, so change them together.
            if (GameConfig.getInstance().getSdkChannelId() == 2) {
                signBuilder.append("service=").append("us.login.check")
                        .append("appID=").append(GameConfig.getInstance().getAppId())
                        .append("channelID=").append(GameConfig.getInstance().getSdkChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameConfig.getInstance().getAppKey());
            } else {
                signBuilder.append("service=").append("us.login.check")
                        .append("appID=").append(GameConfig.getInstance().getAppId())
                        .append("channelID=").append(GameConfig.getInstance().getChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameConfig.getInstance().getAppKey());
            }
            authParams.put("sign", SignUtil.sign(signBuilder.toString()).toLowerCase());
            LogUtil.e("authParams:" + authParams);
            response = HttpUtil.request("https://us.server.example/", authParams);
            // parseToken turns a null or empty response into an empty token, and a non-success
            // state into a token that holds only its message.
            token = parseToken(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception on the way, from bad input JSON or from the request itself, produces
            // an empty SDKToken instead of null.
            token = new SDKToken();
        }
        return token;
    }

    /**
     * 请求渠道信息
     *
     */
    public static String requestChannelInfo() {
        // Returns the raw response text, or null when anything throws. Unlike the login calls,
        // channelID here is always the plain channel id, with no swap.
        String info = null;
        try {
            JSONObject extensionJson = new JSONObject();
            extensionJson.put("udid", GameConfig.getInstance().getUdid()); //设备uuid
            Map<String, String> infoParams = new HashMap<String, String>();
            infoParams.put("service", "us.info.channel");
            infoParams.put("appID", GameConfig.getInstance().getAppId());
            infoParams.put("channelID", GameConfig.getInstance().getChannelId() + "");
            infoParams.put("extension", extensionJson.toString()); //uuid
            infoParams.put("sdkVersionCode", GameConfig.getInstance().getSdkVersionCode());//SDK版本号
            // The emulator flag and sdkVersionCode are sent but are not part of the signature.
            infoParams.put("emulator", GameConfig.getInstance().emulator ? "1" : "0");//是否为模拟器，0真机，1模拟器
            LogUtil.d("123123:" + extensionJson.toString() + "'''" + GameConfig.getInstance().getSdkVersionCode());
            StringBuilder signBuilder = new StringBuilder();
            signBuilder.append("service=").append("us.info.channel")
                    .append("appID=").append(GameConfig.getInstance().getAppId())
                    .append("channelID=").append(GameConfig.getInstance().getChannelId())
                    .append("extension=").append(extensionJson)
                    .append(GameConfig.getInstance().getAppKey());
            infoParams.put("sign", SignUtil.sign(signBuilder.toString()).toLowerCase());
            LogUtil.e("appId:" + GameConfig.getInstance().getAppId());
            LogUtil.e("infoParams:" + infoParams);
            info = HttpUtil.request("https://us.server.example/", infoParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获得订单号
     *
     * @param orderParams 下单参数
     */
    public static String createOrder(OrderParams orderParams) {
        LogUtil.e("orderParams:"+orderParams);
        String order = null;
        try {
            // OrderParams.toString() must produce JSON object text, because it is parsed here to
            // form the extension.
            JSONObject extensionJson = new JSONObject(orderParams.toString());
            extensionJson.put("udid",GameConfig.getInstance().getUdid());
            StringBuilder signBuilder = new StringBuilder();
            // The order signature has no channelID, and h5type is added to the map without being
            // signed.
            signBuilder.append("service=").append("cp.pay.create")
                    .append("appID=").append(GameConfig.getInstance().getAppId())
                    .append("extension=").append(extensionJson.toString())
                    .append(GameConfig.getInstance().getAppKey());
            String signValue = SignUtil.sign(signBuilder.toString()).toLowerCase();
            Map<String, String> orderParam = new HashMap<String, String>();
            orderParam.put("service", "cp.pay.create");
            orderParam.put("appID", GameConfig.getInstance().getAppId());
            orderParam.put("extension", extensionJson.toString());
            orderParam.put("sign", signValue);
            orderParam.put("h5type", orderParams.getIsH5game());
            order = HttpUtil.request("https://us.server.example/", orderParam);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets this fixed text instead of null, so it can tell this
            // apart from a server reply only by its content.
            order = "下单失败..";
        }
        return order;
    }

    /**
     * 上报用户信息
     */
    public static void submitUserInfo(UserExtraData userExtraData) {
        // Sets the user id on the caller's own object before it is serialised, so the id is
        // included in the extension.
        userExtraData.setUserID(GameConfig.getInstance().getUserId());
        try {
            // UserExtraData.toString() must produce JSON object text for this parse to succeed.
            JSONObject extensionJson = new JSONObject(userExtraData.toString());
            extensionJson.put("udid",GameConfig.getInstance().getUdid());
            Map<String, String> submitParams = new HashMap<String, String>();
            submitParams.put("service", "us.info.user");
            submitParams.put("appID", GameConfig.getInstance().getAppId());
            if (GameConfig.getInstance().getSdkChannelId() == 2) {
                submitParams.put("channelID", GameConfig.getInstance().getSdkChannelId() + "");
                submitParams.put("sdkChannelID", GameConfig.getInstance().getChannelId() + "");
            } else {
                submitParams.put("channelID", GameConfig.getInstance().getChannelId() + "");
                submitParams.put("sdkChannelID", GameConfig.getInstance().getSdkChannelId() + "");
            }
            submitParams.put("extension", extensionJson.toString());

            StringBuilder signBuilder = new StringBuilder();
            if (GameConfig.getInstance().getSdkChannelId() == 2) {
                signBuilder.append("service=").append("us.info.user")
                        .append("appID=").append(GameConfig.getInstance().getAppId())
                        .append("channelID=").append(GameConfig.getInstance().getSdkChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameConfig.getInstance().getAppKey());
            } else {
                signBuilder.append("service=").append("us.info.user")
                        .append("appID=").append(GameConfig.getInstance().getAppId())
                        .append("channelID=").append(GameConfig.getInstance().getChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameConfig.getInstance().getAppKey());
            }
            submitParams.put("sign", SignUtil.sign(signBuilder.toString()).toLowerCase());
            LogUtil.e("submitParams:" + submitParams);
            // The response is ignored, so the server's reply never reaches the caller.
            HttpUtil.request("https://us.server.example/", submitParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证渠道登陆回调用户信息
     *
     * @param extension token信息
     */
    public static SDKToken verifyChannelLogin(String extension) {
        // Follows the same steps as verifyLogin, including the udid, the channel swap and the
        // signature layout, but sends service us.login.channel.
        String response = null;
        SDKToken token = null;
        try {
            JSONObject extensionJson = new JSONObject(extension);
            extensionJson.put("udid",GameConfig.getInstance().getUdid());
            Map<String, String> authParams = new HashMap<String, String>();
            authParams.put("service", "us.login.channel");
            authParams.put("appID", GameConfig.getInstance().getAppId());
            if (GameConfig.getInstance().getSdkChannelId() == 2) {
                authParams.put("channelID", GameConfig.getInstance().getSdkChannelId() + "");
                authParams.put("sdkChannelID", GameConfig.getInstance().getChannelId() + "");
            } else {
                authParams.put("channelID", GameConfig.getInstance().getChannelId() + "");
                authParams.put("sdkChannelID", GameConfig.getInstance().getSdkChannelId() + "");
            }
            authParams.put("uuid", GameConfig.getInstance().getUdid() + "");
            authParams.put("model", Build.MODEL);
            authParams.put("manufacturer", Build.MANUFACTURER);
            authParams.put("extension", extensionJson.toString());
            authParams.put("sdkVersionCode", GameConfig.getInstance().getSdkVersionCode());
            StringBuilder signBuilder = new StringBuilder();
            if (GameConfig.getInstance().getSdkChannelId() == 2) {
                signBuilder.append("service=").append("us.login.channel")
                        .append("appID=").append(GameConfig.getInstance().getAppId())
                        .append("channelID=").append(GameConfig.getInstance().getSdkChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameConfig.getInstance().getAppKey());
            } else {
                signBuilder.append("service=").append("us.login.channel")
                        .append("appID=").append(GameConfig.getInstance().getAppId())
                        .append("channelID=").append(GameConfig.getInstance().getChannelId())
                        .append("extension=").append(extensionJson)
                        .append(GameConfig.getInstance().getAppKey());
            }
            authParams.put("sign", SignUtil.sign(signBuilder.toString()).toLowerCase());
            LogUtil.e("authParams:" + authParams);
            response = HttpUtil.request("https://us.server.example/", authParams);
            token = parseToken(response);
        } catch (Exception e) {
            e.printStackTrace();
            token = new SDKToken();
        }
        return token;
    }



    /**
     * Reports an order id for a payment check. The extension holds only orderID with no udid,
     * channelID is always the plain channel id, and the response is ignored.
     */
    public static void notifyPayCheck(String orderId) {
        try {
            JSONObject extensionJson = new JSONObject();
            extensionJson.put("orderID", orderId);
            StringBuilder signBuilder = new StringBuilder();
            Map<String, String> checkParams = new HashMap<String, String>();
            checkParams.put("service", "us.pay.checkPay");
            checkParams.put("appID", GameConfig.getInstance().getAppId());
            checkParams.put("channelID", GameConfig.getInstance().getChannelId()+"");
            checkParams.put("extension", extensionJson.toString());
            signBuilder.append("service=").append("us.pay.checkPay")
                    .append("appID=").append(GameConfig.getInstance().getAppId())
                    .append("channelID=").append(GameConfig.getInstance().getChannelId())
                    .append("extension=").append(extensionJson)
                    .append(GameConfig.getInstance().getAppKey());
            checkParams.put("sign", SignUtil.sign(signBuilder.toString()).toLowerCase());
            LogUtil.e("payNotifyParams:"+checkParams);
            HttpUtil.request("https://us.server.example/", checkParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析token信息
     *
     */
    private static SDKToken parseToken(String data) {
        // Produces one of three outcomes. Null, empty or unparsable data gives an empty token. A
        // state code other than 1 gives a token carrying only the message, and a missing code
        // counts as 0. Code 1 builds a full token from data.
        SDKToken token = null;
        if (data != null && !TextUtils.isEmpty(data)) {
            try {
                JSONObject tokenJson = new JSONObject(data);
                JSONObject stateJsonObject = tokenJson.optJSONObject("state");
                int code = stateJsonObject.optInt("code", 0);
                if (code != 1) {
                    // A missing msg falls back to the fixed default text.
                    String msg = stateJsonObject.optString("msg", "验证异常");
                    LogUtil.e("auth failed. state = " + code + "; msg = " + msg);
                    token = new SDKToken(msg);
                } else {
                    JSONObject dataJsonObject = tokenJson.optJSONObject("data");
                    // Missing ids default to "0" and missing names, token and extension default to
                    // ""; the argument order must match the SDKToken constructor.
                    token = new SDKToken(
                            dataJsonObject.optString("userID", "0"),
                            dataJsonObject.optString("sdkUserID", "0"),
                            dataJsonObject.optString("username", ""),
                            dataJsonObject.optString("sdkUserName", ""),
                            dataJsonObject.optString("token", ""),
                            dataJsonObject.optString("extension", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                token = new SDKToken();
            }
        } else {
            token = new SDKToken();
        }
        return token;
    }
}
