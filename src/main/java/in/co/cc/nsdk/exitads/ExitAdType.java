/*
 * Holds one exit-ad network's settings as plain public fields: its keys, package list, retry
 * count, delay, flags, priority and enable state. The nested class names the DFP network.
 */
package in.co.cc.nsdk.exitads;

public class ExitAdType {

    public String name;
    public int ads_priority;
    public String key;
    public String key2;
    public String packages;
    public boolean sdk_debug;
    public int retry;
    public boolean cache_onfail;
    public boolean test_ads;
    public boolean enable;
    public int delay_time;

    public static class Name {
        public final static String DFP = "DFP";
    }
}
