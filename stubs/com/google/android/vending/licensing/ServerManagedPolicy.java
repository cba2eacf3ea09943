// Stand-in for the Google Play licensing library's ServerManagedPolicy: the policy that would cache the
// licence server's answers. The stand-in server always refuses, so there is nothing to cache.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
