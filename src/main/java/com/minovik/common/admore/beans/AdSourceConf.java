/*
 * Holds per-ad-source display settings read from JSON: orientation, muting, a play mode number, an
 * aspect ratio string and a full-screen flag. Gson's SerializedName binds each field to a
 * snake_case JSON key. Plain getters and setters expose the fields, and toString prints all five
 * for logging.
 */
package com.minovik.common.admore.beans;

import com.google.gson.annotations.SerializedName;

public class AdSourceConf {

    @SerializedName("is_horizontal")
    private boolean isHorizontal;

    @SerializedName("video_muted")
    private boolean videoMuted;

    /**
     * Kept as a raw int, and nothing here limits its range, so any number in the JSON is accepted.
     */
    @SerializedName("play_mode")
    private int playMode;

    /**
     * Stays null when the JSON has no aspect_ratio key, while the boolean and int fields fall back
     * to false and 0.
     */
    @SerializedName("aspect_ratio")
    private String aspectRatio;

    @SerializedName("is_fullscreen")
    private boolean isFullScreen;

    public String getAspectRatio() {
        return aspectRatio;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    @Override
    public String toString() {
        return "AdSourceConf{" +
                "isHorizontal=" + isHorizontal +
                ", videoMuted=" + videoMuted +
                ", playMode=" + playMode +
                ", aspectRatio=" + aspectRatio +
                ", isFullScreen=" + isFullScreen +
                '}';
    }
}
