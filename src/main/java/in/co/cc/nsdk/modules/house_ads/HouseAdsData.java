package in.co.cc.nsdk.modules.house_ads;

/**
 * Settings holder with a single house-ads switch, off by default.
 */
public class HouseAdsData {

	public boolean enable 	= false;
}
