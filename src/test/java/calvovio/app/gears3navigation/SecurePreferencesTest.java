package calvovio.app.gears3navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.NoSuchAlgorithmException;

/** Encrypted preferences. The cipher name is a hidden string, so construction stops at the first cipher. */
@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void constructionStopsAtHiddenCipherName() {
        Context c = RuntimeEnvironment.getApplication();
        try {
            // The exception may come from the constructor or from put; the test only requires that
            // it comes before anything is stored.
            new SecurePreferences(c, "secure", "key", true).put("k", "v");
            fail("a cipher named by a hidden-string placeholder was found");
        } catch (SecurePreferences.SecurePreferencesException e) {
            assertTrue(e.getCause() instanceof NoSuchAlgorithmException);
            // The missing algorithm's name carries this id, so the lookup failed on that name.
            assertTrue(e.getCause().getMessage().contains("-92966970896901"));
        }
        // A failed setup must leave the "secure" file with no entries.
        assertEquals(0, c.getSharedPreferences("secure", Context.MODE_PRIVATE).getAll().size());
    }
}
