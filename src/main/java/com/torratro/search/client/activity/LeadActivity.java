/*
 * Shows four introductory Leadfragment pages in a pager with a row of four indicator dots. On each
 * page change every dot is reset to blue and the dot for the selected page is set to red. When the
 * stored first-use flag is true, the activity opens the advertisement screen and finishes instead.
 */
package com.torratro.search.client.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torratro.search.client.R;
import com.torratro.search.client.fragment.Leadfragment;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SharePreference;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends BaseActivity {

    /**
     * Dot 0 to 3 correspond to pages 0 to 3, as matched in onPageSelected.
     */
    public ImageView indicatorDot0, indicatorDot1, indicatorDot2, indicatorDot3;
    public ViewPager viewPager;

    private void setupPageListener() {
        // 设置ViewPager滑动页面的监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 判断每个页面选中时，选中相应的按钮
                resetIndicators();
                switch (i) {
                    case 0:
                        indicatorDot0.setImageResource(R.mipmap.lead_redround);
                        break;
                    case 1:
                        indicatorDot1.setImageResource(R.mipmap.lead_redround);
                        break;
                    case 2:
                        indicatorDot2.setImageResource(R.mipmap.lead_redround);
                        break;
                    case 3:
                        indicatorDot3.setImageResource(R.mipmap.lead_redround);
                        break;
                    default:

                        break;
                }
            }

        });
    }

    private void initViews() {
        indicatorDot0 = findViewById(R.id.image0);
        indicatorDot1 = findViewById(R.id.image1);
        indicatorDot2 = findViewById(R.id.image2);
        indicatorDot3 = findViewById(R.id.image3);

        viewPager = findViewById(R.id.viewpager);

        List<Fragment> fragments = new ArrayList<>();

        // Only the last page is created with true as its second argument.
        fragments.add(Leadfragment.newInstance(0, false));
        fragments.add(Leadfragment.newInstance(1, false));
        fragments.add(Leadfragment.newInstance(2, false));
        fragments.add(Leadfragment.newInstance(3, true));

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        // 给ViewPager绑定适配器
        viewPager.setAdapter(adapter);

    }

    // 重置底部圆点的状态
    public void resetIndicators() {
        indicatorDot0.setImageResource(R.mipmap.lead_blueround);
        indicatorDot1.setImageResource(R.mipmap.lead_blueround);
        indicatorDot2.setImageResource(R.mipmap.lead_blueround);
        indicatorDot3.setImageResource(R.mipmap.lead_blueround);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored true flag sends the user straight to the advertisement screen and finishes this
        // activity.
        if (SharePreference.getBoolean(this, Definition.firstUseFlag)) {
            OpenActivity.openAdvertisement(this);
            finish();
        }
        setContentView(R.layout.lead_activity);

        initViews();
        setupPageListener();
    }

    /**
     * Returns fragments by list index, so page positions follow the order in which initViews added
     * them.
     */
    public class MyFragmentAdapter extends FragmentPagerAdapter {

        // 存放要展示的Fragment
        public List<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm,
                                 List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
