/*
 * Shows an image start card or end card inside TellalinAdActivity, handing all loading and click
 * logic to a CardPresenter built from the fragment arguments. onCreateView builds the presenter
 * and its TellalinImageLayout, and onViewCreated wires the clicks and calls presenter.load(). The
 * presenter reports back through the CardEventListener methods here, which forward start and close
 * events to the activity as AD_TYPE_START_CARD or AD_TYPE_END_CARD depending on isStartCard. The
 * cardFinished flag is set only after a close has reached the activity; it limits that close to
 * one call and tells onDestroy that the presenter needs no dismissing.
 */
package com.tellalin.sdk.userinterface.view.fragment;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.ads.CardEventListener;
import com.tellalin.sdk.userinterface.ads.CardPresenter;
import com.tellalin.sdk.userinterface.view.layout.TellalinImageLayout;

public class ImageCardFragment extends Fragment implements View.OnClickListener, CardEventListener {
    
    /**
     * Becomes true once closeAd has been sent to the activity; it blocks repeat closes and stops
     * onDestroy from dismissing the presenter again.
     */
    private boolean cardFinished;
    private ProgressBar progressBar;
    private ImageView imageView, replayButton, closeButton;
    
    /**
     * Read from the "is_card_type_start" argument; it picks the ad type reported to the activity
     * and decides whether onViewCreated unlocks orientation.
     */
    private boolean isStartCard;
    private CardPresenter presenter;
    
    public ImageCardFragment() {
    
    }
    
    public void releasePresenter() {
        presenter.dismiss();
    }
    
    @Override
    public void onImageLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
    
    @Override
    public void setLoading(boolean isLoading) {
        // While loading, only the close button is hidden and the spinner shown; the image view
        // keeps its current visibility until loading ends.
        if (isLoading) {
            closeButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onCardLoaded() {
    
    }
    
    @Override
    public void onCardStarted() {
        // The fragment can be detached by the time the presenter calls back, and the cast below
        // needs a live TellalinAdActivity.
        if (getActivity() == null) return;
        if (isStartCard) {
            ((TellalinAdActivity) getActivity()).notifyAdStarted(AdType.AD_TYPE_START_CARD);
        } else {
            ((TellalinAdActivity) getActivity()).notifyAdStarted(AdType.AD_TYPE_END_CARD);
        }
    }
    
    @Override
    public void onCardClosed(boolean completed) {
        // Returning here leaves cardFinished false, so onDestroy will still dismiss the presenter.
        if (getActivity() == null) return;
        if (cardFinished) return;
    
        if (isStartCard) {
            ((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_START_CARD, completed);
        } else {
            ((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_END_CARD, completed);
        }
        cardFinished = true;
    }
    
    @Override
    public void onCardPaused() {
    
    }
    
    @Override
    public void onCardResumed() {
    
    }
    
    @Override
    public void onCardDismissed() {
    
    }
    
    @Override
    public void onClick(View view) {
        // The image, close and replay views all share this listener, and the presenter tells them
        // apart by the view passed in.
        presenter.handleClick(view);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        isStartCard = getArguments().getBoolean("is_card_type_start");
        AdCampaign campaign = (AdCampaign) getArguments().getSerializable("AD_CAMPAIGN");
        AdConfig mAdConfig = (AdConfig) getArguments().getSerializable("AD_CONFIG");
        AdNetworkInfo mAdNetworkInfo = (AdNetworkInfo) getArguments().getSerializable("AD_NETWORK_INFO");
        
        // The fragment passes itself as the listener, so the presenter's loading, image and close
        // events arrive at the methods above.
        presenter = new CardPresenter(getActivity(), isStartCard, this, campaign, mAdNetworkInfo, mAdConfig);
        
        TellalinImageLayout imageLayout = (TellalinImageLayout) presenter.createView();
    
        imageView = imageLayout.getTellalinImgViewAd();
        closeButton = imageLayout.getTellalinImgBtnClose();
        progressBar = imageLayout.getTellalinProgressBar();
        replayButton = imageLayout.getImgViewReplay();
        
        return imageLayout;
    }
    
    @Override
    public void onDestroy() {
        // When a card has already finished, the dismiss is skipped so the presenter is not torn
        // down again after the activity closed the ad.
        if (presenter != null && !cardFinished) {
            presenter.dismiss();
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstances) {
        super.onViewCreated(v, savedInstances);
    
        if (getActivity() == null) return;
        
        // End cards release any orientation lock so the device may rotate; start cards keep
        // whatever orientation the activity requested.
        if (!isStartCard) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        
        imageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        
        // Loading starts only after all views are captured and wired, since the presenter's
        // callbacks touch imageView, closeButton and progressBar.
        presenter.load();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }
}
