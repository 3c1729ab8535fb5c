/*
 * Scales each ViewPager page by its offset from centre: full size at position 0, shrinking
 * linearly to 14/15 one page away and holding that size further out.
 */
package com.branevel.client.lottery.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyPageTransformer implements ViewPager.PageTransformer {

    /**
     * Equals 1 - 1/15, so the outer pages match the scale the linear branches reach at positions
     * -1 and 1.
     */
    private static float defaultScale = 0.93333334f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {//[-Infinity,-1)
            page.setScaleX(defaultScale);
            page.setScaleY(defaultScale);
        } else if (position <= 0) {//[-1,0]
            // For example, position -0.5 gives 1 - 0.5/15, about 0.967.
            page.setScaleX(1 + position / 15);
            page.setScaleY(1 + position / 15);
        } else if (position <= 1) {//(0,1]
            page.setScaleX(1 - position / 15);
            page.setScaleY(1 - position / 15);
        } else {//(1,+Infinity]
            page.setScaleX(defaultScale);
            page.setScaleY(defaultScale);
        }
    }

}
