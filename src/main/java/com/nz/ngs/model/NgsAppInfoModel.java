/*
 * Holds one app's details and state as a mutable bean with ten strings and two flags. Each field
 * is private and is read and written only through its own getter and setter. No method validates,
 * derives or links values, so callers decide what the strings hold and keep them consistent with
 * each other.
 */
package com.nz.ngs.model;

public class NgsAppInfoModel {

    /**
     * None of these strings has an initializer, so each starts as null until its setter runs. Code
     * reading a fresh instance must handle null rather than an empty string.
     */
    private String  appId,appName, appSecret, appCode, appPrivacyPolicy, appTandC, appImageUrl, appStatus,appPackageName, appVersion;
    /**
     * Both flags start false. The getters keep the is prefix (isAppInstalled, isRegistration),
     * while the setters drop it (setAppInstalled, setRegistration).
     */
    private boolean isAppInstalled,isRegistration;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppPrivacyPolicy() {
        return appPrivacyPolicy;
    }

    public void setAppPrivacyPolicy(String appPrivacyPolicy) {
        this.appPrivacyPolicy = appPrivacyPolicy;
    }

    public String getAppTandC() {
        return appTandC;
    }

    public void setAppTandC(String appTandC) {
        this.appTandC = appTandC;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public boolean isAppInstalled() {
        return isAppInstalled;
    }

    public void setAppInstalled(boolean appInstalled) {
        isAppInstalled = appInstalled;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isRegistration() {
        return isRegistration;
    }

    public void setRegistration(boolean registration) {
        isRegistration = registration;
    }


}
