/*
 * Plain holder for a leaderboard's title, id and name, plus two name constants.
 */
package in.co.cc.nsdk.leaderboard;

public class LeaderboardType {

	public String title;
	public String id;
	public String name;

	public static class Name {
		public static final String MATCH = "MATCH";
		public static final String ALL_TIME = "ALL_TIME";
	}
}
