package in.co.cc.nsdk.model.appconfig;

/**
 * A section of the old app config (Google sign-in); the built code reads none of its fields.
 */
public class Google {
}
