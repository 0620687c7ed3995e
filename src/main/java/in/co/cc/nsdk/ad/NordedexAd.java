/*
 * Names ad networks as constants of the nested Incentive enum.
 */
package in.co.cc.nsdk.ad;

public abstract class NordedexAd {
	public static enum Incentive
	{
	sequential,
	tellalin,
	unityads, 
	zaprads, 
	ironsrc, 
	admob, 
	mobvista,
	dfp,
	dfp_ads,
	dfp_cp,
	dfp_html,
	appnext,
	fyber,
	ampiri,
	zedo,
	youappi,
	startapp,
	inmobi
	}
}
