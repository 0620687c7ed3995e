/*
 * Marker type with no methods, which VolleyHelper carries through its requests.
 */
package in.co.cc.nsdk.network.observers;

public interface BaseObserver {
}
