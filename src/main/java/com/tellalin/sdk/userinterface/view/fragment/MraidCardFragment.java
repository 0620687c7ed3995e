/*
 * Hosts an MRAID-based ad in TellalinAdActivity, chosen by the "is_mraid_ad_type_card" argument:
 * either a video start or end card (VideoCardAd) or a standalone interstitial (InterstitialAd).
 * onCreateView builds the matching presenter and its TellalinMRAIDViewLayout, onViewCreated calls
 * loadHtml(), and the presenter reports back through the MraidEventListener methods. Cards are
 * reported to the activity as AD_TYPE_START_CARD or AD_TYPE_END_CARD, and interstitials as
 * AD_TYPE_TELLALIN. cardFinished limits the close report to one call and stops onDestroy from
 * dismissing a presenter whose ad is already closed.
 */
package com.tellalin.sdk.userinterface.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.ads.CardViewCallback;
import com.tellalin.sdk.userinterface.ads.InterstitialAd;
import com.tellalin.sdk.userinterface.ads.MraidEventListener;
import com.tellalin.sdk.userinterface.ads.VideoCardAd;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;

public class MraidCardFragment extends Fragment implements MraidEventListener {
	
	private boolean isStartCard;
	private boolean isMraidCard;
	/**
	 * Held as the shared CardViewCallback type; the instanceof checks below pick behaviour that
	 * only one of the two concrete presenters gets.
	 */
	private CardViewCallback presenter;
	private TellalinMRAIDViewLayout mraidLayout;
	private boolean cardFinished = false;

	public MraidCardFragment() {
		
	}
	
	public void releasePresenter() {
		presenter.dismiss();
	}
	
	/**
	 * Lets the host activity pass runtime permission results on to the layout, which exists only
	 * after onCreateView; before that, or without a layout, the result is dropped.
	 */
	public void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (presenter != null && presenter.getLayout() != null) {
			presenter.getLayout().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onCardClosed(boolean completed) {
		if (getActivity() == null) return;
		if (cardFinished) return;
		// Example: an end card (isMraidCard true, isStartCard false) closes as AD_TYPE_END_CARD,
		// while a non-card always closes as AD_TYPE_TELLALIN whatever isStartCard holds.
		if (isMraidCard) {
			if (isStartCard) {
				((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_START_CARD, completed);
			} else {
				((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_END_CARD, completed);
			}
		} else {
			((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_TELLALIN, completed);
		}
		cardFinished = true;
	}
	
	@Override
	public void onCardStarted() {
		if (getActivity() == null) return;
		if (isMraidCard) {
			if (isStartCard) {
				((TellalinAdActivity) getActivity()).notifyAdStarted(AdType.AD_TYPE_START_CARD);
			} else {
				((TellalinAdActivity) getActivity()).notifyAdStarted(AdType.AD_TYPE_END_CARD);
				// The replay listener is attached only once an end card has started; it turns
				// OmManager off before handing the click to the presenter.
				mraidLayout.getImgViewReplay().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OmManager.getInstance().setEnabled(false);
						presenter.onViewClick(view);
					}
				});
			}
		} else {
			((TellalinAdActivity) getActivity()).notifyAdStarted(AdType.AD_TYPE_TELLALIN);
		}
	}
	
	@Override
	public void onCardPaused() {
	
	}
	
	@Override
	public void onCardResumed() {
	
	}
	
	@Override
	public void onCardLoaded() {
	
	}
	
	@Override
	public void onCardGratified() {
		if (getActivity() == null) return;
		// Gratification is reported only for interstitials; gratify callbacks from card presenters
		// are ignored.
		if (presenter instanceof InterstitialAd) {
			((TellalinAdActivity) getActivity()).notifyAdGratified(AdType.AD_TYPE_TELLALIN);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		Activity activity = getActivity();
		
		Bundle bundle = getArguments();
		isStartCard = bundle.getBoolean("is_card_type_start");
		isMraidCard = bundle.getBoolean("is_mraid_ad_type_card");
		
		AdCampaign campaign = (AdCampaign) getArguments().getSerializable("AD_CAMPAIGN");
		AdConfig mAdConfig = (AdConfig) getArguments().getSerializable("AD_CONFIG");
		AdNetworkInfo mAdNetworkInfo = (AdNetworkInfo) getArguments().getSerializable("AD_NETWORK_INFO");
		
		// MRAID card shown as start card (1) or end card (2)
		if (isMraidCard) {
			
			VideoCardAd card;
			if (isStartCard) {
				card = new VideoCardAd(activity, 1, this, campaign, mAdNetworkInfo, mAdConfig);
			} else {
				card = new VideoCardAd(activity, 2, this, campaign, mAdNetworkInfo, mAdConfig);
			}
			
			presenter = card;
		} else {
			presenter = new InterstitialAd(activity, this, campaign, mAdNetworkInfo, mAdConfig);
		}
		
		// Both presenter types must return a TellalinMRAIDViewLayout, because the cast fails
		// otherwise and the end-card replay button is looked up on this layout.
		mraidLayout = (TellalinMRAIDViewLayout) presenter.createView();
		
		return mraidLayout;
	}
	
	@Override
	public void onDestroy() {
		if (presenter != null && !cardFinished) {
			presenter.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		if (getActivity() == null) return;
		
		// Only MRAID end cards unlock orientation; start cards and interstitials keep what the
		// activity set.
		if (isMraidCard && !isStartCard) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		presenter.loadHtml();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume go only to VideoCardAd presenters; an InterstitialAd gets neither call
		// from here.
		if (presenter instanceof VideoCardAd) {
			presenter.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (presenter instanceof VideoCardAd) {
			presenter.resume();
		}
	}
}
