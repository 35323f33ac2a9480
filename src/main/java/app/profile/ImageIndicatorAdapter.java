/*
 * Backs a ViewPager that DotIndicator reads. Each position gets an empty View, which is added to
 * the container and removed again on destroy. Paging works this way while the count follows
 * profile.headshots.
 */
package app.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.model.CelebrityProfile;

/**
 * One page per headshot. It is never shown; it only gives the dot indicator its page count.
 */
public class ImageIndicatorAdapter extends PagerAdapter {
    private Context context;
    private CelebrityProfile profile;

    public ImageIndicatorAdapter(Context context, CelebrityProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    @Override
    public int getCount() {
        // Unlike ImagePagerAdapter, no extra end pages are counted, so three headshots give three
        // dots.
        return profile.headshots.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(context);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
