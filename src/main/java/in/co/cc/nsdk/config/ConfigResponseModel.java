/*
 * Gson wrapper for the config response: the "config" object maps to SDKAppConfig, which is read
 * back through getSdkAppConfig.
 */
package in.co.cc.nsdk.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponseModel {

    @Expose
    @SerializedName("config")
    private SDKAppConfig sdkAppConfig;

    public SDKAppConfig getSdkAppConfig() {
        return sdkAppConfig;
    }

    public void setSdkAppConfig(SDKAppConfig sdkAppConfig) {
        this.sdkAppConfig = sdkAppConfig;
    }
}
