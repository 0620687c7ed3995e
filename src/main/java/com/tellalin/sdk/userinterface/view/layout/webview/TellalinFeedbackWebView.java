package com.tellalin.sdk.userinterface.view.layout.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellalin.nexagemraid.intents.IntentHandler;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.FeedbackData;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.FeedbackSender;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.sdk.utils.TellalinStorage;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class TellalinFeedbackWebView extends TellalinWebView
{
    private ArrayList<View> subViews = new ArrayList<>();
    private FeedbackSubmitListener submitListener;

    public interface FeedbackSubmitListener
    {
        public void onSubmit(String gender, String age, String reason);
        public void onClose();
    }


    public TellalinFeedbackWebView(Context context)
    {
        super(context);
    }

    @Override
    public void configure(final Context context, AdCampaign adCampaign)
    {
        super.configure(context, adCampaign);

        // The list holds this view itself, appended once on each configure call.
        this.subViews.add(this);

        WebViewClient result = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.d("shouldOverrideUrlLoading: " + url);
                try {
                    if (url.startsWith("feedback://")) {
                        String data = url.substring(11);
                        String[] split = data.split("\\?");
                        String action = split[0];
                        if ("submit".equalsIgnoreCase(action)) {
                            // Drops the first seven characters of the query and keeps the encoded
                            // JSON after them. A URL with no query makes split[1] throw, and the
                            // catch then returns false.
                            data = split[1].substring(7);

                            data = URLDecoder.decode(data, "UTF-8");
                            JSONObject feedbackObj = new JSONObject(data);
                            // optString yields an empty string for a missing key. With no listener
                            // set this call throws, and returning false from the catch lets the
                            // WebView load the URL itself.
                            getOnSubmitListener().onSubmit(feedbackObj.optString("gender"), feedbackObj.optString("age"), feedbackObj.optString("reason"));
                        } else if ("close".equalsIgnoreCase(action)) {
                            getOnSubmitListener().onClose();
                        }
                    }
                    else{
                        // Returning true after handing off the decoded URL keeps the feedback page
                        // in this view.
                        String decodedUrl = URLDecoder.decode(url, "UTF-8");
                        new IntentHandler(context).openWebUrl(decodedUrl);
                    }
                } catch (Throwable e) {
                    Logger.printStackTrace(e);
                    return false;
                }
                return true;
            }
        };
        setWebViewClient(result);


        if (StringUtils.isNotEmpty(TellalinStorage.getStore(context).getFeedbackUrl())) {
            this.loadUrl(TellalinStorage.getStore(context).getFeedbackUrl());
        } else {
            Logger.e("Could not get Feedback URL");
        }
    }


    public boolean submitFeedback(Context context,String gender, String age, String reason, AdCampaign campaign, String position){

        boolean isSubmitted = false;
        // An empty stored advertising id ends the call with false before the campaign is looked
        // at.
        if(TellalinStorage.getStore(context).getAdId().length() == 0)
        {
            Logger.d("Unable to get advertisingId,will not call submitFeedback api");
            return isSubmitted;
        }
        String offerId = "";
        // offerId stays empty when context or campaign is null, which leads to the false branch
        // below.
        if(null != context && null != campaign)
        {
            offerId = campaign.getOfferId();
        }

        if(StringUtils.isNotEmpty(offerId))
        {
            FeedbackSender feedbackSender;
            FeedbackData feedbackData = new FeedbackData();
            feedbackData.setAge(age);
            feedbackData.setGender(gender);
            feedbackData.setReason(reason);
            feedbackData.setOfferId(offerId);
            feedbackData.setPosition(position);
            feedbackSender = new FeedbackSender(context, feedbackData);
            feedbackSender.send();
            isSubmitted = true;
        }
        else{
            Logger.e("Failed to find offer id for submit feedback");
            isSubmitted = false;
        }

        return isSubmitted;
    }

    public FeedbackSubmitListener getOnSubmitListener() {
        return submitListener;
    }

    public ArrayList<View> getSubViews()
    {
        return subViews;
    }

    public void setOnReportSubmitListener(FeedbackSubmitListener freedbackSubmitListener){
        submitListener = freedbackSubmitListener;
    }

}
