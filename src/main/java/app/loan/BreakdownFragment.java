/*
 * Shows the month-by-month schedule of one loan as a scrolling list. onCreateView only inflates
 * the breakdown layout. onViewCreated then reads the loan amount, tenor, rate and year from the
 * fragment arguments and has LoanSchedule compute the schedule. It turns each month into one
 * formatted row and scrolls to the first month of the chosen year. All four arguments must be
 * present as numeric strings; a missing key or unparsable text makes the parse throw and the
 * screen fails to open.
 */
package app.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import veldeRio.Pack.R;

//------------------------------------------------------------------------------
public class BreakdownFragment extends Fragment
//------------------------------------------------------------------------------
{
   /**
    * The month-by-month schedule of the loan in the arguments: loanAmount, tenor and
    * interestRate, and year, the display page, whose first month the list opens at.
    */
   public LoanSchedule       model = new LoanSchedule();
   /**
    * Set in onViewCreated, so it stays null until the view exists.
    */
   public ListView           listView;

   //--------------------------------------------------------------------------
   @Override public View      onCreateView
   //--------------------------------------------------------------------------
   (
      LayoutInflater          inflater, 
      ViewGroup               container, 
      Bundle                  savedInstanceState
   )
   {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(R.layout.breakdown, container, false);
   }

   //--------------------------------------------------------------------------
   @Override public void      onViewCreated
   //--------------------------------------------------------------------------
   (
      View                    view, 
      Bundle                  savedInstanceState
   )
   {
      Bundle args = getArguments();
      model.loanAmount = Double.parseDouble(args.getString("loanAmount"));
      model.termMonths = Integer.parseInt(args.getString("tenor"));
      model.annualRate = Double.parseDouble(args.getString("interestRate"));
      int year = Integer.parseInt(args.getString("year"));
      // Runs only after the three fields are set, so the schedule is built from this loan's
      // values.
      model.computeSchedule();

      // Always two decimals, e.g. 10 gives "10.00" and 5.0193 gives "5.02".
      DecimalFormat df = new DecimalFormat("0.00");
      List<String> rows = new ArrayList<String>();
      // The loop stops at termMonths because entries beyond it may hold an earlier schedule.
      for (int i=0; i<model.termMonths; ++i)
      {
         // Index i is month i+1. For 1000 over 2 months at 0.12, the first row holds interest
         // 10.00, principal 497.51 and balance 1000.00.
         rows.add(getString(R.string.breakdown_row, i+1, df.format(model.interests[i]),
               df.format(model.principals[i]), df.format(model.balances[i])));
      }
      listView = view.findViewById(R.id.listViewBreakdown);
      listView.setAdapter(new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_list_item_1, rows));
      // Twelve rows per year, so year 2 selects position 24, the 25th month; year 0 keeps the list
      // at the top.
      listView.setSelection(year*12);
   }
}
