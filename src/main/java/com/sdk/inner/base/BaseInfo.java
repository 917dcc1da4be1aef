package com.sdk.inner.base;

/**
 * What the channel SDK holds: the app, the device, the current account and session, and the pay
 * in progress.
 */
public class BaseInfo {
	public String gAppId;
	public String gAppKey;
	public String gChannnel;
	public String UUID;
	public String androidId;
	public String packageName;
	public String oaId;
	public String gIMSI1;
	public String sdkVersion;
	public String platformChannel;
	public LoginInfo login;
	public String gSessionId;
	public PayParam payParam;
	public String payChannel;
	public boolean WxPayFlag;
}
