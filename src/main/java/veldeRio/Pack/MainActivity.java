/*
 * Hosts the app's three calculator screens in one container and switches between them from a
 * navigation drawer. onCreate wires up the toolbar, the drawer toggle and the menu listener,
 * starts the mobile ads SDK and shows the loan page. showPage swaps in fragments that are created
 * on first use and reused after that. When the loan fragment reports a calculation through
 * onCalculated, its inputs are packed as strings into the breakdown fragment's arguments before
 * that page is shown.
 */
package veldeRio.Pack;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.loan.BreakdownFragment;
import app.loan.InvestFragment;
import app.loan.LoanFragment;
import app.loan.ReportExport;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoanFragment.LoanListener {

    /**
     * Each screen's fragment is cached in these fields, so returning to a page reuses the same
     * instance.
     */
    public LoanFragment loanFragment;
    public BreakdownFragment breakdownFragment;
    public InvestFragment investFragment;

    public enum Screen { Loan, Breakdown, Invest }

    public final void showPage(MainActivity.Screen screen) {
        Fragment fragment = null;

        // The switch covers every Screen value, so fragment is never null when it reaches replace.
        switch (screen) {
            case Loan:
                if (loanFragment == null){
                    loanFragment = new LoanFragment();
                }
                fragment = loanFragment;
                break;
            case Breakdown:
                if (breakdownFragment == null) {
                    breakdownFragment = new BreakdownFragment();
                }
                fragment = breakdownFragment;
                break;
            case Invest:
                if (investFragment == null) {
                    investFragment = new InvestFragment();
                }
                fragment = investFragment;
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in main_container before adding this one; no
        // back-stack entry is added, so Back does not return to the previous page.
        transaction.replace(R.id.main_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // commit the transaction
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it reset
        // adClicked and take the default path.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            ReportExport.adClicked = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toggle below is attached to this toolbar, so its drawer icon appears in the action
        // bar set here.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // sync the drawer indicator with the drawer state
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Ads are initialized with the application context on each activity creation, before the
        // first page is shown.
        MobileAds.initialize(getApplicationContext());

        // The loan page is the starting screen every time onCreate runs, including after
        // recreation.
        showPage(Screen.Loan);
    }

    @Override
    public void onCalculated(double loanAmount, int tenor, double interestRate, String displayPage) {
        Bundle bundle = new Bundle();
        bundle.putString("loanAmount", Double.toString(loanAmount));
        bundle.putString("tenor", Integer.toString(tenor));
        bundle.putString("interestRate", Double.toString(interestRate));
        bundle.putString("year", displayPage);

        // The fragment is created here when needed, so its arguments are set before showPage finds
        // it in the field and displays it.
        if (breakdownFragment == null) {
            breakdownFragment = new BreakdownFragment();
        }
        breakdownFragment.setArguments(bundle);
        showPage(Screen.Breakdown);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the loan and invest items switch pages; any other id skips the switch but still
        // closes the drawer.
        switch(id) {
            case R.id.nav_loan_calc:
                showPage(Screen.Loan);
                break;
            case R.id.nav_invest_calc:
                showPage(Screen.Invest);
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }
}
