package in.co.cc.nsdk.model.appconfig;

/**
 * The end ad of a network, set up as its start ad is.
 */
public class EndAd extends StartAd {
}
