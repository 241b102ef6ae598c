/*
 * Computes a level-payment loan schedule. Set loanAmount, termMonths and annualRate, a yearly
 * fraction where 0.12 means 1% a month, then call computeSchedule. It fills monthlyPayment and,
 * for each month i, balances[i] owed before payment i along with that payment's interest and
 * principal parts. The arrays have MAX_PERIODS slots, so termMonths must stay at or below it.
 */
package app.loan;

//------------------------------------------------------------------------------
public class LoanSchedule
//------------------------------------------------------------------------------
{
   public static final int     MAX_PERIODS = 600;
   public double               loanAmount;
   public double               annualRate;
   public double               monthlyPayment;
   public int                  termMonths;
   public double[]             interests = new double[MAX_PERIODS];
   public double[]             principals = new double[MAX_PERIODS];
   public double[]             balances = new double[MAX_PERIODS];
   
   //---------------------------------------------------------------------------
   public void                 computeSchedule()
   //---------------------------------------------------------------------------
   {
      double monthlyRate = annualRate/12.0;
      double payments = 0;
      for (int i=0; i<termMonths; ++i)
      {
         payments += Math.pow(monthlyRate + 1, i);
      }
      // The sum of (1+r)^i for i below n equals ((1+r)^n-1)/r, which turns this into the annuity
      // payment. E.g. 1000 over 2 months at r=0.01 gives payments 2.01 and a payment of 507.51,
      // while r=0 gives loanAmount/n.
      monthlyPayment = loanAmount * (1/payments + monthlyRate);
      balances[0] = loanAmount;
      interests[0] = balances[0] * annualRate/12.0;
      principals[0] = monthlyPayment - interests[0];
      
      for (int i=1; i<termMonths; ++i)
      {
         balances[i] = balances[i-1] - principals[i-1];
         interests[i] = balances[i] * annualRate/12.0;
         principals[i] = monthlyPayment - interests[i];
      }
   }
 }
