/*
 * Base class for the screen tests. Before each test it clears ReportExport.adClicked and builds
 * MainActivity through its full start-up, as the system would. Subclasses get helpers that type
 * into fields, read text, click menu and drawer items, read the latest toast, and run queued
 * main-thread work. Helpers that trigger actions idle the main looper afterwards, so fragment
 * transactions and toasts have happened before a test asserts.
 */
package app.loan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import veldeRio.Pack.MainActivity;
import veldeRio.Pack.R;

/** Starts MainActivity as its host does and drives its screens as a user: fields, menus, drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // The flag is static and outlives a test, so it is reset here. Otherwise a tap in one test
        // would hide the banner or change back handling in the next.
        ReportExport.adClicked = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void idle() {
        // Runs every main-looper task that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets running animations end and draws a frame, as the screen does, then idles again. */
    void settle() {
        // Moves the clock a second ahead so running animations reach their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // Drawing into a throwaway bitmap of the window's size runs the layout and draw callbacks
        // that a real screen would.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    void drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Fires the item as a tap on the navigation drawer would, through its selection listener.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void menu(int itemId) {
        // Sends the item to the activity's options menu handling, as a toolbar tap would.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    String toast() {
        // Null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Uses the loan field ids, which the investment screen shares, on whichever screen is shown.
     */
    void calculateLoan(String amount, String tenor, String rate) {
        type(R.id.editTextLoanAmount, amount);
        type(R.id.editTextTenor, tenor);
        type(R.id.editTextInterestRate, rate);
        menu(R.id.action_calculate);
    }
}
