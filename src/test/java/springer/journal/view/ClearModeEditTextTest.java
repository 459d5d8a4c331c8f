package springer.journal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.brironix.JARO.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearModeEditTextTest {

    @Test
    public void theClearButtonEmptiesTheFieldAndThenTellsTheListener() {
        View form = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_login_society_layout, null);
        final ClearModeEditText password = (ClearModeEditText) form.findViewById(R.id.editPassword);
        // The layout's input type reaches the inner field, which masks the password.
        assertTrue(((EditText) password.getChildAt(0)).getTransformationMethod() instanceof PasswordTransformationMethod);
        final String[] textWhenTold = {null};
        password.setOnTextClearListener(new ClearModeEditText.OnTextClearListener() {
            public void onTextClear() {
                textWhenTold[0] = password.getText();
            }
        });
        password.setText(" secret ");
        assertEquals("secret", password.getText().trim());
        View clear = password.getChildAt(1);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();

        assertEquals("", password.getText());
        assertEquals("", textWhenTold[0]);
        assertEquals(View.GONE, clear.getVisibility());
    }
}
