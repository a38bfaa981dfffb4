package com.pridevio.chandraconcept_school.activities;

import android.os.Environment;
import android.widget.Toast;

import e.c.c;

import java.io.File;

class DownloadCallback implements c {
    final AssignmentClickListener clickListener;

    DownloadCallback(AssignmentClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void a() {
        clickListener.adapter.openFile(new File(Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles", clickListener.adapter.assignments.get(clickListener.position).getCity()));
        Toast.makeText(clickListener.adapter.context, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(e.c.a error) {
    }
}
