/*
 * Holds one pie slice for PieChartView: a label drawn before its percentage, a value whose share
 * of the chart total sets the slice's sweep, and an ARGB fill color.
 */
package app.loan;

//------------------------------------------------------------------------------
public class ChartEntry
//------------------------------------------------------------------------------
{
   public String           label;
   public double           value;
   public int              color;

   //---------------------------------------------------------------------------
   public ChartEntry()
   //---------------------------------------------------------------------------
   {
   }

 }
