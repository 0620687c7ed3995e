/*
 * Gson maps one element of SDKAppConfig's "analytics" array into this class; strings stay null and
 * flags false when their keys are absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Analytic {
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("enable")
    public boolean enable;
    @Expose
    @SerializedName("nsdk_events")
    public boolean nsdk_events;
    @Expose
    @SerializedName("game_events")
    public boolean game_events;
    @Expose
    @SerializedName("databaseName")
    public String databaseName;
    @Expose
    @SerializedName("tableName")
    public String tableName;
}
