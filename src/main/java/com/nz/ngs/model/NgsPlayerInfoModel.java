package com.nz.ngs.model;

/** The profile of the logged-in NGS player, as the server returns it. */
public class NgsPlayerInfoModel {

    private String playerId, mobileNumber, userName, userEmailId, status, source, addDate, playerAppId, appId, deviceId, appPlayerId, fcm_id, access_token, appUsername, appEmailId, appFbId, appGoogleId;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getPlayerAppId() {
        return playerAppId;
    }

    public void setPlayerAppId(String playerAppId) {
        this.playerAppId = playerAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppPlayerId() {
        return appPlayerId;
    }

    public void setAppPlayerId(String appPlayerId) {
        this.appPlayerId = appPlayerId;
    }

    public String getFcm_id() {
        return fcm_id;
    }

    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAppUsername() {
        return appUsername;
    }

    public void setAppUsername(String appUsername) {
        this.appUsername = appUsername;
    }

    public String getAppEmailId() {
        return appEmailId;
    }

    public void setAppEmailId(String appEmailId) {
        this.appEmailId = appEmailId;
    }

    public String getAppFbId() {
        return appFbId;
    }

    public void setAppFbId(String appFbId) {
        this.appFbId = appFbId;
    }

    public String getAppGoogleId() {
        return appGoogleId;
    }

    public void setAppGoogleId(String appGoogleId) {
        this.appGoogleId = appGoogleId;
    }
}
