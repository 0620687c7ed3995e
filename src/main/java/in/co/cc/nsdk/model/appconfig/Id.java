package in.co.cc.nsdk.model.appconfig;

/**
 * A section of the old app config (achievement id); the built code reads none of its fields.
 */
public class Id {
}
