// Stand-in for Google Mobile Ads' banner view, which no reachable registry serves: a plain empty
// view with only what the app calls. It loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Empty here, unlike the real banner, which pauses its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
