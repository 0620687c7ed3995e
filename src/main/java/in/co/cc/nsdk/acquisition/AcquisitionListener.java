/*
 * Callback that ManageAcquisition.init invokes when an install is received.
 */
package in.co.cc.nsdk.acquisition;

public interface AcquisitionListener {

    void installTracking();
}
