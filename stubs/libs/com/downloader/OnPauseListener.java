// Stand-in for PRDownloader (not served here): pause listener (downloads are never paused here).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
