// Stand-in for the Google Play licensing library's AESObfuscator: the obfuscator a policy would store its
// cached licence answers with. The stand-in policy caches nothing, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
