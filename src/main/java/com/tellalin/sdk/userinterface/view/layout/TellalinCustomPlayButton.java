/*
 * Draws one full-size image that shows a play, pause or replay icon for an integer state, and
 * passes taps on it to a registered callback along with the state current at tap time. The state
 * starts at 1, so the constructor sets the play icon. setState and applyState both store the state
 * and swap the image.
 */
package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellalin.sdk.userinterface.view.icons.IconCache;

import java.util.ArrayList;

public class TellalinCustomPlayButton extends RelativeLayout
{
    private final ImageView icon;
    private PlaybackControl playbackControl;
    /**
     * Holds only the icon added in the constructor. The getter returns this same list instance,
     * not a copy.
     */
    private ArrayList<View> subViews = new ArrayList<>();
    private int state = 1;

    public interface PlaybackControl
    {
        void onStateClick(int currentState);
    }

    public TellalinCustomPlayButton(Context context)
    {
        super(context);
        icon = new ImageView(context);
        LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(icon, fill);
        subViews.add(icon);
        // Taps are ignored until a control is set. After that, the control receives the state in
        // effect at tap time, for example 2 after setState(2).
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(playbackControl != null){
                    playbackControl.onStateClick(state);
                }
            }
        });
        applyState(state);
    }

    public void applyState(int state)
    {
        // The value is stored before the switch, so getState reports any value passed in, even one
        // the switch does not match.
        this.state = state;
        // states other than 1, 2 and 3 keep the current image
        switch (state)
        {
            case 3:
                icon.setImageBitmap(IconCache.getReplayIcon());
                break;
            case 1:
                icon.setImageBitmap(IconCache.getPlayIcon());
                break;
            case 2:
                icon.setImageBitmap(IconCache.getPauseIcon());
                break;
        }

    }

    public void setState(int state)
    {
        applyState(state);
    }

    public int getState()
    {
        return state;
    }

    public ArrayList<View> getSubViews()
    {
        return subViews;
    }

    public void setPlaybackControl(PlaybackControl playbackControl)
    {
        this.playbackControl = playbackControl;
    }
}
