/*
 * Holds a lazily created singleton with no fields, returned by getsInstance.
 */
package in.co.cc.nsdk.managers;

public class ParserManager {

    private static ParserManager sInstance;

    public static ParserManager getsInstance() {
        if (sInstance == null) {
            sInstance = new ParserManager();
        }
        return sInstance;
    }

}
