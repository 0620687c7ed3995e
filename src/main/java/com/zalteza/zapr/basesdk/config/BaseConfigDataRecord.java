/*
 * Plain holder for one configuration entry, with key, value, data type name and modification
 * timestamp all kept as strings, and a toString that prints each field quoted.
 */
package com.zalteza.zapr.basesdk.config;

public class BaseConfigDataRecord {
    public String key;
    public String value;
    public String datatype;
    public String modifyTimestamp;

    @Override
    public String toString() {
        return "BaseConfigDataRecord{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", datatype='" + datatype + '\'' +
                ", modifyTimestamp='" + modifyTimestamp + '\'' +
                '}';
    }
}
