/*
 * Drives the loan calculator, the screen shown at start. For a 1000 loan over 2 months at 0.12 it
 * checks the three result figures and the toast. It also checks that the drawn pie chart bitmap
 * has both pure red and pure green pixels. It covers the toasts for rejected input, and that
 * tapping the chart opens the monthly breakdown of the last accepted loan.
 */
package app.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import veldeRio.Pack.R;

public class LoanFragmentTest extends ScreenTest {

    @Test
    public void calculatesPaymentsAndDrawsPieChart() {
        calculateLoan("1000", "2", "0.12");
        // Two payments of 507.51 total 1015.02, so 15.02 of it is interest.
        assertEquals("507.51", text(R.id.textViewMonthlyPayment));
        assertEquals("15.02", text(R.id.textViewTotalInterest));
        assertEquals("1015.02", text(R.id.textViewTotalPayment));
        assertEquals(activity.getString(R.string.breakdown), toast());

        ImageView pie = activity.findViewById(R.id.imageViewPie);
        Bitmap chart = ((BitmapDrawable) pie.getDrawable()).getBitmap();
        boolean red = false, green = false;
        // Scans every pixel and counts only exact colour matches, so one pure pixel of each colour
        // is enough.
        for (int x = 0; x < chart.getWidth(); x++) {
            for (int y = 0; y < chart.getHeight(); y++) {
                red |= chart.getPixel(x, y) == Color.RED;
                green |= chart.getPixel(x, y) == Color.GREEN;
            }
        }
        assertTrue(red && green);
    }

    @Test
    public void rejectsEmptyFieldAndOverlongTenor() {
        calculateLoan("", "2", "0.12");
        assertEquals(activity.getString(R.string.all_digit), toast());
        calculateLoan("1000", "601", "0.12");
        assertEquals(activity.getString(R.string.tenor_too_long), toast());
    }

    @Test
    public void chartTapShowsMonthlyBreakdown() {
        calculateLoan("1000", "2", "0.12");
        // This tenor is rejected, so the chart still opens the 2-month loan from the line above.
        calculateLoan("1000", "601", "0.12");
        activity.findViewById(R.id.imageViewPie).performClick();
        // Idles so the fragment transaction commits and the breakdown list exists before it is
        // looked up.
        idle();
        ListAdapter rows = ((ListView) activity.findViewById(R.id.listViewBreakdown)).getAdapter();
        assertEquals(2, rows.getCount());
        // Month 1 interest is 1000 × 0.12 / 12 = 10.00, leaving 497.51 of principal. Month 2
        // charges 5.02 on the 502.49 still owed.
        assertEquals(activity.getString(R.string.breakdown_row, 1, "10.00", "497.51", "1000.00"), rows.getItem(0));
        assertEquals(activity.getString(R.string.breakdown_row, 2, "5.02", "502.49", "502.49"), rows.getItem(1));
    }
}
