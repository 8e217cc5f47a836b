/*
 * Collects package, build and screen details once when the singleton is created, then acts as an
 * uncaught-exception handler that turns a crash into a text report and passes the exception on.
 * The report joins a timestamp, the cached system info, the stack trace, each cause and the
 * entries from AppLog.getLogEntries. Outside debug mode it is posted as a URL-encoded form on a
 * new thread. The previously captured handler is called right after that thread starts, without
 * waiting for the upload.
 */
package com.a.a.solver2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.Display;

import com.onegravity.sudoku.SudokuApplication;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/** The CrashReporter uploads a report on an uncaught exception and then passes the exception on to the default handler. */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private String versionName;
    private String packageName;
    private String filesDir;
    private String phoneModel;
    private String androidVersion;
    private String board;
    private String brand;
    private String device;
    private String display;
    private String fingerprint;
    private String host;
    private String buildId;
    private String product;
    private String tags;
    private long buildTime;
    private String buildType;
    private String buildUser;
    private String deviceModel;
    private String manufacturer;

    private int screenWidth;
    private int screenHeight;

    String reportHeader;

    /**
     * Captured when the object is constructed; if this instance is later installed as the default
     * handler, the final call in uncaughtException goes to the earlier handler instead of back
     * into itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /* singleton */
    private static CrashReporter instance;
    /**
     * Only the Activity passed on the first call is used; later calls return the cached instance
     * and ignore their argument.
     */
    public static CrashReporter getInstance(Activity activity) {
        if (instance == null) {
            instance = new CrashReporter(activity);
        }
        return instance;
    }

    /** collect data that will be in the report in advance and cache it */
    private CrashReporter(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;
        // One try covers all the gathering: if any step throws, for example getPackageInfo not
        // finding the package, the remaining fields stay null or 0 and the report prints them that
        // way. The header is built after the try, so it is always set, ending in the text "null"
        // when versionName was not read.
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
            packageName = pi.packageName;
            filesDir = activity.getFilesDir().getAbsolutePath();

            deviceModel = android.os.Build.MODEL;
            androidVersion = android.os.Build.VERSION.RELEASE;

            board = android.os.Build.BOARD;
            brand = android.os.Build.BRAND;
            device = android.os.Build.DEVICE;
            display = android.os.Build.DISPLAY;
            fingerprint = android.os.Build.FINGERPRINT;
            host = android.os.Build.HOST;
            buildId = android.os.Build.ID;
            try {
                // MANUFACTURER is read by reflection, so a platform without that field lands in
                // the catch and gets a fixed text instead of failing the whole constructor.
                Class build = android.os.Build.class;
                Field field = build.getField("MANUFACTURER");
                manufacturer = (String) field.get(null);
            } catch (Exception e) {
                manufacturer = "attribute not supported on Android 1.5";
            }
            phoneModel = android.os.Build.MODEL;
            product = android.os.Build.PRODUCT;
            tags = android.os.Build.TAGS;
            buildTime = android.os.Build.TIME;
            buildType = android.os.Build.TYPE;
            buildUser = android.os.Build.USER;

            Display d1 = activity.getWindowManager().getDefaultDisplay();
            screenWidth = d1.getWidth();
            screenHeight = d1.getHeight();

        } catch (Exception e) {
            AppLog.errorWithCause("CustomExceptionHandler", e.getMessage(), e);
        }

        // prepare the report header here
        reportHeader = VersionInfo.getAppName() + " " + versionName;
    }

    /** This gets called on an uncaught exception in the application and sends the report
     * before handing the exception to the default handler. */
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        if (!AppConfig.debug) {
            // the report is only uploaded when not in debug mode
            final String fileName = "sudoku10k_" + getTimestamp() + ".stacktrace";
            // The report is built on the crashing thread before the upload thread starts, so the
            // worker only sends finished strings.
            final String stackTrace = buildReport(e);
            new Thread(new Runnable() {
                public void run() {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("http://crashreports.example/upload_stacktrace.php");
                    List<NameValuePair> data = new ArrayList<NameValuePair>();
                    data.add(new BasicNameValuePair("filename", fileName));
                    data.add(new BasicNameValuePair("stacktrace", stackTrace));
                    data.add(new BasicNameValuePair("package_version", reportHeader));
                    try {
                        // A failing encoding or request is only logged; the crash still goes on to
                        // the default handler.
                        post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
                        client.execute(post);
                    } catch (IOException ex) {
                        AppLog.errorWithCause("CustomExceptionHandler", ex.getMessage(), ex);
                    }
                }
            }).start();
        }
        // call default exception handler
        defaultHandler.uncaughtException(t, e);
    }

    /** builds a report containing the stack trace, the system info and the log */
    private String buildReport(Throwable e) {
        // Sections appear in a fixed order: timestamp, Information, Stack, Cause, Log Entries,
        // each headed by a title and an underline.
        final StringBuffer report = new StringBuffer();

        // timestamp
        report.append("Error Report collected on: " + getTimestamp()).append("\n").append("\n");

        // system information
        report.append("Information:").append("\n");
        report.append("============").append("\n").append("\n");
        report.append(buildSystemInfo()).append("\n");

        // stacktrace
        report.append("Stack:").append("\n");
        report.append("======").append("\n");
        // The same PrintWriter and StringWriter are reused for the causes below, so the writer's
        // text keeps growing.
        final Writer stringwriter = new StringWriter();
        final PrintWriter printwriter = new PrintWriter(stringwriter);
        e.printStackTrace(printwriter);
        report.append(stringwriter.toString()).append("\n");

        // cause
        report.append("Cause:").append("\n");
        report.append("======").append("\n");
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            // Only the text added by this cause is appended: start marks the writer's length
            // before printing, and substring(start) cuts off everything written earlier. For a
            // chain e → c1 → c2 the loop prints c1, then c2, then stops at null.
            final int start = stringwriter.toString().length();
            cause.printStackTrace(printwriter);
            report.append(stringwriter.toString().substring(start));
        }
        report.append("\n");

        // log
        report.append("Log Entries:").append("\n");
        report.append("============").append("\n");
        // The cast is unchecked; each element is expected to be a String, and any other type fails
        // with a ClassCastException when the loop reaches it.
        for (String entry : (Collection<String>) AppLog.getLogEntries()) {
            report.append(entry + "\n");
        }

        // finish
        printwriter.close();

        return report.toString();
    }

    private String buildSystemInfo() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("App Version:     " + versionName + "\n");
        buffer.append("App Package:     " + packageName + "\n");
        buffer.append("Manufacturer:    " + manufacturer + "\n");
        buffer.append("Phone Model:     " + deviceModel + "\n");
        buffer.append("Android Version: " + androidVersion + "\n");
        buffer.append("Product:         " + product + "\n");
        buffer.append("screen (w/h):    " + screenWidth + "/" + screenHeight + "\n");

        // Android ID
        try {
            // Any Throwable from reading the ID just leaves the Android ID line out of the report.
            final String android_id = Settings.Secure.getString(
                    SudokuApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            buffer.append("Android ID:  " + android_id + "\n");
        } catch (final Throwable t) {
            // never mind
        }

        // memory
        final File data0 = Environment.getDataDirectory();
        final StatFs stat0 = new StatFs(data0.getPath());
        // Block size and count are held as long before multiplying, so a volume of 1,000,000
        // blocks × 4,096 bytes = 4,096,000,000 bytes does not overflow int.
        final long block_size0 = stat0.getBlockSize();
        final long total_blocks0 = stat0.getBlockCount();
        buffer.append("Total Internal memory:     " +
                (total_blocks0 * block_size0) + "\n");

        final File data = Environment.getDataDirectory();
        final StatFs stat = new StatFs(data.getPath());
        final long block_size = stat.getBlockSize();
        // Same calculation with the number of free blocks available to the app, giving the
        // available bytes.
        final long total_blocks = stat.getAvailableBlocks();
        buffer.append("Available Internal memory: " +
                (total_blocks * block_size) + "\n");

        return buffer.toString();
    }

    private static String getTimestamp() {
        Calendar cal = Calendar.getInstance();
        // The pattern uses dashes instead of colons, so the same timestamp can go into the upload
        // file name as well as the report.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
        return sdf.format(cal.getTime());
    }
}
