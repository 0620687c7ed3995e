/*
 * Shows a full-screen, swipeable carousel of cross-promotion images for one ad spot. onCreate
 * reads the spot id and format from the intent extras and loads the campaign list as JSON from the
 * default SharedPreferences. It keeps the active images whose apps are not installed and builds
 * the pager, the page dots, the arrow buttons and a Timer that auto-scrolls. A visit is reported
 * through the static observer, which init must set before launch. Clicks and closing are reported
 * through AdsFunnel.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CrossPromoViewPagerImageActivity extends Activity {

    private static final String TAG = "CPViewPagerImgActivity";
    private ViewPager crossPromoViewPager;
    private ImageView rightArrowImageView, leftArrowImageView;
    private ImageLoader mImageLoader;
    private ArrayList<CrossPromoImagesModel> imageDataList;
    private int dotscount;
    private ImageView[] dots;
    /**
     * Taken from the "AdSpotId" extra; it selects which campaigns' spots match and is attached to
     * every click and close event.
     */
    String adSpotId = null;
    /**
     * Created in onCreate only after the page list is built and cancelled in onDestroy; it stays
     * null if setup throws earlier.
     */
    private Timer crossPromoTimer;

    /**
     * Self reference used by the adapter for resource lookups and for starting the store or URL
     * activity.
     */
    CrossPromoViewPagerImageActivity mActivity;

    /**
     * Static, so one value is shared by every instance; it is written only by init.
     */
    public static boolean toShowLog = false;
    public static CrossPromotionEventsObserver eCrossPromoCallBack;

    /**
     * Must run before the activity is started, because onCreate reads both statics once; a null
     * listener just suppresses the visit event.
     */
    public static void init(CrossPromotionEventsObserver eventListener, boolean isLogEnabled){
        eCrossPromoCallBack = eventListener;
        toShowLog = isLogEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Hides the status bar, and the next line keeps the screen on while the carousel is
        // visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only the value "Image" (case-insensitive) lets entries into the page list; any other
        // format just logs and adds nothing.
        String crossPromoTypeFormat = getIntent().getExtras().getString("Value");

        adSpotId = getIntent().getExtras().getString("AdSpotId");
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("action", "visit");
        dataMap.put("spot_id_promotion",adSpotId);
        // The listener call is wrapped so that an exception thrown by host code cannot abort the
        // rest of the setup.
        try {
            if (eCrossPromoCallBack != null){
                eCrossPromoCallBack.onListenEvents("CBhero_Cross_Promotion",dataMap);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        setContentView(NSDKMainUtils.getResId(mActivity, "cross_promo_view_pager_image_activity", "layout"));

        SharedPreferences cppreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ArrayList<CrossPromoMainModel> crossPromoMainList;
        Gson gson = new Gson();
        String tempStr = cppreferences.getString("CROSS_PROMO_MAIN_LIST", "");
        Type listType = new TypeToken<ArrayList<CrossPromoMainModel>>(){}.getType();
        // The result can be null; then the size() call in the try block below throws and is
        // caught, leaving the pager without an adapter.
        crossPromoMainList = gson.fromJson(tempStr, listType);

        if (toShowLog && crossPromoMainList != null) {
            NSDKMainUtils.printLog("e", TAG + " :: Campaign List size :: " + crossPromoMainList.size());
            for (int i = 0; i < crossPromoMainList.size(); i++) {
                NSDKMainUtils.printLog("e", TAG + " :: Campaign Name :: " + crossPromoMainList.get(i).getCampaignName());
                NSDKMainUtils.printLog("e", TAG + " :: Campaign Format :: " + crossPromoMainList.get(i).getCampaignFormat());
            }
        }
        crossPromoViewPager = (ViewPager) findViewById(NSDKMainUtils.getResId(mActivity, "cross_promo_viewPager", "id"));
        // Keeps the arrows in sync on every page selection; it is not fired for the initial page,
        // so the arrows start with their layout visibility.
        crossPromoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int currentPosition) {
                handleVisibility();
            }
        });
        LinearLayout sliderDotspanel = (LinearLayout) findViewById(NSDKMainUtils.getResId(mActivity, "cross_promo_sliderDots", "id"));
        leftArrowImageView = (ImageView) findViewById(NSDKMainUtils.getResId(mActivity, "cross_promo_left_nav", "id"));
        rightArrowImageView = (ImageView) findViewById(NSDKMainUtils.getResId(mActivity, "cross_promo_right_nav", "id"));

        if (mImageLoader == null)
            mImageLoader = CrossPromoManager.getInstance().getImageLoader();
        imageDataList = new ArrayList<>();

        // Any exception in this block skips the remaining steps (timer, dots, arrow listeners),
        // but the activity stays open.
        try {
            for (int i = 0; i < crossPromoMainList.size(); i++) {
                ArrayList<CrossPromoSpotModel> crossPromoSpotData = crossPromoMainList.get(i).getSpotItems();
                for (int k = 0; k < crossPromoSpotData.size(); k++) {
                    // Spot names are compared case-insensitively. Each matching spot entry appends
                    // that campaign's images again, so two matching spots in one campaign add its
                    // images twice.
                    if (!(crossPromoSpotData.get(k).getGameSpotName().equalsIgnoreCase(adSpotId))) {
                        continue;
                    }else {
                        ArrayList<CrossPromoImagesModel> crossPromoImageData = crossPromoMainList.get(i).getImagesItems();
                        String autoShuffle = crossPromoMainList.get(i).getAutoShuffle();
                        for (int j = 0; j < crossPromoImageData.size(); j++) {
                            // With auto shuffle "Yes" every image is considered. Otherwise an
                            // image is kept only if its priority string equals its 1-based index;
                            // for example, the third image (j = 2) needs priority "3".
                            if (autoShuffle.equalsIgnoreCase("Yes")) {
                                String package_name = crossPromoImageData.get(j).getPackageName();
                                boolean isInstalled;
                                isInstalled = CrossPromoUtils.isAppInstalled(CrossPromoViewPagerImageActivity.this, package_name);
                                // Skips games already installed on the device, and of the rest
                                // keeps only entries whose status is "Active", copying just path,
                                // URL and package.
                                if (!isInstalled) {
                                    if (crossPromoTypeFormat.equalsIgnoreCase("Image")) {
                                        String adImagePath = crossPromoImageData.get(j).getAdImagePath();
                                        if (crossPromoImageData.get(j).getAdStatus().equalsIgnoreCase("Active")) {
                                            CrossPromoImagesModel crossPromoImagesModel = new CrossPromoImagesModel();
                                            crossPromoImagesModel.setAdImagePath(adImagePath);
                                            crossPromoImagesModel.setAdUrl(crossPromoImageData.get(j).getAdUrl());
                                            crossPromoImagesModel.setPackageName(package_name);
                                            imageDataList.add(crossPromoImagesModel);
                                        }
                                    } else {
                                        if (toShowLog) {
                                            NSDKMainUtils.printLog("e", TAG + " :: " + "crossPromoTypeFormat is Video 11");
                                        }
                                    }
                                } else {
                                    if (toShowLog) {
                                        NSDKMainUtils.printLog("e", TAG + " :: ********************* GAME ALREADY INSTALLED 1111 *****************************");
                                    }
                                }
                            } else if (crossPromoImageData.get(j).getPriority().equalsIgnoreCase("" + (j + 1))) {
                                String package_name = crossPromoImageData.get(j).getPackageName();
                                boolean isInstalled;
                                isInstalled = CrossPromoUtils.isAppInstalled(CrossPromoViewPagerImageActivity.this, package_name);
                                if (!isInstalled) {
                                    if (crossPromoTypeFormat.equalsIgnoreCase("Image")) {
                                        String adImagePath = crossPromoImageData.get(j).getAdImagePath();
                                        if (crossPromoImageData.get(j).getAdStatus().equalsIgnoreCase("Active")) {
                                            CrossPromoImagesModel crossPromoImagesModel = new CrossPromoImagesModel();
                                            crossPromoImagesModel.setAdImagePath(adImagePath);
                                            crossPromoImagesModel.setAdUrl(crossPromoImageData.get(j).getAdUrl());
                                            crossPromoImagesModel.setPackageName(package_name);
                                            imageDataList.add(crossPromoImagesModel);
                                        }
                                    } else if (crossPromoTypeFormat.equalsIgnoreCase("Video")) {
                                        if (toShowLog) {
                                            NSDKMainUtils.printLog("e", TAG + " :: " + "crossPromoTypeFormat is Video 22");
                                        }
                                    }
                                } else {
                                    if (toShowLog) {
                                        NSDKMainUtils.printLog("e", TAG + " :: ********************* GAME ALREADY INSTALLED 222 *****************************");
                                    }
                                }
                            }
                        }

                        if (toShowLog) {
                            NSDKMainUtils.printLog("e", TAG + " :: imageDataList.size() " + imageDataList.size());
                        }
                    }

                }
            }
            // The adapter holds the same list instance, so the page count, the dot count and the
            // modulo in Update all refer to one size.
            ViewPagerAdapter adapter = new ViewPagerAdapter(CrossPromoViewPagerImageActivity.this, imageDataList);
            crossPromoViewPager.setAdapter(adapter);

            dotscount = adapter.getCount();
            dots = new ImageView[dotscount];

            // Advances one page and wraps after the last; with 3 pages, current item 2 gives (2 +
            // 1) % 3 = 0.
            final Runnable Update = new Runnable() {
                public void run() {
                    crossPromoViewPager.setCurrentItem(
                            (crossPromoViewPager.getCurrentItem() + 1) % imageDataList.size());
                }
            };


            /*
            Here auto scroll delay and period is in sec
            delay = 5 means 5 sec delay means it starts auto scrolling after 5 sec
            period = 5 means after it starts auto scrolling it scroll in every 5 sec.
            */
            TimerTask autoScrollTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the page change is
                    // posted to the pager's UI thread.
                    crossPromoViewPager.post(Update);
                }
            };

            crossPromoTimer = new Timer();

            if (toShowLog) {
                NSDKMainUtils.printLog("e", TAG + " :: " + "Auto Scroll delay " + CrossPromoManager.getInstance().auto_scroll_delay
                        + " Auto Scroll Period " + CrossPromoManager.getInstance().auto_scroll_period);
            }
            // The manager values are seconds turned into milliseconds; delay 5 and period 5 mean
            // the first move after 5000 ms and then every 5000 ms. Timer.schedule throws for a
            // negative delay or a non-positive period, which lands in the catch below.
            crossPromoTimer.schedule(autoScrollTask, (CrossPromoManager.getInstance().auto_scroll_delay * 1000),
                    (CrossPromoManager.getInstance().auto_scroll_period * 1000));

            // With no eligible images the activity closes itself; the timer scheduled above is
            // cancelled in onDestroy.
            if (dots == null || dots.length <= 0) {
                finish();
                return;
            } else {
                for (int i = 0; i < dotscount; i++) {

                    dots[i] = new ImageView(CrossPromoViewPagerImageActivity.this);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), NSDKMainUtils.getResId(mActivity, "cross_promo_non_active_dot", "drawable")));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels, 8 on each side of every dot.
                    params.setMargins(8, 0, 8, 0);
                    sliderDotspanel.addView(dots[i], params);
                }

                // The pager starts at item 0, so the first dot is marked active up front.
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), NSDKMainUtils.getResId(mActivity, "cross_promo_active_dot", "drawable")));

                crossPromoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Resets every dot and then highlights the selected one; position is
                        // always within the array because the dots were sized from the adapter
                        // count.
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), NSDKMainUtils.getResId(mActivity, "cross_promo_non_active_dot", "drawable")));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), NSDKMainUtils.getResId(mActivity, "cross_promo_active_dot", "drawable")));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                leftArrowImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // arrowScroll moves focus or page by one in the given direction, the same
                        // as a one-page swipe.
                        crossPromoViewPager.arrowScroll(View.FOCUS_LEFT);
                    }
                });

                rightArrowImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        crossPromoViewPager.arrowScroll(View.FOCUS_RIGHT);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page per image entry from an inflated layout holding a Volley NetworkImageView;
     * each page view is also the key object returned to the ViewPager.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        ArrayList<CrossPromoImagesModel> crossPromoImageDataList;

        ViewPagerAdapter(Context context, ArrayList<CrossPromoImagesModel> crossPromoImageArray) {
            this.context = context;
            this.crossPromoImageDataList = crossPromoImageArray;
        }

        @Override
        public int getCount() {
            if (crossPromoImageDataList != null) {
                return crossPromoImageDataList.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself, so identity comparison is enough
            // to match a page to its key.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflater is fetched on each call, and the loader is re-fetched if still null, so
            // pages can be built even if onCreate did not set it.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(NSDKMainUtils.getResId(mActivity, "cross_promo_custom_image_layout", "layout"), container, false);
            NetworkImageView bannerImageView = (NetworkImageView) view.findViewById(NSDKMainUtils.getResId(mActivity, "cross_promo_custom_imageView", "id"));
            if (mImageLoader == null)
                mImageLoader = CrossPromoManager.getInstance().getImageLoader();
            // Volley loads and caches the remote image through the shared ImageLoader and shows it
            // when it arrives.
            bannerImageView.setImageUrl(crossPromoImageDataList.get(position).getAdImagePath(), mImageLoader);
            bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the entry at the captured position when clicked; it first reports a
                    // "Clicked" event with the spot and package, and then opens the ad URL.
                    String gameUrl = crossPromoImageDataList.get(position).getAdUrl();
                    String gameID = CrossPromoManager.getInstance().key;
                    String gameClicked = crossPromoImageDataList.get(position).getPackageName();
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("Action", "Clicked");
                    dataMap.put("gameId", gameID);
                    dataMap.put("AdSpotId", adSpotId);
                    dataMap.put("Value", "Image");
                    dataMap.put("game_clicked", gameClicked);
                    AdsFunnel.getInstance().crossPromoEvent(dataMap);
                    if (toShowLog) {
                        NSDKMainUtils.printLog("e", TAG + " :: " + "gameID " + gameID + " adspotId " + adSpotId + " gameClicked " + gameClicked);
                    }

                    try {
                        // A null or empty URL only logs; if no app handles the VIEW intent, the
                        // exception is caught and the carousel stays open.
                        if (gameUrl != null && (gameUrl.length() > 0)) {

                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(gameUrl)));

                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (toShowLog) {
                        NSDKMainUtils.printLog("e", TAG + " :: " + "image Clicked gameURL " + gameUrl);
                    }

                }
            });

            ((ViewPager) container).addView(view, 0);
            // Added at index 0 of the container; the ViewPager positions pages itself, so the
            // child order does not matter.
            return view;
        }

        /**
         * Removes the same view that instantiateItem added, since that view was the returned key
         * object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last; with a single page
     * both are hidden.
     */
    private void handleVisibility() {

        if (isFirstPage()) {
            leftArrowImageView.setVisibility(View.INVISIBLE);
        } else {
            leftArrowImageView.setVisibility(View.VISIBLE);
        }
        if (isLastPage()) {
            rightArrowImageView.setVisibility(View.INVISIBLE);
        } else {
            rightArrowImageView.setVisibility(View.VISIBLE);
        }
    }


    private boolean isLastPage() {
        // Needs the adapter to be set; it compares against count - 1, so with 4 pages item 3 is
        // the last.
        return crossPromoViewPager.getCurrentItem() == crossPromoViewPager.getAdapter().getCount() - 1;
    }

    private boolean isFirstPage() {
        return crossPromoViewPager.getCurrentItem() == 0;
    }

    /**
     * Reports a "Closed" event and stops the auto-scroll timer so no page changes are posted after
     * destruction; this runs even if onCreate failed partway.
     */
    @Override
    protected void onDestroy() {
        if (toShowLog) {
            NSDKMainUtils.printLog("e", TAG + " :: " + "onDestroy");
        }
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("Action", "Closed");
        dataMap.put("gameId", CrossPromoManager.getInstance().key);
        dataMap.put("AdSpotId", adSpotId);
        dataMap.put("Value", "Image");
        AdsFunnel.getInstance().crossPromoEvent(dataMap);
        if (crossPromoTimer != null) {
            crossPromoTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Callback for host code; in this activity it receives only the "CBhero_Cross_Promotion" visit
     * event with action and spot id.
     */
    public interface CrossPromotionEventsObserver {
        void onListenEvents(String eventName, HashMap<String, String> dataMap);
    }
}
