/*
 * Draws a grouped bar chart of exam marks kept in the "Progreaa_report_data" preferences under
 * "graph_data". The constructor creates the two name lists. onCreate adds a placeholder, then the
 * exam keys of the parsed "exam_marks" object, and gives that list to a spinner. Each spinner
 * selection rebuilds subjectNames and three bar sets per subject: student percentage, class
 * average and top score. Picking the placeholder "Select Exam" makes the lookup throw; this is
 * logged and the chart keeps its previous data.
 */
package com.pridevio.chandraconcept_school;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.pridevio.chandraconcept_school.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Graph_updated extends AppCompatActivity
    {
        BarChart chart;
        SharedPreferences preferences;
        Spinner termsSpinner;
        /**
         * Index 0 holds the placeholder, so spinner position i maps to the examMarks key
         * examNames.get(i).
         */
        ArrayList<String> examNames;
        /**
         * Cleared and refilled on each selection; it supplies the x-axis labels, one per subject.
         */
        ArrayList<String> subjectNames;
        JSONObject examMarks;
         /**
          * Returns the field itself, so the caller gets the same list the selection listener has
          * just filled.
          */
         private ArrayList<String> getSubjectNames() {


             return subjectNames;
        }

        /**
         * The lists exist before onCreate runs, because onCreate adds the placeholder to
         * examNames.
         */
        public Graph_updated() {
            examNames = new ArrayList<String>();
            subjectNames = new ArrayList<String>();
}
        TextView backButton;



    /**
     * Reads from the preferences opened in onCreate, so it must not be called before they are
     * assigned. An absent key gives an empty string.
     */
    public String getPreference(String preferenceName) {
        Gson gson = new Gson();

        String preferenceValue = preferences.getString(preferenceName, "");

        if (preferenceValue == null) {
            return new String();
        }

        return preferenceValue;
    }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, which is why this comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_graph_updated);
            getSupportActionBar().hide();
            chart = (BarChart) findViewById(R.id.chart);
            termsSpinner = (Spinner) findViewById(R.id.terms);
            backButton=(TextView)findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The preferences must be set here, before the first getPreference call below.
            preferences = getSharedPreferences("Progreaa_report_data", MODE_PRIVATE);
            // Added first so that real exam names start at index 1.
            examNames.add("Select Exam");
            try {
                // The parse below removes every backslash, then drops the first and last
                // characters before reading "exam_marks". For example, "{\"exam_marks\":{...}}"
                // including its outer quotes becomes {"exam_marks":{...}}. An empty stored value
                // makes substring(1, -1) throw, so the spinner never gets an adapter.
                Log.e("progress_datavvvvbvb ", "bb" + getPreference("graph_data").replaceAll("\\\\", ""));
                // the stored value is an escaped JSON string wrapped in quotes
                examMarks = new JSONObject((getPreference("graph_data").replaceAll("\\\\", "")).substring(1, getPreference("graph_data").replaceAll("\\\\", "").length() - 1)).getJSONObject("exam_marks");

                Log.e("progress_datavvv ",examMarks.toString());
                // Spinner order follows the iteration order of the object's keys.
                Iterator<String> iter = examMarks.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    examNames.add(key);
                }
                ArrayAdapter<String> terms = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, examNames);
                termsSpinner.setAdapter(terms);
                // Preselects the first real exam so a chart is drawn without user input. The
                // listener attached below still receives this selection when the spinner lays out.
                if (examNames.size() > 1) {
                    termsSpinner.setSelection(1);
                }
                termsSpinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(
                                    AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // For the placeholder at position 0 there is no such key, so
                                    // getJSONArray throws. The catch below logs it and leaves the
                                    // chart unchanged.
                                    JSONArray array = examMarks.getJSONArray(examNames.get(position));
                                    ArrayList<BarEntry> bargroup = new ArrayList<>();
                                    // Cleared so that labels from the previously selected exam do
                                    // not remain next to the new bars.
                                    subjectNames.clear();
                                    ArrayList<BarEntry>l1 = new ArrayList<BarEntry>();
                                    ArrayList<BarEntry>l2 = new ArrayList<BarEntry>();
                                    ArrayList<BarEntry>l3 = new ArrayList<BarEntry>();
                                    // Each element is one subject. Index i is the shared x
                                    // position of its three entries, so the bars line up with
                                    // subjectNames.get(i). getLong truncates, so a percentage of
                                    // 72.5 is drawn as 72. Any missing key throws and aborts the
                                    // whole chart.
                                    for (int i = 0; i < array.length(); i++) {
                                        Marker marker=new Marker();
                                        JSONObject data = array.getJSONObject(i);
                                        subjectNames.add(data.getString("subject_name"));
                                        Log.e("graphdata", data.getLong("percentage") + " - data - " + data.getString("percentage"));
                                        BarEntry entry = new BarEntry(data.getLong("percentage"), i);
                                        BarEntry entry1 = new BarEntry(data.getLong("avgScore"), i);
                                        BarEntry entry2 = new BarEntry(data.getLong("topScore"), i);
                                        l1.add(entry);
                                        l2.add(entry1);
                                        l3.add(entry2);
                                    }
                                 // Three data sets, one color each, give three bars side by side
                                 // per subject.
                                 BarDataSet p1 = new BarDataSet(l1, "Student Scored");
                                    p1.setColor(getResources().getColor(R.color.title1));
                                    BarDataSet p2 = new BarDataSet(l2, "Class Avg");
                                    p2.setColor(getResources().getColor(R.color.title2));
                                    BarDataSet p3 = new BarDataSet(l3, "Topper");
                                    p3.setColor(getResources().getColor(R.color.title));

                                    ArrayList dataSets = new ArrayList<>();
                                    dataSets.add(p1);
                                    dataSets.add(p2);
                                    dataSets.add(p3);
                                    // The labels and entries are built in the same loop, so their
                                    // counts match.
                                    BarData data = new BarData(getSubjectNames(), dataSets);

                                    Graph_updated.this.chart.setData(data);
                                    Graph_updated.this.chart.setDescription("");
                                    // Both axes animate over 2000 ms; invalidate forces the redraw
                                    // with the new data.
                                    Graph_updated.this.chart.animateXY(2000, 2000);
                                    Graph_updated.this.chart.invalidate();
                                } catch (Exception e) {
                                    Log.e("graphdata", e.toString());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
            } catch (Exception e) {
                // Any failure while reading or parsing the stored data is logged here, leaving an
                // empty spinner or chart.
                Log.v("Null pointer exception ", e.toString());
            }
        }
}
