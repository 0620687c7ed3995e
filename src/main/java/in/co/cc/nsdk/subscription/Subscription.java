package in.co.cc.nsdk.subscription;

/**
 * The old app config's subscription section; the built code reads none of its fields.
 */
public class Subscription {
}
