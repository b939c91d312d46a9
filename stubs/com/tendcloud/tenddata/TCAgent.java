// Stand-in for TalkingData's TCAgent (analytics service not rebuilt): a custom event is logged under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label) {
        // This stub only logs the event; TalkingData sends it to its analytics service.
        Log.i("TalkingData", "onEvent " + eventId + " " + label);
    }
}
