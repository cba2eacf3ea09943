// Stand-in for the Samsung Accessory SDK's SAAuthenticationToken: the token handed to
// SAAgentV2.onAuthenticationResponse. The stand-in watch never asks for authentication, so it has no content.
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
}
