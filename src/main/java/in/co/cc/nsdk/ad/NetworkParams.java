/*
 * Copies one ad network's configuration record into private fields exposed only through getters,
 * so the values are fixed once the object is built. The constructor applies defaults and derived
 * values: TAG falls back to name, sequential-only settings are read only when name is sequential,
 * the load_count_rv_int text is split into video and interstitial counts, and the cache_on_rt text
 * sets two flags. getInstance builds a fresh object on every call, and the getters return the
 * stored values without further checks.
 */
package in.co.cc.nsdk.ad;

import in.co.cc.nsdk.model.appconfig.Incentive;

public class NetworkParams{

	private String name=null; 
    private String TAG=null; //custom name used for logging, falls back to name
	private boolean enable=false; 
	private String key=null; 
	private String key2=null;  // Extra Key for many ad network
	private String videoKey=null;
	private String interstitialKey=null;
	private int priority=-1; 
	private int video_weightage_count = 0; 
	private boolean video_enable=false; 
	private boolean interstitial=false;
	private int ads_priority=-1; 
	private int ads_weightage_count = 0; 
	private boolean test_ads=false; 
	private boolean sdk_debug=false;  
	private int timeout_interstitial=0;  
	private int timeout_video=0;  
	/**
	 * These stay 0 unless the network is sequential, since only that branch copies them.
	 */
	private int fetch_top_interstitial=0;
	private int fetch_top_video=0;
	private boolean data_sdk_enable=false;
	private boolean skippable=false;
	private boolean coppa_enable=true; // COPPA Enable/Disable for indivisual AN @default enable
	private boolean backKeyEnable=false; //Back Key event handling
	
	//----------------These are Param Objects------------------------------
	 private String video_length=null;
	 private String interstitial_length=null;
	 private String interstitial_ori_mode=null;
	 private String video_mode=null;
	 private String zoneid_int=null;
	 private String zoneid_vid=null;
	 private String reward_vid=null;
	 private String zoneid_vidint=null;
	 //------------------------------------------------------------------
	 
	//----------------These are SmartFileds ------------------------------
	 private boolean cache_onfail=false;
	 /**
	  * The constructor always replaces these initial values with the config's values.
	  */
	 private int delay_time=10;
	 private int retry=2;
	 private String packages=null;
	 //Extra Field for Sequential Network
	 private boolean cache_top_priority=false;
	 /**
	  * Every field from here to the load counts keeps its initial value for every network except
	  * sequential.
	  */
	 private boolean video_cache_on_weightage=false;
	 private boolean ads_cache_on_weightage=false;
	 private int retry_video=3;
	 private int retry_interstitial=3;
	 private boolean mediationLog=false;
	 private boolean checkZaprPermission=false; // @Default false Zapr permission check
	 /**
	  * Derived from the cache_on_rt text rather than copied.
	  */
	 private boolean cacheOnRT_video=false;
	 private boolean cacheOnRTInterstitial=false;
	 /**
	  * One load per media type by default; replaced only when load_count_rv_int parses.
	  */
	 private int load_count_video=1;
	 private int load_count_interstitial=1;
	//------------------------------------------------------------------
    	 
	public NetworkParams(Incentive network) {
		/*
		 * Network Specific COmmon Param
		 */
		this.name = network.name;
		this.enable = network.enable;
        // A null or empty TAG in the config falls back to name, so logging has a label whenever
        // name is set.
        if(network.TAG!=null && !network.TAG.isEmpty())
            this.TAG=network.TAG;
        else
            this.TAG=network.name;
		this.key =network.key;
		this.key2 =network.key2;
		this.videoKey =network.video_key;
		this.interstitialKey =network.interstitial_key;
		this.priority =network.priority;
		this.video_weightage_count =network.video_weightage_count;
		this.video_enable =network.video_enable;
		this.interstitial =network.interstitial;
		this.ads_priority =network.ads_priority;
		this.ads_weightage_count =network.ads_weightage_count;
		this.test_ads = network.test_ads;
		this.sdk_debug = network.sdk_debug;
		this.timeout_interstitial=network.timeout_interstitial;
		this.timeout_video=network.timeout_video;
		this.data_sdk_enable=network.data_sdk_enable;
		this.skippable=network.skippable;
		this.coppa_enable=network.coppa_enable;
		this.backKeyEnable = network.back_key_enable;	
		video_length=network.video_length;
		interstitial_length=network.interstitial_length;
		interstitial_ori_mode=network.interstitial_ori_mode;
		video_mode=network.video_mode;
		
		
		// name has to be non-null here, or equals throws a NullPointerException. Any other network
		// keeps the sequential defaults: retries 3, fetch-top 0, load counts 1, flags false.
		if(name.equals("sequential"))
		{
			this.cache_top_priority=network.cache_top_priority;
			this.video_cache_on_weightage=network.video_cache_on_weightage;
			this.ads_cache_on_weightage=network.ads_cache_on_weightage;
			this.retry_video=network.retry_video;
			this.retry_interstitial=network.retry_interstitial;
			this.mediationLog=network.mediationLog;
			this.fetch_top_interstitial=network.fetch_top_interstitial;
			this.fetch_top_video=network.fetch_top_video;
			this.checkZaprPermission=network.check_zapr_permission;
			// Parses "video:interstitial" around the first colon. "2:3" gives 2 and 3, ":4" keeps
			// video at 1 and sets interstitial to 4, and text with no colon leaves both at 1.
			try {
				if (network.load_count_rv_int != null 
						&& !network.load_count_rv_int.isEmpty() 
						&& network.load_count_rv_int.contains(":")) {
					String rv = network.load_count_rv_int.substring(0,network.load_count_rv_int.indexOf(":"));
					// substring never returns null; the empty check covers a leading colon.
					if (rv != null && !rv.isEmpty()) {
						this.load_count_video = Integer.parseInt(rv);
					}
					String interstitial = network.load_count_rv_int
							.substring(network.load_count_rv_int.indexOf(":") + 1);
					// The empty check covers a trailing colon: "5:" sets video to 5 and leaves
					// interstitial at 1.
					if (interstitial != null && !interstitial.isEmpty()) {
						this.load_count_interstitial = Integer.parseInt(interstitial);
					}
					System.out.println("load Count RV " + load_count_video + " INT " + load_count_interstitial);
				}
			} catch (Exception e) {
				// A bad number is printed and swallowed. With "2:x" the video count is already 2
				// when the interstitial part fails, so only interstitial keeps 1.
				e.printStackTrace();
			}
		}
		
		/*
		 * Params Object specific Init
		 * 
		 */
		if(network.param!=null)
		{
			  // The zone and reward ids stay null when the config has no param object.
			  this.zoneid_int=network.param.zoneid_int;
			  this.zoneid_vid=network.param.zoneid_vid;
			  this.reward_vid=network.param.reward_vid;
			  this.zoneid_vidint=network.param.zoneid_vidint;
		}
		
		/*
		 * Smart Field Network Specific Init
		 */
		
		this.cache_onfail=network.cache_onfail;
		this.delay_time=network.delay_time;
		this.retry=network.retry;
		this.packages=network.packages;
		
		// Uses case-insensitive substring tests, so "Video,Interstitial" sets both flags and
		// "video" sets only the video flag. A null or empty value leaves both false.
		if(network.cache_on_rt!=null && !network.cache_on_rt.isEmpty())
		{
			this.cacheOnRT_video=network.cache_on_rt.toLowerCase().contains("video");
			this.cacheOnRTInterstitial=network.cache_on_rt.toLowerCase().contains("interstitial");
		}
		
	}

		
	/**
	 * Not a singleton: each call constructs a new NetworkParams from the given record.
	 */
	public static NetworkParams getInstance(Incentive mNetwork)
	{
		return new NetworkParams(mNetwork);
	}
	
	
	public final String getName()
	{
		return name;
	}
	public final String getTAG()
	{
		return TAG;
	}
	
	public final boolean getEnable()
	{
		return enable;
	}
	public final String getKey()
	{
		return key;
	}
	public final String getKey2()
	{
		return key2;
	}
	public final String getVideoKey()
	{
		return videoKey;
	}
	public final String getInterstitialKey()
	{
		return interstitialKey;
	}
	public final int getPriority()
	{
		return priority;
	}
	public final int getVideoWeightageCount()
	{
		return video_weightage_count;
	}
	public final boolean getVideoEnable()
	{
		return video_enable;
	}
	public final boolean getInterstitial()
	{
		return interstitial;
	}
	public final int getAdsPriority()
	{
		return ads_priority;
	}
	public final int getAdsWeightageCount()
	{
		return ads_weightage_count;
	}
	public final boolean getTestAds()
	{
		return test_ads;
	}
	public final boolean getSdkDebug()
	{
		return sdk_debug;
	}
	public final int getTimeoutInterstitial()
	{
		return timeout_interstitial;
	}
	public final int getTimeoutVideo()
	{
		return timeout_video;
	}
	
	public final int getFetchTopInterstitial()
	{
		return fetch_top_interstitial;
	}
	
	public final int getFetchTopVideo()
	{
		return fetch_top_video;
	}
	/**
	 * Exposes the data_sdk_enable flag.
	 */
	public final boolean getZaprDataEnable()
	{
		return data_sdk_enable;
	}

	public final boolean getSkippable()
	{
		return skippable;
	}

	public final boolean getCoppaEnable()
	{
		return coppa_enable;
	}
	
	public final boolean getBackKeyEnable() {	return backKeyEnable	;}
	
	////-------------Internal Params Object and Smart Filed Getter----
	public final String getVideoLength() {	return video_length	;}
	public final String getInterstitialLength() {	return interstitial_length	;}
	public final String getInterstitialOrientationMode() 	{return interstitial_ori_mode;}
	public final String getVideoMode() 	{return video_mode;}
	public final String getZoneIdInt() {	return zoneid_int	;}
	public final String getZoneIDVideo() {	return zoneid_vid	;}
	public final String getRewardVideoId() {	return reward_vid	;}
	public final String getZoneIdVideoInt() {	return zoneid_vidint	;}
	public final boolean getCacheOnFail() {	return cache_onfail	;}
	public final int getDelayTime() {	return delay_time	;}
	public final int getRetry() {	return retry	;}
	public final String getPackages() {	return packages	;}
	//---------------------------------------------------------------
	
	// Sequential network fields
	public final boolean getCacheTopPriority() {	return cache_top_priority	;}
	public final boolean getVideoCacheOnWeightage() {	return video_cache_on_weightage	;}
	/**
	 * Backed by ads_cache_on_weightage.
	 */
	public final boolean getInterstitialCacheOnWeightage() {	return ads_cache_on_weightage	;}
	public final int getRetryVideo() {	return retry_video	;}
	public final int getRetryInterstitial() {	return retry_interstitial	;}
	public final boolean getMediationLog() {	return mediationLog	;}
	public final boolean getZaprPermissionCheck() {	return checkZaprPermission	;}

	public final boolean getCacheOnRTVideo() {	return cacheOnRT_video	;}
	public final boolean getCacheOnRTInterstitial() {	return cacheOnRTInterstitial	;}
	public final int getLoadCountVideo() {	return load_count_video	;}
	public final int getLoadCountInterstitial() {	return load_count_interstitial	;}
	
	@Override
	public String toString()
	{
		// Lists only the identity, key, priority, weight, enable, debug and timeout fields.
		return "NetWork [name: "+this.name+" TAG: "+this.TAG+" enable: "+this.enable+" key: "+this.key+" key2: "+this.key2+" VKey: "+this.videoKey+" INTKey: "+this.interstitialKey+
				" priority: "+this.priority+" videoWeight: "+this.video_weightage_count+" video_enable: "+this.video_enable+" interstitial: "+this.interstitial+
				" ads_priority: "+this.ads_priority+" adsWeight: "+this.ads_weightage_count+" test_ads: "+this.test_ads+" sdk_debug: "+this.sdk_debug+
				" TimeOutInterstitial: "+this.timeout_interstitial+" TimeOutVideo: "+this.timeout_video;
	}
}
