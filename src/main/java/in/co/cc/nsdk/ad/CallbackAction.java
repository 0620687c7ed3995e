/*
 * Records each ad event that a network adapter reports and drives the mediation waterfall from it.
 * sendCallback first updates the adapter's state (last action, loaded flag, per-action timings)
 * and the matching MediationManager priority entry. It then logs the event through EventTracker
 * and finally asks MediationManager to cache from a chosen position. A request starts a fresh
 * timing array and the adapter's timeout; a load, error, timeout or block moves caching to the
 * next priority, while a close or gratify restarts from position 0. Because state is written
 * before logging, the logger receives the adapter with its fields already updated.
 */
package in.co.cc.nsdk.ad;

import in.co.cc.nsdk.ad.mediation.MediationManager;

public class CallbackAction {
    /**
     * Passing a null error code means the plain EventTracker.logEvent overload is used.
     */
    public void sendCallback(AdsNetworkCommon self, int type, int action) {
        sendCallback(self, type, action, null);
    }

    /**
     * Only TYPE_VIDEO and TYPE_INTERSTITIAL change state or caching; any other type reaches the
     * logging step alone.
     */
    public void sendCallback(AdsNetworkCommon self, int type, int action, String errorCode) {

        if (type == AdsNetworkCommon.TYPE_VIDEO) {
            // The state is stored for every action, including codes that no case below handles.
            self.VIDEO_STATE = action;
            // A value above -1 is used as an index into video_priorities, so it must lie within
            // that list when this runs.
            if (self.video_live_priority > -1)
                MediationManager.getInstance().video_priorities.get(self.video_live_priority).state = action;
            switch (action) {
                case AdsNetworkCommon.ACTION_REQUESTED:
                    self.isVideoLoaded = false;
                    self.video_request_time = System.currentTimeMillis();
                    // Replacing the array discards timings left over from the previous request, so
                    // every slot except "requested" starts as null.
                    self.action_time_video = null;
                    self.action_time_video = new Long[AdsNetworkCommon.enum_video_actions.values().length];
                    // Only this slot stores an absolute timestamp; the other slots store elapsed
                    // seconds.
                    self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("requested").ordinal()] = self.video_request_time;
                    // The tick counter is reset before startRequestTimeoutVideo runs, so each
                    // request's timeout counts from zero.
                    self.tick_video = 0;
                    self.startRequestTimeoutVideo();
                    break;

                case AdsNetworkCommon.ACTION_LOADED:
                    self.isVideoLoaded = true;
                    // Stopping the timeout begun at request time keeps a finished load from being
                    // followed by a timeout callback.
                    self.stopRequestTimeoutVideo();
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("loaded").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_REQUEST_TIMEOUT:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("request_timeout").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_SHOW_VIDEO:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("show_video").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_STARTED:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("started").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_ERROR:
                    // A load failure clears the loaded flag and ends the timeout, so the next
                    // priority can be tried without a stale timeout firing.
                    self.isVideoLoaded = false;
                    self.stopRequestTimeoutVideo();
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("fail_to_load").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_SHOW_FAIL:
                    // A render failure clears the loaded flag but leaves the request timeout
                    // alone.
                    self.isVideoLoaded = false;
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("fail_to_render").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_CLOSED:
                    self.isVideoLoaded = false;
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("closed").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                // Completion leaves isVideoLoaded as it is; only the ACTION_GRATIFY case below and
                // the ACTION_CLOSED case above clear it.
                case AdsNetworkCommon.ACTION_COMPLETED:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("completed").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_GRATIFY:
                    self.isVideoLoaded = false;
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("gratify").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_CLICKED:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("clicked").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;

                case AdsNetworkCommon.ACTION_FILL:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("fill").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_EXIT:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("exit").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_VIDEO_ALREADY_LOADED:
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("already_loaded").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_VIDEO_REQUEST_BLOCKED:
                    // A blocked request counts as not loaded, and the waterfall step below moves
                    // on to the next priority.
                    self.isVideoLoaded = false;
                    if (self.action_time_video != null)
                        self.action_time_video[AdsNetworkCommon.enum_video_actions.valueOf("blocked").ordinal()] = (System.currentTimeMillis() - self.video_request_time) / 1000;
                    break;

            }
        } else if (type == AdsNetworkCommon.TYPE_INTERSTITIAL) {
            // The interstitial branch mirrors the video branch, using the interstitial state,
            // request time, timing array and priority list.
            self.INTERSTITIAL_STATE = action;
            if (self.interstitial_live_priority > -1)
                MediationManager.getInstance().interstitial_priorities.get(self.interstitial_live_priority).state = action;
            switch (action) {
                case AdsNetworkCommon.ACTION_REQUESTED:
                    self.isInterstitialLoaded = false;
                    self.interstiial_request_time = System.currentTimeMillis();
                    self.action_time_interstitial = null;
                    self.action_time_interstitial = new Long[AdsNetworkCommon.enum_interstitial_actions.values().length];
                    self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("requested").ordinal()] = self.interstiial_request_time;
                    self.tick_interstitial = 0;
                    self.startRequestTimeoutInterstitial();
                    break;
                case AdsNetworkCommon.ACTION_REQUEST_TIMEOUT:
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("request_timeout").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_LOADED:
                    self.isInterstitialLoaded = true;
                    self.stopRequestTimeoutInterstitial();
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("loaded").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_SHOW_INTERSTITIAL: {
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("show_interstitial").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                }
                // An interstitial ACTION_STARTED is stored in the "opened" slot because the
                // interstitial enum has no started constant.
                case AdsNetworkCommon.ACTION_STARTED:
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("opened").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_ERROR:
                    self.isInterstitialLoaded = false;
                    self.stopRequestTimeoutInterstitial();
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("fail_to_load").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_SHOW_FAIL:
                    self.isInterstitialLoaded = false;
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("fail_to_render").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_CLOSED:
                    self.isInterstitialLoaded = false;
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("closed").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_CLICKED:
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("clicked").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_FILL:
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("fill").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_GRATIFY:
                    // Gratify resets showAsVideo but, unlike the video branch, keeps
                    // isInterstitialLoaded unchanged.
                    self.showAsVideo = false;
                    if (self.action_time_interstitial != null) {
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("gratify").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;

                    }
                    break;
                case AdsNetworkCommon.ACTION_EXIT:
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("exit").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                // The video-named ALREADY_LOADED and REQUEST_BLOCKED codes are reused for
                // interstitials and fill the interstitial enum's already_loaded and blocked slots.
                case AdsNetworkCommon.ACTION_VIDEO_ALREADY_LOADED:
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("already_loaded").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;
                case AdsNetworkCommon.ACTION_VIDEO_REQUEST_BLOCKED:
                    self.isInterstitialLoaded = false;
                    if (self.action_time_interstitial != null)
                        self.action_time_interstitial[AdsNetworkCommon.enum_interstitial_actions.valueOf("blocked").ordinal()] = (System.currentTimeMillis() - self.interstiial_request_time) / 1000;
                    break;

            }
        }

        // An empty error code is treated like null, so only a non-empty code selects the logEvent
        // overload that carries it.
        if (errorCode != null && !errorCode.isEmpty())
            EventTracker.logEvent(type, self.TAG, action, self, errorCode);
        else
            EventTracker.logEvent(type, self.TAG, action, self);

        // Waterfall step: for an adapter at video live priority 2, an error, load, timeout or
        // block asks MediationManager to cache from position 3. A close or gratify restarts from
        // position 0.
        if (type == AdsNetworkCommon.TYPE_VIDEO) {
            switch (action) {
                case AdsNetworkCommon.ACTION_ERROR:
                    MediationManager.getInstance().cacheVideo(self.video_live_priority + 1);
                    break;

                case AdsNetworkCommon.ACTION_LOADED:
                    // A successful load also moves on to the next position rather than stopping
                    // the waterfall.
                    MediationManager.getInstance().cacheVideo(self.video_live_priority + 1);
                    break;
                // Closing or gratifying consumes the shown ad, so caching restarts from the top
                // priority.
                case AdsNetworkCommon.ACTION_CLOSED:
                case AdsNetworkCommon.ACTION_GRATIFY:
                    MediationManager.getInstance().cacheVideo(0);
                    break;
                case AdsNetworkCommon.ACTION_REQUEST_TIMEOUT:
                    MediationManager.getInstance().cacheVideo(self.video_live_priority + 1);
                    break;
                case AdsNetworkCommon.ACTION_VIDEO_REQUEST_BLOCKED:
                    MediationManager.getInstance().cacheVideo(self.video_live_priority + 1);
                    break;
            }
        }

        else if (type == AdsNetworkCommon.TYPE_INTERSTITIAL) {
            switch (action) {
                case AdsNetworkCommon.ACTION_ERROR:
                    MediationManager.getInstance().cacheInterstitial(self.interstitial_live_priority + 1);
                    break;
                case AdsNetworkCommon.ACTION_LOADED:
                    MediationManager.getInstance().cacheInterstitial(self.interstitial_live_priority + 1);
                    break;
                // An interstitial close or gratify restarts both the interstitial and the video
                // waterfalls from position 0, because interstitials can be shown as video.
                case AdsNetworkCommon.ACTION_GRATIFY:
                case AdsNetworkCommon.ACTION_CLOSED:
                    MediationManager.getInstance().cacheInterstitial(0);
                    MediationManager.getInstance().cacheVideo(0);
                    break;
                case AdsNetworkCommon.ACTION_REQUEST_TIMEOUT:
                    MediationManager.getInstance().cacheInterstitial(self.interstitial_live_priority + 1);
                    break;
                case AdsNetworkCommon.ACTION_VIDEO_REQUEST_BLOCKED:
                    MediationManager.getInstance().cacheInterstitial(self.interstitial_live_priority + 1);
                    break;
            }
        }

    }
}
