package app.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

import app.model.CelebrityProfile;

/**
 * The headshots of a profile with one extra page at each end (the last image before the first,
 * the first after the last), so ProfileFragment can wrap the pager around.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private CelebrityProfile profile;

    public ImagePagerAdapter(Context context, CelebrityProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    @Override
    public int getCount() {
        // The two extra pages are the wrap copies at each end.
        return profile.headshots.size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int images = profile.headshots.size();
        // At least one headshot is needed, since images is the divisor. With 3 images, positions
        // 0..4 map to 2, 0, 1, 2, 0. Adding images keeps position 0 from going negative.
        int index = (position - 1 + images) % images;
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.get().load(profile.headshotUrl(index)).placeholder(R.drawable.blank).into(image);
        container.addView(image);
        return image;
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
