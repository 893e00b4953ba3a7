/*
 * Full-screen onboarding pager of four image pages with a circle indicator and a skip button. The
 * button opens MainActivity, passing on the "bundle" extra this activity received, and then
 * finishes. SplashActivity sends users here on their first launch, with the section lists already
 * loaded into that bundle.
 */
package com.landarel.now.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.landarel.now.Adapters.MyFragmentPagerAdapter;
import com.landarel.now.Fragments.WalkthroughFragment;
import com.landarel.now.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughActivity extends FragmentActivity {

    private Intent intent;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private Button btnskip;
    private ProgressDialog progressDialog;
    private Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_walkthrough);

        // Kept as given so the skip button can pass the same section lists on; it is null if the
        // starting intent carried no "bundle" extra.
        bundle = getIntent().getBundleExtra("bundle");

        btnskip = (Button)findViewById(R.id.btnskip);
        viewPager = (ViewPager)findViewById(R.id.viewPagerSplash);
        pageIndicator = (CirclePageIndicator)findViewById(R.id.header_pager_indicator);

        // Page order follows the addFragment calls, so walk_01 is position 0 and walk_04 is
        // position 3.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(WalkthroughFragment.newInstance(R.drawable.walk_01));
        adapter.addFragment(WalkthroughFragment.newInstance(R.drawable.walk_02));
        adapter.addFragment(WalkthroughFragment.newInstance(R.drawable.walk_03));
        adapter.addFragment(WalkthroughFragment.newInstance(R.drawable.walk_04));

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the fourth and last page, so only there does the label change;
                // swiping back resets it to SKIP!.
                if (position == 3)
                    btnskip.setText("GREAT, LET'S GO!");
                else btnskip.setText("SKIP!");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageIndicator.setViewPager(viewPager);

        setListeners();
    }

    private void setListeners() {
        btnskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes the walkthrough from the back stack, so Back from MainActivity
                // does not return here.
                intent = new Intent(WalkthroughActivity.this, MainActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
