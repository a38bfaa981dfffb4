/*
 * Lists a parent's invoices and lets each row either show a fee breakdown or download the invoice
 * file. The constructor reads the school id once from the local SQLite store. A row click posts
 * that id with the invoice id to the server, rebuilds the shared rows list and total from the
 * reply, and then opens showFeeDetails, which reads those two fields. The download icon fetches
 * the file with PRDownloader into an Invoices folder on external storage and hands it to openFile,
 * which picks a MIME type from the path and starts a viewer app.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.endpoints.ParentEndpoints;
import com.pridevio.chandraconcept_school.listeners.ResponseListener;
import com.pridevio.chandraconcept_school.model.Profile;
import com.pridevio.chandraconcept_school.tasks.JsonPostTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceAdapter extends BaseAdapter {
    Context context;
    int layoutId;
    /**
     * Serves as the name of both the database file and the table the constructor queries.
     */
    private static String dbName = "SchoolParent";
    private static String dbPath = "";
    ArrayList<Profile> invoices;
    String databasePath, schoolId;
    SQLiteDatabase database;
    /**
     * total and rows are reset and refilled on each successful invoice details reply, just before
     * the dialog opens.
     */
    int total = 0;
    List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    public InvoiceAdapter(Context context, int layoutId, ArrayList<Profile> invoices) {
        this.context = context;
        this.layoutId = layoutId;
        this.invoices = invoices;
        try {
            // From API 17 the data directory comes straight from ApplicationInfo; older releases
            // derive it as the parent of the files directory. Either way the file sits in the
            // app's databases folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbPath = this.context.getApplicationInfo().dataDir + "/databases/";
            } else {
                dbPath = this.context.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = dbPath + dbName;
            // openOrCreateDatabase creates an empty file if none exists. If the table is missing
            // or has no rows, the query or getString throws, the catch swallows it, and schoolId
            // stays null.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String query = "select " + "mute,ulogin,school_id,student_id from " + dbName;
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();

            schoolId = cursor
                    .getString(cursor
                            .getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
        }

    }

    private void openFile(File url) {
        try {

            Uri uri;
            // Below Android 7 a plain file Uri is passed. From 7 on, a file Uri given to another
            // app is refused, so a content Uri from the FileProvider with this authority is used,
            // which needs the read grant set above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(context, "com.pridevio.chandraconcept_school.GenericFileProvider", url);
            }
            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Check what kind of file you are trying to open, by comparing the url with extensions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Matching uses contains on the whole path, so the first branch that matches wins:
            // "fees.docx" matches ".doc", and "notes.pdf.txt" is opened as a PDF.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // An unknown extension falls back to a wildcard type, so the system may offer any
                // viewer.
                intent.setDataAndType(uri, "*/*");
            }
            // The adapter's context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the current rows and total in a dialog; g == 2 hides the footer and any other value
     * keeps it. It does not fetch anything, so it must run after fetchInvoiceDetails has filled
     * rows and total.
     */
    public void showFeeDetails(int g) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedescriptionpopup);
        dialog.setCancelable(true);
        TextView txtReceiptNo = (TextView) dialog.findViewById(R.id.txtRecieptNo);
        TextView txtAmount = (TextView) dialog.findViewById(R.id.txtAmount);
        LinearLayout footer = (LinearLayout) dialog.findViewById(R.id.footer);
        txtReceiptNo.setText("Fee Datails");
        txtAmount.setText("₹ " + total);
        ListView feeDetails = (ListView) dialog.findViewById(R.id.feeDetails);
        Button close = (Button) dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (g == 2) {
            footer.setVisibility(View.GONE);
        }
        // These keys match those written into each row map by fetchInvoiceDetails and are bound,
        // in order, to the two TextViews of the fee line layout.
        String from[] = {"txtRecieptNo", "txtAmount"};
        SimpleAdapter adapterFeedetails = new SimpleAdapter(context, rows, R.layout.feedescription, from, new int[]{R.id.txtRecieptNo, R.id.txtAmount}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The override returns the default bound view unchanged.
                View view = super.getView(position, convertView, parent);
                final TextView txtReceiptNo = (TextView) view.findViewById(R.id.txtRecieptNo);

                return view;
            }
        };
        feeDetails.setAdapter(adapterFeedetails);
        Window window = dialog.getWindow();
        // The dialog is full width, wraps its height, is centered, and has a transparent window
        // background so the layout's own background shows.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    public void fetchInvoiceDetails(String invoiceId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // school_id comes from the constructor's database read and may be null if that read
            // failed.
            jsonObject.put("school_id", schoolId);
            jsonObject.put("invoice_id", invoiceId);
            String url = context.getString(R.string.Link) + ParentEndpoints.invoiceDetails;
            Log.e("url", url);
            Log.e("sending", jsonObject.toString());
            // JsonPostTask posts the body and calls onResponse with the reply text; a null or
            // empty reply means the server could not be reached.
            new JsonPostTask(context, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (result != null && !TextUtils.isEmpty(result)) {
                            Log.e("response", result);
                        } else {
                            Toast.makeText(context, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The status key name comes from a string resource. Only the value "1"
                        // proceeds; any other status ends without a message.
                        if (jsonObject.getString(context.getString(R.string.resp)).equals("1")) {
                            JSONArray array = jsonObject.getJSONArray("invoice_details");
                            // Both fields are reset before the loop so repeated taps do not add
                            // up. Example: fees 1200 and 800 give two rows and a total of 2000,
                            // shown as "₹ 2000". A fee that is not an integer makes getInt throw,
                            // and the empty catch drops the rest, so no dialog appears.
                            total = 0;
                            rows.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String, String> row = new HashMap<String, String>();
                                row.put("txtRecieptNo", object.getString("fee_head") + " " + object.getString("term_name"));
                                row.put("txtAmount", "₹ " + object.getString("fee"));
                                total += object.getInt("fee");
                                rows.add(row);
                            }
                            showFeeDetails(1);
                        }
                    } catch (Exception e) {
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    /**
     * Returns the position rather than the Profile; callers read invoices directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        InvoiceViewHolder holder = null;
        // A view is inflated only when none is recycled, and the holder kept in its tag avoids
        // repeated findViewById calls.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(layoutId, parent, false);
            holder = new InvoiceViewHolder();
            holder.receiptNo = (TextView) v.findViewById(R.id.txtRecieptNo);
            holder.studentName = (TextView) v.findViewById(R.id.txtStudentName);
            holder.amount = (TextView) v.findViewById(R.id.txtAmount);
            holder.download = (ImageView) v.findViewById(R.id.download);
            v.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) v.getTag();
        }
        holder.receiptNo.setText("#" + invoices.get(position).getInvoiceId());
        holder.studentName.setText(invoices.get(position).getStudentName());
        holder.amount.setText(invoices.get(position).getAmount());
        // Both listeners are set on every bind, so a recycled view always acts on the invoice at
        // its current position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchInvoiceDetails(invoices.get(position).getInvoiceId());
            }
        });
        holder.download.setOnClickListener(new InvoiceDownloadListener(position));
        return v;
    }

    static class InvoiceViewHolder {
        TextView receiptNo;
        TextView studentName;
        TextView amount;
        ImageView download;
    }

    /**
     * Keeps the row position so the download and its callbacks refer to the same invoice.
     */
    class InvoiceDownloadListener implements View.OnClickListener {
        final int position;

        InvoiceDownloadListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Date dt = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddhhmmssMs");
            formatter.format(dt);
            // The downloader is configured and initialized again on every tap, with its database
            // enabled.
            PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
            builder.setDatabaseEnabled(true);
            PRDownloaderConfig config = builder.build();
            PRDownloader.initialize(context, config);
            Log.e("error", invoices.get(position).getPdfUrl().toString());
            // The file is saved under external storage, then the app name, then Invoices, using
            // the invoice's file name. onDownloadComplete rebuilds the same path to find it.
            DownloadRequest request = PRDownloader.download(
                    invoices.get(position).getPdfUrl(),
                    Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/Invoices",
                    invoices.get(position).getFileName()).build();
            request.setOnStartOrResumeListener(new InvoiceDownloadStartCallback(this));//다운로드로 시작될 때 콜백처리

            request.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                    //다운로드가 실행될 때마다 여기로 들어온다.
                }
            });
            // Pause, cancel and progress events are ignored; only start, completion and error have
            // any effect.
            request.setOnCancelListener(new OnCancelListener() { @Override public void onCancel() {} });
            request.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    //다운로드가 취소되었을 때
                }
            });
            // start() takes the completion callback; passing this listener gives that callback the
            // row position.
            request.start(new InvoiceDownloadCallback(this));
        }

        class InvoiceDownloadCallback implements OnDownloadListener {
            final InvoiceDownloadListener listener;

            InvoiceDownloadCallback(InvoiceDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public void onDownloadComplete() {
                //다운로드완료 되었을때
                File f = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/Invoices", invoices.get(listener.position).getFileName());
                // Opens the file just written, then reports the folder it was saved in.
                openFile(f);

                Toast.makeText(context, "File Downloaded to " + Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/Invoices", Toast.LENGTH_SHORT).show();

            }

            /**
             * Errors are only logged; the user sees no message.
             */
            @Override
            public void onError(Error error) {
                //다운로드 에러
                Log.e("error", error.toString());
            }
        }

        class InvoiceDownloadStartCallback implements OnStartOrResumeListener {
            final InvoiceDownloadListener listener;

            InvoiceDownloadStartCallback(InvoiceDownloadListener listener) {
                this.listener = listener;
            }

            /**
             * Fires on a first start and on a resume alike, showing the same toast.
             */
            @Override
            public void onStartOrResume() {
                //다운로드 시작되었을때 들어오는 곳
                Toast.makeText(context, "Downloading !", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
