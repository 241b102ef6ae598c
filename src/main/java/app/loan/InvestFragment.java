/*
 * Estimates the gain or loss of buying with a loan and selling later. The calculate action parses
 * eight fields, runs the loan part through a LoanSchedule, and combines its payment and remaining
 * balance with sale price, sale month, sale fee, monthly rent and down payment. The results are
 * income, expense, gain/loss and a yearly percentage, each shown with two decimals. The save
 * action packs inputs and shown results into label/value rows for ReportExport.SaveHtmlTask. Views
 * and the ad banner are looked up in onActivityCreated, and the menu handlers and the pause,
 * resume and destroy callbacks depend on that lookup.
 */
package app.loan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import veldeRio.Pack.R;

//------------------------------------------------------------------------------
public class InvestFragment extends Fragment
//------------------------------------------------------------------------------
{
    /**
     * Created in onCreate only when still null, so a schedule assigned before onCreate is kept; it
     * holds the loan inputs and schedule of the last accepted calculation.
     */
    public LoanSchedule        model;
    public Activity            activity;
    public EditText            loanAmountInput;
    public EditText            tenorInput;
    public EditText            interestRateInput;
    public EditText            downPaymentInput;
    public EditText            salePriceInput;
    public EditText            saleTimeInput;
    public EditText            saleFeeInput;
    public EditText            rentalInput;
    public TextView            monthlyPaymentView;
    public TextView            totalIncomeView;
    public TextView            totalExpenseView;
    public TextView            gainLossView;
    public TextView            percentageView;
    public AdView              adView;

    //--------------------------------------------------------------------------
    @Override public void        onCreate(Bundle savedInstanceState)
    //--------------------------------------------------------------------------
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (model == null)
        {
           model = new LoanSchedule();
        }
    }

    //--------------------------------------------------------------------------
    @Override public View       onCreateView
    //--------------------------------------------------------------------------
    (
       LayoutInflater           inflater,
       ViewGroup                container,
       Bundle                   savedInstanceState
    )
    {
       return inflater.inflate(R.layout.invest_calc, container, false);
    }

    //--------------------------------------------------------------------------
    @Override public void       onViewCreated
    //--------------------------------------------------------------------------
    (
       View                     view,
       Bundle                   savedInstanceState
    )
    {
    }

    //--------------------------------------------------------------------------
    @Override public void       onCreateOptionsMenu
    //--------------------------------------------------------------------------
    (
       Menu                     menu,
       MenuInflater             inflater
    )
    {
        inflater.inflate(R.menu.main, menu);
    }

    //--------------------------------------------------------------------------
    @Override public void       onActivityCreated
    //--------------------------------------------------------------------------
    (
        Bundle                  savedInstanceState
    )
    {
        super.onActivityCreated(savedInstanceState);
        // Every view below is looked up through the activity, not the fragment's own view, so the
        // ids must be reachable in the activity's hierarchy; if getActivity() returns null, none
        // of these fields are set.
        activity = getActivity();
        if (activity != null)
        {
            adView = activity.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // An ad click sets the flag shared through ReportExport, which onResume in both this
            // fragment and LoanFragment reads to hide the banner.
            adView.setAdListener(new AdListener() {
               @Override public void onAdClicked() {
            	   ReportExport.adClicked = true;
               }
            });

            loanAmountInput        = activity.findViewById(R.id.editTextLoanAmount);
            tenorInput             = activity.findViewById(R.id.editTextTenor);
            interestRateInput      = activity.findViewById(R.id.editTextInterestRate);
            downPaymentInput       = activity.findViewById(R.id.editTextDownpayment);
            salePriceInput         = activity.findViewById(R.id.editTextSalePrice);
            saleTimeInput          = activity.findViewById(R.id.editTextSaleTime);
            saleFeeInput           = activity.findViewById(R.id.editTextSaleFee);
            rentalInput            = activity.findViewById(R.id.editTextRental);
            monthlyPaymentView     = activity.findViewById(R.id.textViewMonthlyPayment);
            totalIncomeView  = activity.findViewById(R.id.textViewTotalInCome);
            totalExpenseView  = activity.findViewById(R.id.textViewTotalExpense);
            gainLossView         = activity.findViewById(R.id.textViewGainLoss);
            percentageView         = activity.findViewById(R.id.textViewPercentage);
        }
    }

    //--------------------------------------------------------------------------
    @Override public void onPause()
    //--------------------------------------------------------------------------
    {
        // adView is set only in onActivityCreated, so pause and destroy require that step to have
        // found the banner.
        adView.pause();
        super.onPause();
    }
    
    //--------------------------------------------------------------------------
    @Override public void onDestroy()
    //--------------------------------------------------------------------------
    {
        adView.destroy();
        super.onDestroy();
    }

    //--------------------------------------------------------------------------
    @Override public void onResume()
    //--------------------------------------------------------------------------
    {
        super.onResume();
        // When adClicked is set, the ad is hidden and never resumed again while the flag stays
        // true.
        if (ReportExport.adClicked)
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            adView.resume();
        }
    }
    
    //--------------------------------------------------------------------------
    @Override public boolean    onOptionsItemSelected
    //--------------------------------------------------------------------------
    (
       MenuItem                 item
    )
    {
       // Returns true for the two handled actions even when they only show an error toast, and
       // false for any other item so it can be handled elsewhere.
       switch (item.getItemId())
       {
       case R.id.action_calculate:
          try
          {
              // The loan inputs reach the model only once every field parses and the tenor check
              // passes, so an unreadable field or a rejected tenor leaves the model unchanged.
              double loanAmount = Double.parseDouble(loanAmountInput.getText().toString());
              int termMonths = Integer.parseInt(tenorInput.getText().toString());
              double annualRate = Double.parseDouble(interestRateInput.getText().toString());
              double downPayment = Double.parseDouble(downPaymentInput.getText().toString());
              double salePrice = Double.parseDouble(salePriceInput.getText().toString());
              int saleTime = Integer.parseInt(saleTimeInput.getText().toString());
              double saleFee = Double.parseDouble(saleFeeInput.getText().toString());
              double rental = Double.parseDouble(rentalInput.getText().toString());

              // MAX_PERIODS caps the tenor because the schedule arrays have that many slots, so
              // tenors up to and including 600 are accepted and fill indices 0 to 599.
              if (termMonths > LoanSchedule.MAX_PERIODS)
              {
                  Toast.makeText(activity,
                          R.string.tenor_too_long,
                          Toast.LENGTH_LONG).show();
              }
              else
              {
                  // Only the three loan values go into the model; the sale, fee and rent values
                  // stay local and are not kept between calculations.
                  model.loanAmount = loanAmount;
                  model.termMonths = termMonths;
                  model.annualRate = annualRate;
                  model.computeSchedule();
                  // Rent is counted once per month until the sale; e.g. sale price 150000, sale
                  // month 24 and rent 800 give 150000 + 19200 = 169200.
                  double totalIncome = salePrice + saleTime * rental;
                  double totalExpense;
                  // Besides the fee and down payment, a sale before the end of the tenor adds the
                  // payments made plus balances[saleTime], the amount still owed then. For 1000
                  // over 2 months at 0.12, a sale at month 1 adds 507.51 + 502.49 = 1010.00, while
                  // a sale at month 2 or later adds both payments, 1015.02.
                  if (saleTime >= model.termMonths)
                      totalExpense = saleFee + downPayment + model.termMonths * model.monthlyPayment;
                  else
                      totalExpense = saleFee + downPayment + saleTime * model.monthlyPayment + model.balances[saleTime];
                  // E.g. income 169200 and expense 160000 give 9200; with a down payment of 20000
                  // held 24 months, the percentage below is 100*9200/(20000*2) = 23.
                  double gainLoss = totalIncome - totalExpense;
                  // Gain is measured per year of down payment, counting part years, so 30 months
                  // counts as 2.5. A sale at month 0 gives an infinite or NaN value that is
                  // formatted, not thrown.
                  double percentage = 100 * gainLoss / (downPayment * (saleTime / 12.0));

                  // Pattern 0.00 prints exactly two decimals and at least one integer digit, e.g.
                  // 507.5124 as 507.51.
                  DecimalFormat df = new DecimalFormat("0.00");
                  monthlyPaymentView.setText(df.format(model.monthlyPayment));
                  totalIncomeView.setText(df.format(totalIncome));
                  totalExpenseView.setText(df.format(totalExpense));
                  gainLossView.setText(df.format(gainLoss));
                  percentageView.setText(df.format(percentage) + "%");
              }
          }
          catch (Exception e)
          {
              // Reached for an empty or non-numeric field. It is also reached for a negative sale
              // month, which indexes balances out of range after the model has taken the new loan
              // inputs. Both cases show the same all_digit message and leave the result views with
              // their previous text.
              Toast.makeText(activity,
                      R.string.all_digit,
                      Toast.LENGTH_LONG).show();
          }
          return true;
          
       case R.id.action_save :
           // Saving needs mounted external storage and then the storage permission as ReportExport
           // checks it; each missing condition gets its own long toast.
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
           {
              if (ReportExport.hasStoragePermission(activity)) 
              {
                 DecimalFormat df = new DecimalFormat("0.00");
                 // Each row is a two-element label/value pair with a localized label, and rows
                 // keep the order they are added in.
                 ArrayList<String[]> data = new ArrayList<String[]>();
                 // Loan rows come from the model, so they show the last accepted calculation, or
                 // zeros before any.
                 data.add(new String[]{getString(R.string.loan_amount),    df.format(model.loanAmount)});
                 data.add(new String[]{getString(R.string.tenor),          String.valueOf(model.termMonths)});
                 data.add(new String[]{getString(R.string.interest_rate),  df.format(model.annualRate)});
                 // These rows copy the fields' current text, which can differ from the values
                 // behind the shown results if the fields were edited since the last calculation.
                 data.add(new String[]{getString(R.string.down_payment),   downPaymentInput.getText().toString()});
                 data.add(new String[]{getString(R.string.sale_price),     salePriceInput.getText().toString()});
                 data.add(new String[]{getString(R.string.sale_time),      saleTimeInput.getText().toString()});
                 data.add(new String[]{getString(R.string.sale_fee),       saleFeeInput.getText().toString()});
                 data.add(new String[]{getString(R.string.rental),         rentalInput.getText().toString()});

                 // Result rows reuse the text already in the result views rather than recomputing,
                 // so the percentage row keeps its % sign.
                 data.add(new String[]{getString(R.string.monthly_payment), df.format(model.monthlyPayment)});
                 data.add(new String[]{getString(R.string.total_income),    totalIncomeView.getText().toString()});
                 data.add(new String[]{getString(R.string.total_expense),   totalExpenseView.getText().toString()});
                 data.add(new String[]{getString(R.string.gain_loss),       gainLossView.getText().toString()});
                 data.add(new String[]{getString(R.string.percentage),      percentageView.getText().toString()});
                 (new ReportExport.SaveHtmlTask(activity)).execute(data);
              }
              else 
              {
                 Toast.makeText(activity,
                       R.string.no_external_storage_write_permission,
                       Toast.LENGTH_LONG).show();             	  
              }
           }
           else 
           {
              Toast.makeText(activity,
                    R.string.no_external_storage,
                    Toast.LENGTH_LONG).show();             	  
           }
           return true;
       }
       
       return false;
    }
}
