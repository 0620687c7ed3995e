/*
 * Plain holder of cross-promotion settings, with no serialization annotations, plus a nested class
 * holding one provider-name constant.
 */
package in.co.cc.nsdk.modules.crosspromotion;

public class CrossPromotionType
{

    public static class Name
    {
        public static final String NORDEDEX = "NORDEDEX";

        public Name(){}
    }

    public String campaign_id;
    public boolean sdk_debug;
    public  boolean enable;
    public String name;
    public boolean test_ads;
    public boolean auto_scroll;
    public int auto_scroll_delay;


}
