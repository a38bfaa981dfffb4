// Stand-in for PRDownloader (not served here): a download's progress (none is reported here: the app shows none).
package com.downloader;

public class Progress {
}
