/*
 * Checks the HTML report export. The save menu item writes the report on an AsyncTask, and the
 * test runs that background work itself. It then reads the file from the app-named folder on
 * external storage and checks the success toast. It also checks that a chooser shares the file
 * through its FileProvider URI. Further cases cover the rows of the loan and investment reports, a
 * failed write, and the refusals when storage or write permission is missing.
 */
package app.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import veldeRio.Pack.R;

public class ReportExportTest extends ScreenTest {
    /**
     * Queues AsyncTask work until runAll, so each test decides when the background write runs.
     */
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void mountStorage() throws Exception {
        // Mounted storage lets save pass its storage check; the last test removes it to reach the
        // refusal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(background);
        // FileProvider keeps its roots in a static cache, while each test gets new storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Saves through the menu and returns the report, after checking the toast and the share. */
    String save() throws Exception {
        // Order matters: the menu item starts the task, runAll does the write, and idle runs the
        // main-thread result that shows the toast and starts the chooser.
        menu(R.id.action_save);
        background.runAll();
        idle();
        assertEquals(activity.getString(R.string.save_result_to_html_succeed), toast());
        File report = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/VeldeRioResults.html");
        // The started activity is the chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the URI FileProvider builds for this file under this
        // authority.
        assertEquals(FileProvider.getUriForFile(activity, "veldeRio.Pack.fileProvider", report),
                send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        return new String(Files.readAllBytes(report.toPath()));
    }

    void assertRow(String html, int label, String value) {
        // Matches a label cell directly followed by its value cell, with no whitespace between
        // them.
        assertTrue(html.contains("<TD>" + activity.getString(label) + "</TD><TD>" + value + "</TD>"));
    }

    @Test
    public void savesLoanReportAndSharesIt() throws Exception {
        calculateLoan("1000", "2", "0.12");
        // Rejected calculations leave the last results and their inputs in the report.
        calculateLoan("5000", "601", "0.12");
        // A non-numeric rate is rejected the same way as the overlong tenor above.
        calculateLoan("5000", "3", "x");
        String html = save();
        assertRow(html, R.string.loan_amount, "1000.00");
        assertRow(html, R.string.tenor, "2");
        // Splitting on "<TR>" yields one more piece than there are rows, so six rows give seven
        // pieces.
        assertEquals(6, html.split("<TR>").length - 1);
        assertRow(html, R.string.monthly_payment, "507.51");
        assertRow(html, R.string.total_payment, "1015.02");
    }

    @Test
    public void savesInvestReport() throws Exception {
        drawer(R.id.nav_invest_calc);
        type(R.id.editTextDownpayment, "100");
        type(R.id.editTextRental, "20");
        type(R.id.editTextLoanAmount, "5000");
        type(R.id.editTextTenor, "3");
        type(R.id.editTextInterestRate, "0.12");
        menu(R.id.action_calculate);
        String html = save();
        // The three sale fields are left empty, yet a report is still written. The loan amount
        // shows 0.00 while down payment and rental show the typed text unformatted.
        assertRow(html, R.string.loan_amount, "0.00");
        assertEquals(13, html.split("<TR>").length - 1);
        assertRow(html, R.string.down_payment, "100");
        assertRow(html, R.string.rental, "20");
    }

    @Test
    public void reportsFailedWriteAndRefusesWithoutStorageOrPermission() throws Exception {
        // A plain file where the report folder belongs makes the write fail.
        new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile();
        menu(R.id.action_save);
        background.runAll();
        idle();
        // The failure toast has further text after the fixed message, so only its start is
        // compared.
        assertTrue(toast().startsWith(activity.getString(R.string.save_result_to_html_failed)));
        // A failed write shares nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no requested permissions the permission check fails and save refuses at once,
        // before any background work.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[0];
        menu(R.id.action_save);
        assertEquals(activity.getString(R.string.no_external_storage_write_permission), toast());
        // Permission is still missing here, yet the storage message shows, so storage state is
        // checked first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        menu(R.id.action_save);
        assertEquals(activity.getString(R.string.no_external_storage), toast());
    }
}
