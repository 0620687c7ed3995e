/*
 * Holds one user's account data as a mutable bean: identity and contact strings, several tokens
 * and ids, OTP details, and verification and guest flags. Every field is private and reached only
 * through its accessors. No method validates input or keeps one field consistent with another; for
 * example, setting isOtpVerified does not change isVerified or the mobile flag. Callers fill it
 * field by field and read the same fields back.
 */
package com.nz.ngs.model;

public class NgsRegisterUserModel {
    /**
     * All of these strings start empty rather than null, so an unset value reads as an empty
     * string unless a setter stores null.
     */
    private String token = "", playerId = "", deviceId = "", appId = "", airPayToken = "",
            firstName = "", lastName = "", userPhoto = "", userEmailId = "", userName = ""
            , mobileNumber = "", password = "", facebookId = "", googleId = "", status = "", source = "",
            fcm_token = "", access_token = "", smsID = "", otpPin = "", createdAt = "", otpId = "";
    /**
     * These are five independent flags, all false at construction. Nothing here ties isVerified to
     * the email, mobile or OTP flags.
     */
    private boolean isVerified=false, isUserEmailVerified = false, isUserMobileVerified = false, isOtpVerified = false, isNewUser = false;
    private String refCode = "";
    /**
     * Has no initializer, so isGuest starts false like the other flags. It is read through
     * getIsGuest and written through setIsGuest.
     */
    private boolean isGuest;
    /**
     * Unlike the strings above, this one has no initializer, so it stays null until
     * setAirPayConsumerId is called.
     */
    private String airPayConsumerId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAirPayToken() {
        return airPayToken;
    }

    public void setAirPayToken(String airPayToken) {
        this.airPayToken = airPayToken;
    }

    public String getAirPayConsumerId() {
        return airPayConsumerId;
    }

    public void setAirPayConsumerId(String airPayConsumerId) {
        this.airPayConsumerId = airPayConsumerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The getter is getUserEmailVerified and the setter setUserEmailVerified; neither uses the is
     * prefix that the field carries.
     */
    public boolean getUserEmailVerified() {
        return isUserEmailVerified;
    }

    public void setUserEmailVerified(boolean userEmailVerified) {
        isUserEmailVerified = userEmailVerified;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Reads isUserMobileVerified. The setter below names its parameter userNumberVerified but
     * writes the same field.
     */
    public boolean getIsUserMobileVerified() {
        return isUserMobileVerified;
    }

    public void setIsUserMobileVerified(boolean userNumberVerified) {
        isUserMobileVerified = userNumberVerified;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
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

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    /**
     * The accessor pair uses camel case (getAccessToken, setAccessToken) while the field is
     * access_token, whereas getFcm_token keeps the underscore of fcm_token.
     */
    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getSmsID() {
        return smsID;
    }

    public void setSmsID(String smsID) {
        this.smsID = smsID;
    }

    public String getOtpPin() {
        return otpPin;
    }

    public void setOtpPin(String otpPin) {
        this.otpPin = otpPin;
    }

    /**
     * OTP state consists only of otpId, otpPin, smsID and this flag, and none of them updates
     * another.
     */
    public boolean isOtpVerified() {
        return isOtpVerified;
    }

    public void setOtpVerified(boolean otpVerified) {
        isOtpVerified = otpVerified;
    }


    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getOtpId() {
        return otpId;
    }

    public void setOtpId(String otpId) {
        this.otpId = otpId;
    }

    /**
     * Read with isVerified but written with setIsVerified, so the getter and setter names do not
     * match as a pair.
     */
    public boolean isVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean verified) {
        isVerified = verified;
    }

    /**
     * refCode is declared apart from the other strings but also starts as an empty string.
     */
    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }


}
