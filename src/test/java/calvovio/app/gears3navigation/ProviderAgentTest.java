package calvovio.app.gears3navigation;

import static org.junit.Assert.*;

import android.app.Application;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.NoSuchAlgorithmException;

/**
 * The provider agent. Its constructor first builds SecurePreferences, whose cipher name is a
 * hidden string, so no agent is ever handed out: requestAgent answers onError.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        StandInWatch.reset();
        NLService.providerAgent = null;
        ProviderServiceNew.instance = null;
        ProviderServiceNew.securePreferences = null;
        ProviderServiceNew.analytics = null;
        PrefFlags.providerActive = false;
        AdministrationActivity.awaitingWatchApp = false;
    }

    @Test
    public void requestAgentStopsAtHiddenCipherName() {
        // A one-slot array lets the anonymous callback hand its result back.
        String[] error = {null};
        SAAgentV2.requestAgent(app, ProviderServiceNew.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 agent) { fail("agent built: " + agent); }
            public void onError(int code, String message) { error[0] = code + " " + message; }
        });
        // Checked right after requestAgent returns, so onError must already have been called by
        // then.
        assertNotNull(error[0]);
        assertTrue(error[0].contains(ProviderServiceNew.class.getName()));
        // where it stops: Cipher.getInstance(<hidden name -92966970896901>) in SecurePreferences
        SecurePreferences.SecurePreferencesException stop =
                assertThrows(SecurePreferences.SecurePreferencesException.class, () -> new ProviderServiceNew(app));
        assertTrue(stop.getCause() instanceof NoSuchAlgorithmException);
        assertTrue(stop.getCause().getMessage().contains(u3.a_2.a(-92966970896901L)));
        // The constructor throws before any of these statics is set.
        assertNull(ProviderServiceNew.instance);
        assertNull(ProviderServiceNew.securePreferences);
        assertNull(ProviderServiceNew.analytics);

        // as the program joins it: NLService keeps no provider, the consumer role alone is active
        Robolectric.buildService(NLService.class).create();
        assertNull(NLService.providerAgent);
        assertFalse(PrefFlags.providerActive);
        assertNotNull(NLService.consumerAgent);
    }
}
