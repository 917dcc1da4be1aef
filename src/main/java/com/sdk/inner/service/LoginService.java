/*
 * Handles SDK startup and account requests against one HTTPS endpoint. The account methods (login,
 * register, phone registration, verification codes, phone binding, password reset) pass a service
 * name and their arguments to the inherited getResult. The three startup methods build their own
 * payload instead: they read app keys from the shared BaseInfo and device and channel details from
 * InitInfo, sign the JSON, post it as form fields and parse the reply into an HttpResultData.
 * initChannel writes the returned account into BaseInfo.platformChannel, and notifyInitSDK can
 * seed the saved login list when it is empty.
 */
package com.sdk.inner.service;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.net.HttpUtility;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginService extends HttpUtility {
    /**
     * Builds and sends the startup request, but only logs the parsed reply, so callers learn
     * nothing about success and no state is changed.
     */
    public void init() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = baseInfo.gAppKey;
        String gAppId = baseInfo.gAppId;
        String gChannnel = baseInfo.gChannnel;
        String udid=baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String service="sdk.game.init";
        JSONObject data = new JSONObject();

        try {
            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();

            // Only decryptChannel is defaulted to an empty string. With org.json, putting a null
            // value removes the key, so any other null field is simply left out of the payload.
            data.put("decryptChannel",decryptChannel==null? "" : decryptChannel);
            data.put("unDecryptChannel",unDecryptChannel);
            data.put("androidVersion",androidVersion);
            data.put("manufacturer",manufacturer);
            data.put("phoneModel",phoneModel);
            data.put("oldChannel",oldChannel);
            data.put("channel",gChannnel);
            data.put("udid",udid);
            data.put("packageName",packageName);
            data.put("oaid",baseInfo.oaId);
            data.put("imei",baseInfo.gIMSI1);
            data.put("sdkVersion",baseInfo.sdkVersion);
            // The signature is computed from data as it stands at this point, so every field must
            // be put before this call for the signed content to match what data.toString() sends
            // below.
            String sign=CommonFunctionUtils.getSignString(service,gAppId,gAppKey,data);
            HttpResultData result = new HttpResultData();
            // The form carries appid and sign but not the app key itself; the key only feeds the
            // signature.
            Map<String, String> param = new HashMap<String, String>();

            param.put("service",service);
            param.put("appid",gAppId);
            param.put("androidId",baseInfo.androidId);
            param.put("data",data.toString());
            param.put("sign",sign);
            String jsonData = HttpConnectionUtil.getHttp().postRequset("https://mp.sdkhost.example", param);
            // A reply that is not a JSON object makes this constructor throw, and the catch below
            // only prints the trace. optJSONObject leaves state or data null when the reply lacks
            // them.
            JSONObject jsonObject = new JSONObject(jsonData);
            result.state = jsonObject.optJSONObject("state");
            result.data = jsonObject.optJSONObject("data");
            Log.i("gameSDK:","init:"+result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty strings fill the phone, code and three trailing positions that getResult expects. Null
     * is returned if getResult throws; otherwise its result is returned unchanged.
     */
    public HttpResultData login(String username,String password) {
        HttpResultData result = null;
        try {
            result=getResult(username,password,"","","sdk.user.login","https://mp.sdkhost.example","","","");
            LogUtil.e("login:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Same call shape as login, with only the service name changed.
     */
    public HttpResultData register(String username,String password) {
        HttpResultData result = null;
        try {
            result=getResult(username,password,"","","sdk.user.reg","https://mp.sdkhost.example","","","");
            LogUtil.e("register:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public HttpResultData regPhone(String username,String password,String phone,String code) {
        HttpResultData result = null;
        try {
            // The password is passed twice, once positionally and once in the extra map under
            // "pwd", through the getResult overload that takes that map.
            HashMap<String, Object> extendParams = new HashMap<String, Object>();
            extendParams.put("pwd",password);
            result=getResult(username,password,phone,code,"sdk.user.mobileReg","https://mp.sdkhost.example","","","",extendParams);
            LogUtil.e("regPhone:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * The phone number fills both the username and phone positions. Unlike the other account
     * methods there is no try/catch, so an exception from getResult reaches the caller, and the
     * result is only logged.
     */
    public void sendAuthMsg(String phone) {
        HttpResultData result = null;
        result=getResult(phone,"",phone,"","sdk.user.code","https://mp.sdkhost.example","","","");
        LogUtil.e("sendAuthMsg:"+result);
    }

    /**
     * No password is sent; the server checks the code against the given username and phone.
     */
    public HttpResultData checkAuthMsg(String username,String phone,String code) {
        HttpResultData result = null;
        try {
            result=getResult(username,"",phone,code,"sdk.user.checkUserMobileCode","https://mp.sdkhost.example","","","");
            LogUtil.e("checkAuthMsg:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public HttpResultData bindingPhone(String username,String phone,String code) {
        HttpResultData result = null;
        try {
            result=getResult(username,"",phone,code,"sdk.user.bindMobile","https://mp.sdkhost.example","","","");
            LogUtil.e("bindingPhone:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Uses the same arguments as login; only the service name selects the password update.
     */
    public HttpResultData resetPassword(String username,String password) {
        HttpResultData result = null;
        try {
            result=getResult(username,password,"","","sdk.user.updatePwd","https://mp.sdkhost.example","","","");
            LogUtil.e("resetPassword:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Sends the same signed payload as init without packageName, oaid, imei and sdkVersion, then
     * stores the returned account.
     */
    public void initChannel() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = baseInfo.gAppKey;
        String gAppId = baseInfo.gAppId;
        String gChannnel = baseInfo.gChannnel;
        String udid=baseInfo.UUID;
        String service="sdk.game.initchannel";
        JSONObject data = new JSONObject();

        try {
            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();

            data.put("decryptChannel",decryptChannel==null? "" : decryptChannel);
            data.put("unDecryptChannel",unDecryptChannel);
            data.put("androidVersion",androidVersion);
            data.put("manufacturer",manufacturer);
            data.put("phoneModel",phoneModel);
            data.put("oldChannel",oldChannel);
            data.put("channel",gChannnel);
            data.put("udid",udid);
            String sign=CommonFunctionUtils.getSignString(service,gAppId,gAppKey,data);
            HttpResultData result = new HttpResultData();
            Map<String, String> param = new HashMap<String, String>();

            param.put("service",service);
            param.put("appid",gAppId);
            param.put("androidId",baseInfo.androidId);
            param.put("data",data.toString());
            param.put("sign",sign);
            String jsonData = HttpConnectionUtil.getHttp().postRequset("https://mp.sdkhost.example", param);
            JSONObject jsonObject = new JSONObject(jsonData);
            result.state = jsonObject.optJSONObject("state");
            result.data = jsonObject.optJSONObject("data");
            Log.i("gameSDK:","initchannel:"+result);
            // getString throws if data is null (NullPointerException) or lacks "account"
            // (JSONException). Both are caught, so platformChannel keeps its previous value.
            baseInfo.platformChannel = result.data.getString("account");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Reports SDK startup and may recover a username from the server for a device with no saved
     * logins.
     */
    public void notifyInitSDK() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = baseInfo.gAppKey;
        String gAppId = baseInfo.gAppId;
        String gChannnel = baseInfo.gChannnel;
        String udid=baseInfo.UUID;
        String packageName=baseInfo.packageName;
        String service="sdk.game.initsdk";
        JSONObject data = new JSONObject();

        try {
            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();

            data.put("decryptChannel",decryptChannel==null? "" : decryptChannel);
            data.put("unDecryptChannel",unDecryptChannel);
            data.put("androidVersion",androidVersion);
            data.put("manufacturer",manufacturer);
            data.put("phoneModel",phoneModel);
            data.put("oldChannel",oldChannel);
            data.put("channel",gChannnel);
            data.put("udid",udid);
            data.put("packageName",packageName);
            String sign=CommonFunctionUtils.getSignString(service,gAppId,gAppKey,data);
            HttpResultData result = new HttpResultData();
            Map<String, String> param = new HashMap<String, String>();

            param.put("service",service);
            param.put("appid",gAppId);
            param.put("androidId",baseInfo.androidId);
            param.put("data",data.toString());
            param.put("sign",sign);
            String jsonData = HttpConnectionUtil.getHttp().postRequset("https://mp.sdkhost.example", param);
            JSONObject jsonObject = new JSONObject(jsonData);
            result.state = jsonObject.optJSONObject("state");
            result.data = jsonObject.optJSONObject("data");
            Log.i("gameSDK:","notifyInitSDK:"+result);
            // optInt yields 0 when "code" is missing. If the reply had no "state", result.state is
            // null and this line throws into the catch.
            int stateCode=result.state.optInt("code", 0);
            // Both conditions must hold. For example, on a device with an empty saved list and a
            // reply code of 1, the server username is stored; with any saved login or any other
            // code, nothing is written.
            if((CommonFunctionUtils.getLoginListFromSharePreferences(ControlCenter.getInstance().getmContext()).size()==0)&&(stateCode==1) ){
                if(result.data==null){
                    return;
                }
                String username=result.data.optString("username");
                if(username==null){
                    return;
                }
                // An empty username means the server returned none, so nothing is saved.
                if(!TextUtils.isEmpty(username)) {
                    LoginInfo login = new LoginInfo();
                    login.setUsername(username);
                    // The password is stored as an empty string because only the username comes
                    // back from the server.
                    login.setPassword("");
                    ArrayList<LoginInfo> logins = new ArrayList<LoginInfo>();
                    logins.add(login);
                    // Saves a list containing just this one entry, then makes it the current login
                    // in the shared BaseInfo.
                    CommonFunctionUtils.setLoginListToSharePreferences(ControlCenter.getInstance().getmContext(), logins);
                    baseInfo.login = login;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
