package com.tellalin;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** The Tellalin ad screen as a viewer meets it: opened by the game, its player preparing, its creative loading. */
public final class AdScreen {

    private AdScreen() {
    }

    /** The ad screen the game's activity was asked to start, created and shown. */
    public static TellalinAdActivity open(Activity game) {
        Intent started = shadowOf(game).getNextStartedActivity();
        TellalinAdActivity screen = Robolectric.buildActivity(TellalinAdActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static TellalinVideoView player(TellalinAdActivity screen) {
        return screen.getWindow().getDecorView().findViewWithTag("tellalin_tag_video_view");
    }

    /** A media player with a 15 s video, as the screen's player would prepare it. */
    public static MediaPlayer preparedPlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource("video");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return player;
    }

    /** The video starts and plays to its end; an IMA campaign's in the IMA wrapper page, which reports through its bridge. */
    public static void watchVideo(TellalinAdActivity screen) {
        if (player(screen) == null) {
            WebView web = (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pokktbridge://adEvent?params=start");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pokktbridge://adEvent?params=allAdsCompleted");
            return;
        }
        MediaPlayer player = preparedPlayer();
        shadowOf(player(screen)).getOnPreparedListener().onPrepared(player);
        shadowOf(player(screen)).getOnCompletionListener().onCompletion(player);
    }

    /** The MRAID web view of the screen finishes loading its creative. */
    public static void loadCreative(TellalinAdActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = screen.getWindow().getDecorView().findViewWithTag("tellalin_tag_mraid_web_view");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }
}
