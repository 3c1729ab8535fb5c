package com.branevel.client.lottery.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraScaleTransformer implements ViewPager.PageTransformer{
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // 1 at centre, 0.85 one page away and further; for example, position 0.5 gives 0.925.
        float scale = Math.max(MIN_SCALE, MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));

        // Pages beyond the right neighbour keep their current scale
        if (position < 0) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position == 0) {
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        } else if (position <= 1) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

}
