package veldeRio.Pack;

import a.b.k.c_2;
import a.b.k.m;
import a.b.m.a.d;
import a.k.a.a_2;
import a.k.a.q;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.loan.BreakdownFragment;
import app.loan.InvestFragment;
import app.loan.LoanFragment;
import app.loan.ReportExport;

import b.b.b.a.e.a.zx1;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends m
        implements NavigationView.OnNavigationItemSelectedListener, LoanFragment.LoanListener {

    public LoanFragment loanFragment;
    public BreakdownFragment breakdownFragment;
    public InvestFragment investFragment;

    public enum Screen { Loan, Breakdown, Invest }

    /**
     * Shows the screen's fragment in main_container. Each fragment is created once and then reused
     * on later switches.
     */
    public final void showPage(MainActivity.Screen screen) {
        Fragment fragment = null;

        // Every Screen value is handled, so fragment is never null after this switch.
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

        q fmTrain = h().a();
        fmTrain.a(R.id.main_container, fragment, null, 2);
        fmTrain.f = 4097; // TRANSIT_FRAGMENT_OPEN

        // commit the transaction
        a_2 record = (a_2) fmTrain;
        // A transaction can be committed only once; a second commit throws.
        if (record.s) {
            throw new IllegalStateException("commit already called");
        }
        record.s = true;
        record.t = record.h ? record.r.a(record) : -1;
        record.r.a(record, false);
        int commitIndex = record.t;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it reset
        // exitRequested and take the default path.
        if (drawer.e(GravityCompat.START)) {
            drawer.a(GravityCompat.START);
        } else {
            ReportExport.exitRequested = false;
            f.a();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        c_2 toggle = new c_2(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.a(toggle);

        // sync the drawer indicator with the drawer state
        toggle.a(toggle.b.e(GravityCompat.START) ? 1.0F : 0.0F);
        if (toggle.e) {
            d slider = toggle.c;
            int contentDescription = toggle.b.e(GravityCompat.START) ? toggle.g : toggle.f;
            // The warning is logged at most once, because toggle.i stays set afterwards.
            if (!toggle.i && !toggle.a.b()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.i = true;
            }
            toggle.a.a(slider, contentDescription);
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Context appContext = this.getApplicationContext();
        zx1.a().a(appContext, null, null);

        // The Loan screen is shown on every onCreate, including recreation from saved state.
        showPage(Screen.Loan);
    }

    @Override
    public void onCalculated(double loanAmount, int tenor, double interestRate, String resultsTitle) {
        Intent intent = new Intent();
        intent.setClass(this, BreakdownFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("loanAmount", Double.toString(loanAmount));
        bundle.putString("tenor", Integer.toString(tenor));
        bundle.putString("interestRate", Double.toString((interestRate)));
        bundle.putString("year", resultsTitle);

        // The bundle must go on the same instance that showPage reuses, so the fragment is created
        // here if it does not exist yet.
        if (breakdownFragment == null) {
            breakdownFragment = new BreakdownFragment();
        }
        breakdownFragment.d(bundle);
        showPage(Screen.Breakdown);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Other items only close the drawer.
        switch(id) {
            case R.id.nav_loan_calc:
                showPage(Screen.Loan);
                break;
            case R.id.nav_invest_calc:
                showPage(Screen.Invest);
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.a(GravityCompat.START);
        // Returning true marks the item as handled.
        return true;
    }
}
