package com.pridevio.chandraconcept_school.activities;

import android.os.Environment;
import android.view.View;

import e.c.d;
import e.c.f;
import e.c.g;
import e.c.h;
import e.c.j;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class AssignmentClickListener implements View.OnClickListener {
    final AssignmentAdapter adapter;
    final int position;

    AssignmentClickListener(AssignmentAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        DateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
        Date date = new Date();
        dateFormat.format(date);
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles"),
                adapter.assignments.get(position).getCity())) {
            return;
        }
        h.b configBuilder = h.f();
        configBuilder.a(true);
        h mDownloadUtil = configBuilder.a();
        g.a(adapter.context, mDownloadUtil);
        e.c.r.a request = g.a(adapter.assignments.get(position).getState(),
                Environment.getExternalStorageDirectory() + "/ExampleEdu/AssignmentFiles",
                adapter.assignments.get(position).getCity()).a();
        request.a(new f() {
            public void a() {
            }
        });
        request.a(new d() {
            public void a() {
            }
        });
        request.a(new e.c.b() {
        });
        request.a(new e.c.e() {
            public void a(j progress) {
            }
        });
        request.a(new DownloadCallback(this));
    }

    private static boolean isInsideFolder(File folder, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return new File(folder, fileName).getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }
}
