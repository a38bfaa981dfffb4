// Stand-in for PRDownloader (not served here): cancel listener (downloads are never cancelled here).
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
