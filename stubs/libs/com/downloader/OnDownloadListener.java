// Stand-in for PRDownloader (not served here): told when a download is finished or has failed.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
