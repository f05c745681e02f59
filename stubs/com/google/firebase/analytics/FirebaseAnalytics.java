// Stand-in for Firebase Analytics, which the registry does not serve. An analytics service is not
// rebuilt here: getInstance() hands back a plain object that records and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
