/*
 * Carries one login as DYBUserComponent fills it from a channel login. The app id, third app id
 * and two channel names come from the config, and the user id, token and third account id come
 * from the channel. It also holds the SDK version, the game's extra info and the shared
 * DeviceInfo. All fields are plain settable values with no checks, and any config key that is
 * missing stays null.
 */
package com.dorrivan.integrate.bean;

import com.dorrivan.integrate.helper.DeviceInfo;

/**
 * The signed-in user as the game gets it: the app's ids from the config, the account from the channel.
 */
public class LoginResult {
    private String appId;
    private String thirdAppId;
    private String advChannel;
    private String subChannel;
    private String sdkVersion;
    private String userId;
    private String token;
    /**
     * Holds the same channel account id as userId when set by DYBUserComponent.
     */
    private String thirdAccoutId;
    private String exInfo;
    /**
     * The SDK's shared DeviceInfo object rather than a copy, so an OAID that arrives after login
     * shows up here too.
     */
    private DeviceInfo deviceInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThirdAccoutId() {
        return thirdAccoutId;
    }

    public void setThirdAccoutId(String thirdAccoutId) {
        this.thirdAccoutId = thirdAccoutId;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
