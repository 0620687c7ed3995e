package in.co.cc.nsdk;

/**
 * Class to keep track of SDK version info
 */
public class Version {

	/**
	 * A compile-time constant, so it is inlined into callers. Dependent code must be recompiled to
	 * see a change.
	 */
	public final static String VERSION = "2.1";

}
