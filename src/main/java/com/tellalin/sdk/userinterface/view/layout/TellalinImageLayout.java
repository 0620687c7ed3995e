package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tellalin.sdk.userinterface.view.icons.IconCache;

/** An image card: the image, its close button, a loading indicator and the replay button. */
public class TellalinImageLayout extends FrameLayout {

    private final ImageView imageView;
    private final ImageView closeButton;
    private final ProgressBar progressBar;
    private final ImageView replayView;

    public TellalinImageLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setTag("tellalin_tag_card_image");
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        replayView = new ImageView(context);
        replayView.setTag("tellalin_tag_replay_image_view");
        replayView.setImageBitmap(IconCache.getReplayIcon());
        replayView.setVisibility(GONE);
        addView(replayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        closeButton = new ImageView(context);
        closeButton.setTag("tellalin_tag_close_button");
        closeButton.setImageBitmap(IconCache.getCloseIcon());
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageView getTellalinImgViewAd() {
        return imageView;
    }

    public ImageView getTellalinImgBtnClose() {
        return closeButton;
    }

    public ProgressBar getTellalinProgressBar() {
        return progressBar;
    }

    public ImageView getImgViewReplay() {
        return replayView;
    }
}
