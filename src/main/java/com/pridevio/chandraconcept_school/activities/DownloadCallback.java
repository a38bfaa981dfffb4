/*
 * Receives the end of an assignment download, opens the saved file through the adapter's openFile,
 * and then shows where the file was stored.
 */
package com.pridevio.chandraconcept_school.activities;

import android.os.Environment;
import android.widget.Toast;

import com.downloader.OnDownloadListener;

import java.io.File;

class DownloadCallback implements OnDownloadListener {
    final AssignmentClickListener clickListener;

    DownloadCallback(AssignmentClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onDownloadComplete() {
        // The path is rebuilt from the same folder and file name the download used, so both places
        // must stay in step.
        clickListener.adapter.openFile(new File(Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles", clickListener.adapter.assignments.get(clickListener.position).getFileName()));
        Toast.makeText(clickListener.adapter.context, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(com.downloader.Error error) {
    }
}
