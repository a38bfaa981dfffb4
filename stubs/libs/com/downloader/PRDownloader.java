// Stand-in for PRDownloader (not served here): downloads for real on a background thread (see request.DownloadRequest).
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        // nothing to set up: every request runs on its own thread
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
