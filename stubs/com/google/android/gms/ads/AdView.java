// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that shows a
// plain placeholder once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFEB3B);
        setTextColor(0xFF000000);
        setText("Ad");
    }
}
