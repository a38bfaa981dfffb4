/*
 * Handles a tap on an assignment row's arrow. It first checks that the row's file name resolves
 * inside the AssignmentFiles folder on external storage. It then starts a PRDownloader download of
 * the row's file URL into that folder, passing completion to DownloadCallback, which uses this
 * listener to reach the adapter and the row position.
 */
package com.pridevio.chandraconcept_school.activities;

import android.os.Environment;
import android.view.View;

import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class AssignmentClickListener implements View.OnClickListener {
    final AssignmentAdapter adapter;
    /**
     * Fixed when getView binds the listener; it indexes adapter.assignments at click time.
     */
    final int position;

    AssignmentClickListener(AssignmentAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        DateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
        Date date = new Date();
        dateFormat.format(date);
        // A null file name, or one that resolves outside the folder, ends the click with no
        // download and no message.
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles"),
                adapter.assignments.get(position).getFileName())) {
            return;
        }
        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);
        PRDownloaderConfig config = configBuilder.build();
        // Initialization, with the download database enabled, is repeated on each click before the
        // request is built.
        PRDownloader.initialize(adapter.context, config);
        com.downloader.request.DownloadRequest request = PRDownloader.download(adapter.assignments.get(position).getFileUrl(),
                Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles",
                adapter.assignments.get(position).getFileName()).build();
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            public void onStartOrResume() {
            }
        });
        request.setOnPauseListener(new OnPauseListener() {
            public void onPause() {
            }
        });
        request.setOnCancelListener(new com.downloader.OnCancelListener() {
            public void onCancel() {
            }
        });
        request.setOnProgressListener(new com.downloader.OnProgressListener() {
            public void onProgress(Progress progress) {
            }
        });
        // Passing this listener lets the callback look up the same row's file name when the
        // download ends.
        request.start(new DownloadCallback(this));
    }

    private static boolean isInsideFolder(File folder, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            // The trailing separator stops a sibling such as "AssignmentFiles2" from passing the
            // prefix test, and canonical paths resolve "..", so "../x.pdf" lands in the parent
            // folder and returns false.
            String folderPath = folder.getCanonicalPath() + File.separator;
            return new File(folder, fileName).getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }
}
