/*
 * Serves a cross-promotion interstitial through the Google Mobile Ads AdLoader as a custom native
 * template ad, drawn in a full-screen Dialog. enable, setPriorities and setRestParams store the
 * keys, flags, package list, delay and retry count; init then builds the loader and listener, and
 * must run before cacheInterstitial because it creates adLoader and callbackAction.
 * cacheInterstitial calls loadDFP, which targets only listed packages that are not installed; the
 * listener sets isInterstitialLoaded and reports each event through CallbackAction.
 * showInterstitial draws the ad on the UI thread. A failed load can be retried after delay_time
 * seconds while retry counts down, and retry is reset to globalRetry after a load, close or
 * dismiss.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DFPCrosspromoManager extends AdsNetworkCommon {
	private Activity mActivity;
	private AdLoader adLoader = null;
	private NativeCustomTemplateAd loaded_ad = null;
	private AdListener adListener;
	/**
	 * Seconds; it is multiplied by 1000 when the retry is posted.
	 */
	private int delay_time = 10;
	private boolean isClicked = false;
	private boolean isFailedToLoad = false;
	private int fail_request_index = 0;
	private boolean cache_onfail = false;
	private String gamePackages = null;
	private Dialog MyDialog;
    private CallbackAction callbackAction;
    /**
     * Delayed reloads still allowed after failures; globalRetry keeps the configured value that
     * reInitRetry restores.
     */
    public int retry = 1;
    private int globalRetry = 1;
	/**
	 * Set to this in init, then passed as the source of every callback and used to set the
	 * inherited loaded flag.
	 */
	AdsNetworkCommon sInstance;
	public void init(Activity activity) {
		
		// isEnabled needs a non-null key, so enable must be called before init.
		if(null == activity || !isEnabled()){
			MyLog("DFPCrosspromo Init failed");
			return;
		}
		try{
			// The loader and callbackAction are built only when the interstitial flag is on and a
			// key is set; otherwise nothing is created, though success is still logged.
			if(isInterstitialEnable()){
				sInstance = this;
				mActivity = activity;	
		        callbackAction = new CallbackAction();
				isInterstitialLoaded = false;
			    // Must run before the builder, since withAdListener reads the adListener field at
			    // this point.
			    setAdsListener(0);
			    // key is passed as the ad unit id and key2 as the custom template id.
			    adLoader = new AdLoader.Builder(mActivity,sInstance.key)
			    						.withAdListener(adListener)
			    						.forCustomTemplateAd(sInstance.key2, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
			    							@Override
			    							public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
			    								// Keeps the latest ad so that showDFP_CP can read
			    								// its MainImage asset.
			    								loaded_ad = ad;
			    									String adCaption = loaded_ad.getText("Caption").toString();	
			    							}
			    						}, 
			    						new NativeCustomTemplateAd.OnCustomClickListener() {
											@Override
											public void onCustomClick(NativeCustomTemplateAd ad, String assetName) {
												if (ad != null) {
												String clicklink = ad.getText("clicklink") == null ? null : ad.getText("clicklink").toString();	
												String appPackageName = ad.getText("Caption").toString();
												MyLog("onCustomClick:clicklink=" + clicklink);
												MyLog("onCustomClick:appPackageName=" + appPackageName);
					           					try {
					           						
					           						// A non-empty clicklink asset wins; otherwise the
					           						// store details URI is built from the Caption text.
					           						if(clicklink == null || clicklink.length()<=0){
					           							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackageName)));
					           						}else{
					           							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clicklink)));
					           						}
					           					} catch (ActivityNotFoundException anfe) {
					           							if(appPackageName !=null && appPackageName.length() > 0){
								           					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ appPackageName)));
					           							}
					     				}
										}	
										}
			    						}
			    						)
			    						
			    						.build();
			    isClicked = false;
				fail_request_index= 0;
			     }
			MyLog("init Successfully");
			}catch( Exception e) {
				e.printStackTrace();
			}	   
	  }
	
	public void enable(boolean enable, String tag, String key, String key2,
			boolean sdk_debug, boolean debug) {
	    this.enable = enable;
		TAG = tag;
		this.key = key;
		this.key2 = key2;
		this.sdk_debug = sdk_debug;
		this.debug = debug;
	  }
	  
	
	public void setAdsKeys(String video_key, String interstitial_key) {
	    this.video_key = video_key;
	    this.interstitial_key = interstitial_key;
	  }
	
	public void setPriorities(int video_priority, int interstitial_priority,
			boolean video_enable, boolean interstitial_enable) {
	    this.video_priority = video_priority;
	    this.interstitial_priority = interstitial_priority;
	    this.video_enable = video_enable;
	    this.interstitial_enable = interstitial_enable;
	  }
	
	/**
	 * Each key is optional. For example "gamePackages"="a.b;c.d" with "retry"="2" sets the package
	 * list and both retry counters; a non-numeric delay_time or retry makes parseInt throw to the
	 * caller.
	 */
	public void setRestParams(HashMap<String, String> hashMap) {
    	
		if(null == hashMap)
			return;

		if(hashMap.containsKey("cache_onfail")){
			cache_onfail = Boolean.parseBoolean(hashMap.get("cache_onfail"));
        }
        
		if(hashMap.containsKey("delay_time")){
			this.delay_time = Integer.parseInt(hashMap.get("delay_time"));
        }
        
		if(hashMap.containsKey("gamePackages")){
			this.gamePackages = hashMap.get("gamePackages");
        }
        if(hashMap.containsKey("retry")){
        	this.retry = globalRetry = Integer.parseInt(hashMap.get("retry"));
        	
        }
        
	}
	@Override
	public void onResume() {
		MyLog("onResume");
	}
	@Override
	public void onPause() {
		MyLog("onPause");
	}
	@Override
	public void onDestroy() {
		MyLog("onDestroy");
	}
	@Override
	public boolean isInterstitialEnable() {
		return  interstitial_enable && (key != null);
	}
	
	@Override
	public void disable() {
		// With both keys null, isEnabled and isInterstitialEnable return false.
		key = key2 = null;
	}
	@Override
	public boolean isEnabled() {
		return  key != null;
	}
	
	@Override
	public boolean isVideoEnable() {
		return false;
	}
	@Override
	public boolean isVideoAvailable() {
		return false;
	}
	/**
	 * This adapter shows no video, so it hands caching on. State 2, state 1 with or without
	 * cacheOnRT_Video, and any state above 2 all reach video_live_priority + 1; only state 0
	 * returns without doing anything.
	 */
	@Override
	public void cacheVideo() {

		if(VIDEO_STATE == 0
		|| VIDEO_STATE == 1
		|| VIDEO_STATE == 2){
			
			if(VIDEO_STATE == 2){
				MediationManager.getInstance().cacheVideo(video_live_priority + 1);
				return;
			}
			if(!cacheOnRT_Video || VIDEO_STATE != 1){
				if(VIDEO_STATE == 1)
					MediationManager.getInstance().cacheVideo(video_live_priority + 1);
				return;
			}
		}
		
		MediationManager.getInstance().cacheVideo(video_live_priority + 1);
	}
	/**
	 * State 2 and state 1 without cacheOnRT_Interstitial pass the request to
	 * interstitial_live_priority+1, and state 0 does nothing. State 1 with cacheOnRT_Interstitial,
	 * or any other state, loads here after sending code 0.
	 */
	public void cacheInterstitial() {

		if(INTERSTITIAL_STATE == 0
		|| INTERSTITIAL_STATE == 1
		|| INTERSTITIAL_STATE == 2){
			
			if(INTERSTITIAL_STATE == 2){
				MediationManager.getInstance().cacheInterstitial(interstitial_live_priority+1);
				return;
			}
			if(!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1){
				if(INTERSTITIAL_STATE == 1)
					MediationManager.getInstance().cacheInterstitial(interstitial_live_priority+1);
				return;
			}
		}
		callbackAction.sendCallback(sInstance, 0, 0);
		loadDFP();
	}
	@Override
	public void showVideo() {
		
	}
	@Override
	public boolean isInterstitialReady() {
		
		if(!isInterstitialEnable())
			return false;
		
		return isInterstitialLoaded;
	}
	@Override
	public void showInterstitial(final boolean showAsVideo) {
		// Dialogs must be built on the UI thread; showAsVideo is read only later by the close and
		// dismiss handlers to choose code 11 or 9.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
						showDFP_CP();
			}
		});
		this.showAsVideo = showAsVideo;
	}
	
	@Override
    public void setAdsListener(int adType){
            // Only type 0 builds a listener; any other value leaves adListener as it was.
            if(adType == 0){
                adListener = new AdListener(){
                    @Override
                    public void onAdClosed(){
                    	MyLog("DFP Interstitial onAdClosed");
                    	sInstance.isInterstitialLoaded = false;
                    	isClicked = false;
                    	reInitRetry();
                    	if(showAsVideo){
                            callbackAction.sendCallback(sInstance, 0, 11);
                    	}else{
                            callbackAction.sendCallback(sInstance, 0, 9);
                    	}
                        super.onAdClosed();
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode){
                    	MyLog("DFP Interstitial onAdFailedToLoad " +errorCode);
                    	sInstance.isInterstitialLoaded = false;
                    	isClicked = false;
                    	super.onAdFailedToLoad(errorCode);
                    	// Trace with cache_onfail true, globalRetry 2 and delay_time 10: the first
                    	// failure sends nothing and reloads 10 s later, leaving retry at 1; the
                    	// second failure does the same, leaving 0; the third failure sends code 3
                    	// and resets retry to 2.
                    	if(!cache_onfail || retry ==0){
                        	callbackAction.sendCallback(sInstance, 0, 3, "onAdFailedToLoad " +errorCode);
                    	}
                    	
                    	MyLog("onAdFailedToLoad onLine "+cache_onfail +" failtoload "+isFailedToLoad +" delaytime "+delay_time +" retry "+retry);
                    	fail_request_index++;
                    	
                    	if(cache_onfail && !isFailedToLoad && retry>0){
                    			// The flag blocks a second delayed reload while one is pending;
                    			// the runnable and loadDFP clear it.
                    			isFailedToLoad = true;
                    		Handler handler = new Handler(Looper.getMainLooper());
                    		handler.postDelayed(new Runnable(){

								@Override
								public void run() {
	                                MyLog("IS HERE to Cache Ad");
		                    		isFailedToLoad = false;
		                    		loadDFP();
		                    		// retry drops even if loadDFP found no packages and made no
		                    		// request.
		                    		retry--;
								}}
							,delay_time*1000);
                    	}
                    	else{
                    	
                    	
                    	reInitRetry();
                    	}
                    }
                    @Override
                    public void onAdLeftApplication(){
                    	MyLog("DFP Interstitial onAdLeftApplication");
                    	callbackAction.sendCallback(sInstance, 0, 14);
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened(){
                    	MyLog("DFP Interstitial onAdOpened");
                        super.onAdOpened();
                        callbackAction.sendCallback(sInstance, 0, 7);
                        isClicked = false;
                    }
                    @Override
                    public void onAdLoaded(){
                    	MyLog("DFP Interstitial onAdLoaded");
                    	callbackAction.sendCallback(sInstance, 0, 2);
                    	sInstance.isInterstitialLoaded = true;
                    	fail_request_index = 0;
                    	isClicked = false;
                    	reInitRetry();
                        super.onAdLoaded();
                    }

                };
            }
    }
    
	
	@Override
	public void startRequestTimeoutVideo() {
		
		// Only one timeout thread runs at a time. With rtCounterInterstitial 5, tick counts up
		// once per second and code 1 is sent when tick reaches 5. stop sets tick to counter+1000,
		// so the loop ends and the equality check fails, and no callback is sent. An exception is
		// caught and the outer loop resumes counting from the current tick.
		if(rtThreadVideo!=null && rtThreadVideo.isAlive()){
			return;
		}
		rtThreadVideo = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						while (tick_video < rtCounterVideo) {
							tick_video++;
							Thread.sleep(1000);
						}

						if (tick_video == rtCounterVideo) {
							callbackAction.sendCallback(sInstance, 1, 1);
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		rtThreadVideo.start();
	}
	@Override
	public void stopRequestTimeoutVideo() {
		if(rtThreadVideo!=null && rtThreadVideo.isAlive()){
			// Pushes the tick past the counter so the running thread ends without sending the
			// timeout callback.
			tick_video = rtCounterVideo+1000;
		}
	}

	@Override
	public void startRequestTimeoutInterstitial() {
		
		// The interstitial twin of startRequestTimeoutVideo, sending code 1 with ad type 0 instead
		// of 1.
		if(rtThreadInterstitial!=null && rtThreadInterstitial.isAlive()){
			return;
		}
		rtThreadInterstitial = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						while (tick_interstitial < rtCounterInterstitial) {
							tick_interstitial++;
							Thread.sleep(1000);
						}

						if (tick_interstitial == rtCounterInterstitial) {
							callbackAction.sendCallback(sInstance, 0, 1);
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		rtThreadInterstitial.start();
	}
	@Override
	public void stopRequestTimeoutInterstitial() {
		if(rtThreadInterstitial!=null && rtThreadInterstitial.isAlive()){
			tick_interstitial = rtCounterInterstitial+1000;
		}
	}

	@Override
	public int getVideoPriority() {
		
		return video_priority;
	}

	@Override
	public int getInterstitialPriority() {
		
		return interstitial_priority;
	}

	@Override
	public void MyLog(String msg) {
		// Logs only when sdk_debug is set, always at error level.
		if (sdk_debug)
            Log.e(TAG, msg);
	}
	/**
	 * With no uninstalled packages it sends code 3 and makes no request; otherwise it clears the
	 * state flags and asks for an ad targeted on that package list.
	 */
	private void loadDFP() {
		List<String> appPackages = getAdTagToShow();
		if(appPackages.size()<=0){
			callbackAction.sendCallback(sInstance, 0, 3, "No packages found");
			return;
		}
		MyLog("Requesting... "+appPackages );
		sInstance.isInterstitialLoaded = false;
		isClicked = false;
		isFailedToLoad = false;
	    adLoader.loadAd(
	        new PublisherAdRequest.Builder().addCustomTargeting("app_android_package", appPackages).build());
	  }
	
	// Collects the ';'-separated packages that are not installed yet, each cut to 40 characters
	private List<String> getAdTagToShow(){
		// Example: "a.b;c.d;e.f" with c.d installed gives [a.b, e.f]. A trailing ';' leaves an
		// empty rest, which ends the loop. i counts only added entries, so the log shows the entry
		// just added.
		List<String> appPackages = new ArrayList<String>();
		int i = 0;
		String gamePackages2 = gamePackages;
		while(gamePackages2 !=null && !gamePackages2.isEmpty() ){
			if(gamePackages2.indexOf(';') != -1){
				if(!appInstalledOrNot(gamePackages2.substring(0,gamePackages2.indexOf(';')))){
					
					String packageName = gamePackages2.substring(0,gamePackages2.indexOf(';'));
					if(packageName.length()>40){
					appPackages.add(packageName.substring(0,40));
					}else{
					appPackages.add(packageName);
					}
					MyLog("appPackages == "+appPackages.get(i));
					i++;
				}
				gamePackages2 = gamePackages2.substring(gamePackages2.indexOf(';')+1);
			}else{
				if(!appInstalledOrNot(gamePackages2)){
					if(gamePackages2.length()>40){
						MyLog("appPackages = "+gamePackages2.substring(0,40));
						appPackages.add(gamePackages2.substring(0,40));
					}else{
					MyLog("appPackages = "+gamePackages2);
					appPackages.add(gamePackages2);
					}
				}
				break;
			} 
		}
		
		return appPackages;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which here means not
	 * installed.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = mActivity.getPackageManager();
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	private void reInitRetry(){
		retry = globalRetry;
	}
	/**
	 * The layout and view ids are looked up by name through ViewUtil. loaded_ad must already be
	 * set by the template callback, because its MainImage drawable fills the main view.
	 */
	private void showDFP_CP()
    {
    	MyLog("Rendering");
    	MyDialog = new Dialog(mActivity);
    	MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyDialog.setContentView(ViewUtil.getResId(mActivity, "dfp_custom_template_ad","layout"));
        MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // This second call replaces the black background, so the window ends up transparent.
            MyDialog.getWindow().setBackgroundDrawable(
            	    new ColorDrawable(Color.TRANSPARENT));
		int width = mActivity.getResources().getDisplayMetrics().widthPixels;
    	int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        MyDialog.getWindow().setLayout(width,height);
        ImageView startbutton = (ImageView) MyDialog.findViewById(ViewUtil.getResId(mActivity, "mainImage", "id"));
        startbutton.setImageDrawable(loaded_ad.getImage("MainImage").getDrawable());
        Log.e(getClass().getSimpleName(), loaded_ad.getAvailableAssetNames().toString());
        // The impression is recorded by hand when the dialog is built, before it is shown.
        loaded_ad.recordImpression();
        isClicked = false;
        startbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		// performClick goes to the OnCustomClickListener set in init, which opens the
        		// store or click link. Cancelling the dialog then also fires the dismiss listener,
        		// so the close code is reported along with code 12.
        		loaded_ad.performClick("MainImage");
        		fail_request_index = 0;
        		sInstance.isInterstitialLoaded = false;
        		isClicked = true;
        		MyDialog.cancel();
        		MyDialog.dismiss();
                    callbackAction.sendCallback(sInstance, 0, 12);
        	}
       });
        // The close button only dismisses; the close callback itself comes from the dismiss
        // listener.
        ImageView closeButton = (ImageView) MyDialog.findViewById(ViewUtil.getResId(mActivity, "button_close", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
         	  public void onClick(View v) {
         		 MyLog("Closed Button");
         		fail_request_index = 0;
         		MyDialog.cancel();
        		MyDialog.dismiss();
          		isClicked = false;
          	}
           });
        // Touching outside does not close the ad; the back key still cancels it and reaches
        // onDismiss.
        MyDialog.setCanceledOnTouchOutside(false);

        // Runs however the dialog goes away, by image click, close button or back key, so the
        // close callback, the flag resets and reInitRetry are kept here.
        MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
            	   fail_request_index = 0;
            	   MyLog("onDismiss CanceledOnTouchOutside");
            	   if(showAsVideo) {
                       callbackAction.sendCallback(sInstance, 0, 11);
            	   } else {
                       callbackAction.sendCallback(sInstance, 0, 9);
            	   }
            	   sInstance.isInterstitialLoaded = false;
            	   isClicked = false;  
            		MyDialog.cancel();
            		MyDialog.dismiss();
            		reInitRetry();
               }
           });
        // If the activity is finishing, the dialog is never shown and code 5 is not sent.
        if(!mActivity.isFinishing()) {
        	MyLog("showDFP_CP isFinishing");
        	MyDialog.show();
            callbackAction.sendCallback(sInstance, 0, 5);
        }
      
    }
	
}
