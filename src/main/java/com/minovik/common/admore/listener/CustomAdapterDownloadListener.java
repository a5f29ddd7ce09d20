/*
 * Six callbacks that follow one app download from start to install, each naming the file and the
 * app. As an AMEventInterface, it can be passed wherever those extra listeners are taken.
 */
package com.minovik.common.admore.listener;

/**
 * App download progress of an ad that installs an app.
 */
public interface CustomAdapterDownloadListener extends AMEventInterface {

    void onDownloadStart(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadUpdate(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPause(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFail(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * No current byte count is passed here, only the total.
     */
    void onDownloadFinish(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
