// Stand-in for the Wear OS data layer's Node: a device in the wearable network (here only the stand-in
// watch, StandInWearWatch).
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
