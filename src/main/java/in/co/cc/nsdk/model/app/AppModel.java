/*
 * Holds app metadata strings plus a free-form attribute object, and converts them to and from
 * org.json. The JSON constructor reads each field and toJsonString writes back only the non-empty
 * ones. setAdditionalAttributesFromHashMap merges string pairs into the attribute object through
 * getAdditionalAttributesHashMap, and values already stored are kept.
 */
package in.co.cc.nsdk.model.app;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.co.cc.nsdk.utils.GeneralUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {
    @Expose
    @SerializedName("version")
    public String version;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("createdOn")
    public String createdOn;
    @Expose
    @SerializedName("updatedOn")
    public String updatedOn;
    @Expose
    @SerializedName("additionalAttributes")
    public JSONObject additionalAttributes;

    public AppModel() {
    }

    /**
     * Requires a non-null jsonObject. optString returns an empty string for a missing key, and
     * each string then passes through GeneralUtil.getNonEmptyOrNullString before it is stored.
     */
    public AppModel(JSONObject jsonObject) {
        this.version = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("version"));
        this.name = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("name"));
        this.createdOn = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("createdOn"));
        this.updatedOn = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("updatedOn"));
        // optJSONObject yields null for a missing key or a non-object value, so
        // additionalAttributes may be null after construction.
        this.additionalAttributes = jsonObject.optJSONObject("additionalAttributes");
    }

    /**
     * Builds a fresh object on each call and leaves out null or empty strings and a null attribute
     * object, so version "1" with name "" serializes as {"version":"1"}. Any exception while
     * putting is printed, and the partly filled object is still returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(version)) {
                jsonObject.put("version", version);
            }
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("name", name);
            }
            if (!TextUtils.isEmpty(createdOn)) {
                jsonObject.put("createdOn", createdOn);
            }
            if (!TextUtils.isEmpty(updatedOn)) {
                jsonObject.put("updatedOn", updatedOn);
            }
            if (additionalAttributes != null) {
                jsonObject.put("additionalAttributes", additionalAttributes);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Merges incoming pairs into the stored attributes, and stored keys win: stored {a:1} plus
     * incoming {a:2, b:3} gives {a:1, b:3}. A null or empty map returns with no change. Otherwise
     * the merged result replaces additionalAttributes with a new JSONObject.
     */
    public void setAdditionalAttributesFromHashMap(HashMap<String, String> hashMap) {
        if (hashMap == null || hashMap.size() == 0) {
            return;
        }
        HashMap<String, String> modifiedHashMap = null;
        HashMap<String, String> storedHashMap = getAdditionalAttributesHashMap();
        if (storedHashMap != null) {
            modifiedHashMap = storedHashMap;
        } else {
            modifiedHashMap = new HashMap<>();
        }
        // Existing attributes take precedence over incoming ones
        for (String key : hashMap.keySet()) {
            if (modifiedHashMap.containsKey(key)) {
                continue;
            }
            modifiedHashMap.put(key, hashMap.get(key));
        }
        if (modifiedHashMap.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            for (String key : modifiedHashMap.keySet()) {
                try {
                    jsonObject.put(key, modifiedHashMap.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.additionalAttributes = jsonObject;
        }
    }

    /**
     * Copies the attribute object into a HashMap and casts each value to String. A non-string
     * value, such as a number or JSON null, throws inside the loop. The exception is printed and
     * the entries read before it are returned.
     */
    private HashMap<String, String> getAdditionalAttributesHashMap() {
        if (additionalAttributes == null) {
            return null;
        }
        HashMap<String, String> additionalAttributeHashMap = null;
        try {
            additionalAttributeHashMap = new HashMap<>();
            Iterator<String> keys = additionalAttributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = (String) additionalAttributes.get(key);
                additionalAttributeHashMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return additionalAttributeHashMap;
    }

}
