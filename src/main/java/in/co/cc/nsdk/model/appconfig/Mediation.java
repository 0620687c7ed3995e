/*
 * One entry with a name, an enable switch, an int priority and nested Attributes holding four
 * ad-slot objects.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mediation {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("enable")
    public boolean enable;
    @Expose
    @SerializedName("priority")
    public int priority;
    @Expose
    @SerializedName("attributes")
    public Attributes attributes;
}
