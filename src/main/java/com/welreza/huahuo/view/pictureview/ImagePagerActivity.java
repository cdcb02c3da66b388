/*
 * Hosts a swipeable pager of full-screen images built from a list of URLs, with a "position of
 * total" indicator. start passes the list and the starting index through intent extras. onCreate
 * builds a state pager adapter that creates one ImageDetailFragment per URL. It also restores the
 * page kept in onSaveInstanceState when the activity is recreated. Opening uses a fade-in and
 * finish uses a fade-out.
 */
package com.welreza.huahuo.view.pictureview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends SystemBarTintActivity {
    private HackyViewPager viewPager;
    private int currentPosition;
    private TextView indicatorView;

    /**
     * The extra keys here must match the ones onCreate reads. The activity fades in and the caller
     * gets no exit animation.
     */
    public static void start(Activity activity,int currentPosition, ArrayList<String> imageUrls) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_index", currentPosition);
        intent.putExtra("image_urls", imageUrls);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, 0);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_detail_pager);

        currentPosition = getIntent().getIntExtra("image_index", 0);
        List<String> urls = getIntent().getStringArrayListExtra("image_urls");


        viewPager = (HackyViewPager) findViewById(R.id.pager);
        UrlPagerAdapter adapter = new UrlPagerAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(adapter);


        indicatorView = (TextView) findViewById(R.id.indicator);

        // The indicator is 1-based and first shows page 1; setCurrentItem below corrects it when
        // the start index is not 0.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(text);

        // Registered before setCurrentItem, so jumping to a later start page fires onPageSelected.
        // For example, index 3 of 5 shows as 4 of 5.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageScrollStateChanged(int arg0) { }

            @Override
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(text);
            }

        });

        // After recreation, the saved page takes precedence over the index from the intent.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        viewPager.setCurrentItem(currentPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();

        // The fade-out is applied after super.finish, mirroring the fade-in used in start.
        overridePendingTransition(0, R.anim.alpha_out);
    }

    private class UrlPagerAdapter extends FragmentStatePagerAdapter {
        public List<String> urls;

        public UrlPagerAdapter(FragmentManager fm, List<String> urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A missing URL list gives an empty pager instead of a crash.
            if (urls == null) {
                return 0;
            }
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created on demand and may be destroyed and rebuilt as pages scroll, so
            // each one gets its URL through newInstance arguments.
            String url = urls.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

}
