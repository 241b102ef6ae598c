/*
 * Computes a plain loan. The calculate action parses amount, tenor and rate, runs LoanSchedule,
 * and shows monthly payment, total interest and total payment. It then draws an
 * interest-versus-principal pie into an image view by rendering an offscreen PieChartView to a
 * bitmap. Tapping the pie forwards the model's loan values to the host through LoanListener, which
 * onAttach requires the context to implement and onDetach swaps for a no-op. Save packs loan
 * inputs and shown totals into label/value rows for ReportExport.SaveHtmlTask, and the ad banner
 * follows the same shared click flag as InvestFragment.
 */
package app.loan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import veldeRio.Pack.R;

//------------------------------------------------------------------------------
public class LoanFragment extends Fragment
//------------------------------------------------------------------------------
{
   /**
    * Implemented by the host activity; displayPage is passed as a string, and this fragment only
    * ever sends "0".
    */
   public interface LoanListener
   {
      public void onCalculated(double loanAmount, int tenor, double annualRate, 
            String displayPage);
   }
   
   public LoanSchedule       model;
   /**
    * Starts as the shared no-op listener and is reset to it on detach, so the pie click handler
    * calls it without a null check.
    */
   public LoanListener       listener = emptyListener;
   public TextView           totalInterestView;
   public TextView           totalPaymentView;
   public ImageView          pieImageView;
   public Activity           activity;
   public AdView             adView;

   //--------------------------------------------------------------------------
   @Override public void      onCreate(Bundle savedInstanceState)
   //--------------------------------------------------------------------------
   {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
      // An existing schedule is kept across repeated onCreate calls, so a preassigned one is not
      // replaced.
      if (model == null)
      {
         model = new LoanSchedule();
      }
   }
   
   //--------------------------------------------------------------------------
   @Override public View      onCreateView
   //--------------------------------------------------------------------------
   (
      LayoutInflater          inflater, 
      ViewGroup               container, 
      Bundle                  savedInstanceState
   )
   {
      return inflater.inflate(R.layout.loan, container, false);
   }

   //--------------------------------------------------------------------------
   @Override public void      onViewCreated
   //--------------------------------------------------------------------------
   (
      View                    view, 
      Bundle                  savedInstanceState
   )
   {
   }
   
   //--------------------------------------------------------------------------
   @Override public void      onActivityCreated
   //--------------------------------------------------------------------------
   (
      Bundle                  savedInstanceState
   )
   {
      super.onActivityCreated(savedInstanceState);
      activity = getActivity();
      if (activity != null) 
      {
         // Views are found through the activity's hierarchy; if getActivity() returns null,
         // nothing here runs and the fields stay unset.
         adView = activity.findViewById(R.id.adView);
         AdRequest adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
         // Setting the shared flag hides the banner on the next resume in this fragment and in
         // InvestFragment.
         adView.setAdListener(new AdListener() {
            @Override public void onAdClicked() {
         	   ReportExport.adClicked = true;
            }
         });
         
         totalInterestView = activity.findViewById(R.id.textViewTotalInterest);
         totalPaymentView  = activity.findViewById(R.id.textViewTotalPayment);
         pieImageView      = activity.findViewById(R.id.imageViewPie); 
         // The click reads the model at tap time, so it forwards the last accepted calculation, or
         // the default zeros if none has run yet.
         pieImageView.setOnClickListener(new View.OnClickListener()
         {
            @Override public void onClick(View view) 
            {
               listener.onCalculated(model.loanAmount, model.termMonths,
                     model.annualRate, "0");
            }
         });
      }
   }

   //--------------------------------------------------------------------------
   @Override public void onPause()
   //--------------------------------------------------------------------------
   {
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
   @Override public void      onAttach
   //--------------------------------------------------------------------------
   (
      Context                 context
   )
   {
      super.onAttach(context);
      // Throwing here makes a host without the callbacks fail at attach time rather than later on
      // a pie click.
      if (!(context instanceof LoanListener))
      {
         throw new IllegalStateException("Activity must implement fragment's callbacks.");
      }
      listener = (LoanListener)context;
   }
   
   //--------------------------------------------------------------------------
   @Override public void      onDetach()
   //--------------------------------------------------------------------------
   {
      // Resetting to the no-op listener means a click arriving after detach goes nowhere instead
      // of reaching the old activity.
      listener = emptyListener;
      super.onDetach();
   }
   
   //--------------------------------------------------------------------------
   @Override public void      onCreateOptionsMenu
   //--------------------------------------------------------------------------
   (
      Menu                    menu, 
      MenuInflater            inflater
   )
   {
      inflater.inflate(R.menu.main, menu);
   }
   
   //--------------------------------------------------------------------------
   @Override public boolean   onOptionsItemSelected(MenuItem item)
   //--------------------------------------------------------------------------
   {
      switch (item.getItemId())
      {
      case R.id.action_calculate :
         try
         {
            EditText loanAmountView = activity.findViewById(R.id.editTextLoanAmount);
            EditText tenorView = activity.findViewById(R.id.editTextTenor);
            EditText interestRateView = activity.findViewById(R.id.editTextInterestRate);
            // The inputs reach the model only once they pass the tenor check, so a rejected
            // calculation leaves the model with the inputs of the results shown.
            double loanAmount = Double.parseDouble(loanAmountView.getText().toString());
            int termMonths = Integer.parseInt(tenorView.getText().toString()); 
            double annualRate = Double.parseDouble(interestRateView.getText().toString());

            int messageID;
            int messageDuration;
            // The cap matches the schedule arrays' length; on rejection the toast is long and the
            // result views keep their text.
            if (termMonths > LoanSchedule.MAX_PERIODS)
            {
               messageID = R.string.tenor_too_long;
               messageDuration = Toast.LENGTH_LONG;
            }
            else
            {
               model.loanAmount = loanAmount;
               model.termMonths = termMonths;
               model.annualRate = annualRate;
               model.computeSchedule();
               // Sums interest over the whole term; e.g. 1000 over 2 months at 0.12 gives 10.00 +
               // 5.02 = 15.02, with a payment of 507.51 each month.
               double totalInterest = 0;
               for (int i=0; i<model.termMonths; ++i)
               {
                  totalInterest += model.interests[i];
               }
               // Adding the amount back gives the total paid, 1015.02 in the example, which
               // matches termMonths times the monthly payment up to rounding.
               double totalPayment = model.loanAmount + totalInterest;
               
               DecimalFormat df = new DecimalFormat("0.00");
               TextView monthlyPaymentView = activity.findViewById(R.id.textViewMonthlyPayment);
               monthlyPaymentView.setText(df.format(model.monthlyPayment));
               totalInterestView.setText(df.format(totalInterest));
               totalPaymentView.setText(df.format(totalPayment));
               // Passes interest and principal; the difference recovers the loan amount, so the
               // two slices are 15.02 and 1000 in the example.
               drawChart(totalInterest, totalPayment-totalInterest);
               messageID = R.string.breakdown;
               messageDuration = Toast.LENGTH_SHORT;
            }
            
            Toast.makeText(activity, 
               messageID, 
               messageDuration).show();
         }
         catch (Exception e)
         {
            // A parse failure lands here before the model changes; an exception thrown while
            // drawing also lands here, after the model and text views were updated.
            Toast.makeText(activity,
               R.string.all_digit,
               Toast.LENGTH_LONG).show();            
         }
         return true;
         
      case R.id.action_save :
         // Requires mounted external storage, then the storage permission as ReportExport checks
         // it; each failure has its own long toast.
         if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
         {
        	if (ReportExport.hasStoragePermission(activity)) 
        	{
                DecimalFormat df = new DecimalFormat("0.00");
                ArrayList<String[]> data = new ArrayList<String[]>();
                // All rows come from the model or the shown totals, so they describe the last
                // accepted calculation rather than unsaved edits in the fields; before any
                // calculation the loan values are zeros.
                data.add(new String[]{getString(R.string.loan_amount),    df.format(model.loanAmount)});
                data.add(new String[]{getString(R.string.tenor),          String.valueOf(model.termMonths)});
                data.add(new String[]{getString(R.string.interest_rate),  df.format(model.annualRate)});
                data.add(new String[]{getString(R.string.monthly_payment),df.format(model.monthlyPayment)});
                data.add(new String[]{getString(R.string.total_interest), totalInterestView.getText().toString()});
                data.add(new String[]{getString(R.string.total_payment),  totalPaymentView.getText().toString()});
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
   
   //--------------------------------------------------------------------------
   public final void          drawChart(double totalInterest, double totalPrincipal)
   //--------------------------------------------------------------------------
   {
      // Two entries in fixed order, interest first in red and principal in green; PieChartView
      // draws them in list order from its start angle.
      List<ChartEntry> entries = new ArrayList<ChartEntry>(0);
      ChartEntry interestChartEntry = new ChartEntry();
      interestChartEntry.value = totalInterest;
      interestChartEntry.label = getString(R.string.interest) + ": ";
      interestChartEntry.color = Color.RED;
      entries.add(interestChartEntry);
      ChartEntry principalChartEntry = new ChartEntry();
      principalChartEntry.value = totalPrincipal;
      principalChartEntry.label = getString(R.string.principal) + ": ";
      principalChartEntry.color = Color.GREEN;
      entries.add(principalChartEntry);
      DisplayMetrics displaymetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
      // The chart is a square half the screen width, e.g. 540 by 540 pixels on a display 1080
      // pixels wide.
      int chartSize = displaymetrics.widthPixels/2;
      Bitmap bitmap = Bitmap.createBitmap(chartSize, chartSize, Bitmap.Config.ARGB_8888);      
      Canvas canvas = new Canvas(bitmap);    
         
      // Size, scale and layout the chart
      PieChartView pieChartView = new PieChartView(activity);
      // The arc bounds are inset by 2 pixels on each side, e.g. 2 to 538 for a 540 chart, keeping
      // the arcs and their outline off the bitmap edge.
      float offset = 2.0f;
      pieChartView.setLayoutParams(new ViewGroup.LayoutParams(chartSize, chartSize));
      pieChartView.size = chartSize;
      pieChartView.bounds = new RectF(offset, offset, chartSize-offset, chartSize-offset);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Turning off density scaling decodes the overlay at its stored pixel size, so the matrix
      // below alone decides its final size.
      options.inScaled = false;
      Bitmap unscaledOverlay = BitmapFactory.decodeResource(pieChartView.getResources(), R.drawable.overlay_pie, options);
      Matrix matrix = new Matrix();
      // Separate x and y factors stretch the overlay to exactly chartSize square even if its image
      // is not square.
      float xScale = ((float)chartSize) / unscaledOverlay.getWidth();
      float yScale = ((float)chartSize) / unscaledOverlay.getHeight();
      matrix.postScale(xScale, yScale);
      pieChartView.overlay = Bitmap.createBitmap(unscaledOverlay, 0, 0, unscaledOverlay.getWidth(), unscaledOverlay.getHeight(), matrix, true);
      pieChartView.backgroundColor = android.R.color.transparent;
      pieChartView.entries = entries;
      // The total is truncated to an int and the slice ratios divide by it, so 1015.02 becomes
      // 1015. A total under 1 becomes 0, which gives infinite or NaN sweeps without an exception.
      pieChartView.total = (int)(totalInterest + totalPrincipal);
      // State 1 is the only state in which onDraw paints; a complete paint moves it to 2.
      pieChartView.drawState = 1;
      pieChartView.invalidate();
      // The view is not added to any layout here; draw() runs its onDraw straight into the
      // bitmap's canvas, which the image view then shows.
      pieChartView.draw(canvas);
      pieImageView.setBackgroundColor(Color.TRANSPARENT);
      pieImageView.setImageBitmap(bitmap);
   }
   
   /**
    * Shared, stateless no-op used before attach and after detach; being static, it is ready when
    * the instance field initializer reads it.
    */
   public static LoanListener emptyListener = new LoanListener() {
      public void onCalculated
      (
         double               loanAmount, 
         int                  tenor,
         double               annualRate, 
         String               displayPage
      ) 
      {
            
      }
   };
}
