/*
 * Exports loan results to an HTML file on external storage and then offers that file through a
 * share chooser. SaveHtmlTask shows a progress dialog and runs HtmlExporter off the UI thread.
 * When the task finishes, it reports the result in a toast and, on success, sends an ACTION_SEND
 * intent for the written file. HtmlExporter builds the whole page in an HtmlWriter buffer before
 * it touches the file system. The static adClicked flag is state shared with MainActivity, and
 * hasStoragePermission is a separate check callers can run before starting the task.
 */
package app.loan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import veldeRio.Pack.R;

public class ReportExport {

    /**
     * Held statically so the flag lives beyond any single activity; MainActivity sets it back to
     * false when Back takes the default path.
     */
    public static boolean adClicked;

    public static class SaveHtmlTask extends AsyncTask<ArrayList<String[]>, Integer, String> {

        /**
         * Held weakly so a running task does not keep a finished activity alive; each phase reads
         * it again and skips its work when it has been cleared.
         */
        public final WeakReference<Activity> activityRef;
        public ProgressDialog progressDialog;

        public SaveHtmlTask(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
            // The dialog is built from the activity when the task is constructed, and onPreExecute
            // only shows it.
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage(activity.getString(R.string.saving_result_to_html));
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public String doInBackground(ArrayList<String[]>... params) {

            // Only the first list passed to execute is exported; if the activity is already gone,
            // nothing is written and null is returned, which is the same value as success.
            Activity activity = activityRef.get();
            if (activity != null) {
                ReportExport.HtmlExporter htmlExporter = new ReportExport.HtmlExporter(activity, params[0]);

                try {
                    // export wraps any failure in a RuntimeException built from the cause, so
                    // getMessage gives the cause's toString, for example "java.io.IOException: "
                    // followed by the folder path.
                    htmlExporter.export();
                } catch (Exception e) {
                    // export() passes its file errors on, so a failed write is reported here.
                    return e.getMessage();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String errorMessage) {
            Activity activity = null;

            // The dialog is dismissed before the activity check, so it closes even when the
            // activity has been released.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            activity = activityRef.get();
            if (activity != null) {
                String message;
                int length;

                if (errorMessage == null) {
                    message = null;
                    length = Toast.LENGTH_LONG;

                    Toast.makeText(activity, R.string.save_result_to_html_succeed, length).show();

                    // The share target is rebuilt from the same app-name folder and file name that
                    // export writes to, so both paths must be changed together.
                    try {
                        final String appName = activity.getString(R.string.app_name);
                        File folder = new File(Environment.getExternalStorageDirectory(), appName);
                        File htmlFile = new File(folder, "VeldeRioResults.html");

                        // The authority has to match a FileProvider declared in the app manifest,
                        // and the file must lie under one of its configured paths for a content
                        // URI to be returned.
                        Uri path = FileProvider.getUriForFile(activity, "veldeRio.Pack.fileProvider", htmlFile);

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The wildcard type leaves the choice of receiving app open; the chooser
                        // title and the subject are both the app name.
                        sendIntent.setType("*/*");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                        activity.startActivity(Intent.createChooser(sendIntent, appName));
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle the chooser, the exception text is shown in
                        // a short toast instead of being thrown.
                        message = e.toString();
                        length = Toast.LENGTH_SHORT;
                        Toast.makeText(activity, message, length).show();
                    }
                } else {
                    // The error text is joined directly after the localized failure message, with
                    // no separator added here.
                    message = activity.getString(R.string.save_result_to_html_failed) + errorMessage;
                    length = Toast.LENGTH_LONG;
                    Toast.makeText(activity, message, length).show();
                }
            }
        }
    }

    /**
     * Builds a two-column HTML table and writes it to VeldeRioResults.html in a folder named after
     * the app on external storage.
     */
    public static class HtmlExporter {
        /**
         * Each row must hold at least two strings; only indexes 0 and 1 are written, extra entries
         * are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
         */
        public ArrayList<String[]> rows;
        public HtmlWriter writer;
        public Activity activity;

        public HtmlExporter(Activity activity, ArrayList<String[]> source) {
            this.rows = source;
            this.activity = activity;
        }

        /**
         * Failures from the folder check or the write come out as a RuntimeException, which
         * SaveHtmlTask catches and turns into its error message.
         */
        public void export() {
            String title = this.activity.getString(R.string.app_name);
            this.writer = new HtmlWriter();

            // The page's title element is fixed text, while the visible heading comes from the
            // app_name resource through addTitle.
            this.writer.htmlString.append("<HTML><HEAD><title>" + "Loan Calculator" + "</title></HEAD><BODY>");
            // addTitle also opens the bordered table, so the rows follow directly and the closing
            // table tag is appended after the loop.
            this.writer.addTitle(title);

            // An empty list still produces a complete page with an empty table.
            for (int j = 0; j < this.rows.size(); j++) {
                String[] row = this.rows.get(j);
                this.writer.htmlString.append("<TR>");
                this.writer.addCell(row[0]);
                this.writer.addCell(row[1]);
                this.writer.htmlString.append("</TR>");
            }

            this.writer.htmlString.append("</TABLE>");
            this.writer.htmlString.append("</BODY></HTML>");
            String htmlString = this.writer.htmlString.toString();

            try {
                File folder = new File(Environment.getExternalStorageDirectory(), this.activity.getString(R.string.app_name));
                // If the folder can neither be found nor created, nothing is written and an error
                // is raised.
                if (folder.exists() || folder.mkdirs()) {
                    File htmlFile = new File(folder, "VeldeRioResults.html");
                    // createNewFile leaves an existing file in place, and FileOutputStream then
                    // truncates it, so each export overwrites the previous result.
                    htmlFile.createNewFile();
                    // getBytes encodes the page with the platform default charset.
                    ByteBuffer buff = ByteBuffer.wrap(htmlString.getBytes());
                    FileOutputStream fos = new FileOutputStream(htmlFile);
                    FileChannel channel = fos.getChannel();

                    try {
                        channel.write(buff);
                    } finally {
                        channel.close();
                        fos.close();
                    }
                } else {
                    throw new IOException(folder.getPath());
                }
            } catch (Exception e) {
                // Checked exceptions are wrapped here, so export needs no throws clause.
                throw new RuntimeException(e);
            }
        }

        /**
         * Inner class, so each writer belongs to one HtmlExporter instance; it only appends to its
         * buffer and does not track the table structure around it.
         */
        public class HtmlWriter {
            public final StringBuilder htmlString = new StringBuilder();

            public void addCell(final String content) {
                // export calls this twice per row, between the TR tags, in column order.
                htmlString.append("<TD>").append(content).append("</TD>");
            }

            public void addTitle(String content) {
                htmlString.append(content + "<BR><TABLE border='1'>");
            }
        }
    }

    /**
     * Asks the PackageManager whether this app's own package holds the write-external-storage
     * permission; any result other than PERMISSION_GRANTED gives false.
     */
    public static boolean hasStoragePermission(Context context) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = context.getPackageManager().checkPermission(permission, context.getPackageName());

        return res == PackageManager.PERMISSION_GRANTED;
    }
}
