/*
 * Plain configuration record for one analytics back end: its name from the Name constants, feature
 * flags, ids, TD table and database names, and implementation.
 */
package in.co.cc.nsdk.analytics;

import java.util.ArrayList;

public class AnalyticsType {
	static public class Name {
		public static final String TREASUREDATA = "TREASUREDATA";
		public static final String FIREBASE = "FIREBASE";
		public static final String FLURRY = "FLURRY";
	}
	public String name;
	public String id;
	public boolean enable;
    public ArrayList<String> ids;
	public AnalyticsCommon reference;
	public boolean nsdk_events;
	public boolean game_events;
	public String TDtableName;
	public String TDdbName;
}
