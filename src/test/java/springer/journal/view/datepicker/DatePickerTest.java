package springer.journal.view.datepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.brironix.JARO.R;
import com.brironix.ui.DateDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    @Test
    public void theDialogShowsTheCalendarMonthAndReportsItBack() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Month 3 is April, as Calendar.MONTH counts.
        DateDialogFragment dialog = DateDialogFragment.getMonthAndYearDialogInstance(3, 2012);
        final int[] picked = new int[2];
        dialog.setMonthAndYearSelectedListener(new DateDialogFragment.OnMonthAndYearSelectedListener() {
            public void onMonthAndYearSelected(int month, int year) {
                picked[0] = month;
                picked[1] = year;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "date");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        NumberPicker months = (NumberPicker) ((ViewGroup) view.findViewById(R.id.monthPicker)).getChildAt(0);
        assertEquals("Apr", months.getDisplayedValues()[months.getValue() - months.getMinValue()]);

        view.findViewById(R.id.btn_ok).performClick();

        assertArrayEquals(new int[] {3, 2012}, picked);
    }
}
