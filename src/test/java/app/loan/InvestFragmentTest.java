/*
 * Drives the investment calculator screen, reached through the drawer. It fills its eight fields
 * in a fixed order and runs the calculate menu item. It then compares the five result views joined
 * by spaces, or the toast shown for rejected input.
 */
package app.loan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import veldeRio.Pack.R;

public class InvestFragmentTest extends ScreenTest {

    void calculate(String... fields) {
        // The field values passed in map to these ids by position; fewer than eight values throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.editTextLoanAmount, R.id.editTextTenor, R.id.editTextInterestRate,
                R.id.editTextDownpayment, R.id.editTextSalePrice, R.id.editTextSaleTime,
                R.id.editTextSaleFee, R.id.editTextRental};
        for (int i = 0; i < ids.length; i++) {
            type(ids[i], fields[i]);
        }
        menu(R.id.action_calculate);
    }

    String results() {
        return text(R.id.textViewMonthlyPayment) + " " + text(R.id.textViewTotalInCome) + " "
                + text(R.id.textViewTotalExpense) + " " + text(R.id.textViewGainLoss) + " "
                + text(R.id.textViewPercentage);
    }

    @Test
    public void comparesSaleBeforeAndAfterTermAndRejectsBadInput() {
        drawer(R.id.nav_invest_calc);
        // Sold before the term: what is still owed is paid off at the sale.
        calculate("2400", "24", "0", "100", "3000", "12", "10", "20");
        // Income 3240 is 3000 sale plus 12 × 20 rent. Expense 2510 is 100 down, 12 × 100 paid,
        // 1200 paid off and 10 fee. That gives 730 gained, which is 730% on 100 over one year.
        assertEquals("100.00 3240.00 2510.00 730.00 730.00%", results());
        // Part years count: 850 gained over 18 months is 566.67% a year on 100 down.
        calculate("2400", "24", "0", "100", "3000", "18", "10", "20");
        assertEquals("100.00 3360.00 2510.00 850.00 566.67%", results());
        // Sold 24 months in, after a 2-month term. Income is 1500 + 24 × 20 = 1980 and expense is
        // 100 + 1015.02 + 10 = 1125.02. The gain of 854.98 over two years on 100 is 427.49% a
        // year.
        calculate("1000", "2", "0.12", "100", "1500", "24", "10", "20");
        assertEquals("507.51 1980.00 1125.02 854.98 427.49%", results());

        // An empty down payment is rejected with the same message as a non-number.
        calculate("1000", "2", "0.12", "", "1500", "24", "10", "20");
        assertEquals(activity.getString(R.string.all_digit), toast());
        calculate("1000", "601", "0.12", "100", "1500", "24", "10", "20");
        assertEquals(activity.getString(R.string.tenor_too_long), toast());
        // A negative sale time also gets the all_digit message, not a separate one.
        calculate("1000", "2", "0.12", "100", "1500", "-1", "10", "20");
        assertEquals(activity.getString(R.string.all_digit), toast());
    }
}
