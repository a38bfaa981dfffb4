// Stand-in for PRDownloader (not served here): told how many bytes have arrived.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
