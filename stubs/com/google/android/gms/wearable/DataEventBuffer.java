// Stand-in for the Wear OS data layer's DataEventBuffer: the batch of data-item changes handed to
// WearableListenerService.onDataChanged. The stand-in watch syncs no data items, so it carries none.
package com.google.android.gms.wearable;

public class DataEventBuffer {
}
