package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class HolidayListFragment extends Fragment {
    SQLiteDatabase database;
    ArrayList<String> className = new ArrayList<String>();
    ArrayList<String> msg = new ArrayList<String>();
    ArrayList<String> date = new ArrayList<String>();
    ArrayList<String> eventName = new ArrayList<String>();
    ArrayList<String> holidayIds = new ArrayList<String>();

    ListView listView;
    String schoolId = "";
    String classId = "";

    private static String dbDirectory = "";
    private static String dbName = "SchoolParent";
    String databasePath;
    NetworkChecker networkHelper;
    Boolean isOnline = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evholist, container, false);

        try {
            if (Build.VERSION.SDK_INT >= 17) {
                dbDirectory = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = getActivity().getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            databasePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(
                    databasePath, null);


            Cursor cursor = database
                    .rawQuery(
                            "select school_name,school_id,class_id from SchoolParent",
                            null);

            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();

            database.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        listView = (ListView) view.findViewById(R.id.evhlist);

        networkHelper = new NetworkChecker(getActivity());
        isOnline = networkHelper.isConnected();

        if (isOnline) {
            if (schoolId.length() > 0 && classId.length() > 0) {

            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                Intent intent = new Intent(getActivity(), Full_desc_holidays.class);
                intent.putExtra("holiday_id", holidayIds.get(position));

                startActivity(intent);
            }
        });
        return view;
    }

}
