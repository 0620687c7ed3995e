package in.co.cc.nsdk.ad;

/**
 * this class represents an entry for network name and its enable flag
 * <AdsNetworks name, enable flag/>
 *
 */

public class AdsNetworks {
    /**
     * Plain holder; nothing here keeps enable in step with reference.
     */
    public String name;
    public AdsNetworkCommon reference;
    public boolean enable;
}
