/*
 * Checks MainActivity's frame: the toolbar title and drawer toggle at start, and switching between
 * the loan and investment screens through the drawer. It also checks that back first closes an
 * open drawer and later finishes the activity. The ad banner must be hidden on resume once it has
 * been tapped.
 */
package app.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;

import veldeRio.Pack.R;

public class MainActivityTest extends ScreenTest {

    /**
     * The fragment currently held in the main container.
     */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void startShowsLoanScreenUnderToolbarWithDrawerToggle() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(toolbar.getNavigationIcon());
        assertSame(activity.loanFragment, shown());
    }

    @Test
    public void drawerSwitchesScreensAndBackClosesItThenEnds() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        LoanFragment loan = activity.loanFragment;
        // Opened without animation, so only the close needs to settle.
        drawer.openDrawer(GravityCompat.START, false);
        drawer(R.id.nav_invest_calc);
        // Lets the drawer's close animation end; until then isDrawerOpen can still report true.
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertSame(activity.investFragment, shown());
        // The field must point into the fragment's current view, not into a view from an earlier
        // inflation.
        assertSame(activity.investFragment.loanAmountInput,
                activity.investFragment.getView().findViewById(R.id.editTextLoanAmount));

        drawer(R.id.nav_loan_calc);
        // Going back to the loan screen must reuse the same LoanFragment, and its view must be the
        // one now in the activity.
        assertSame(loan, shown());
        assertSame(loan.getView().findViewById(R.id.editTextLoanAmount),
                activity.findViewById(R.id.editTextLoanAmount));

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes the drawer and the activity keeps running.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // Once the ad flag is set, back clears it and finishes the activity.
        ReportExport.adClicked = true;
        activity.onBackPressed();
        assertFalse(ReportExport.adClicked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerHiddenOnResumeOnceTapped() {
        View adView = activity.findViewById(R.id.adView);
        // A pause and resume without a tap leaves the banner visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, adView.getVisibility());

        // The stub AdView turns this click into onAdClicked, after which the next resume hides the
        // banner.
        adView.performClick();
        controller.pause().resume();
        assertEquals(View.GONE, adView.getVisibility());
    }
}
