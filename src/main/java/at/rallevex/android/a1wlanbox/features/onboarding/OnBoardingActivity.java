/*
 * Runs a full-screen, three-page walkthrough in a ViewPager with a tab indicator, and reveals the
 * Get Started button only on the last page. Tapping that button passes the app's "WLANManager"
 * preferences with the key show_onboarding and false to c0.a, then starts SplashActivity and
 * closes this screen. The page list built in onCreate is shared by the adapter and by the page
 * listener, which compares the selected position against its size.
 */
package at.rallevex.android.a1wlanbox.features.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;

import com.google.android.material.tabs.TabLayout;

import d.y.c0;

import app.onboarding.OnboardingPage;
import app.onboarding.OnboardingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class handling the onboarding walkthrough
 */
public class OnBoardingActivity extends AppCompatActivity {

    public OnboardingPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabIndicator;
    public Button getStartedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws, so this
        // and the full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        viewPager = findViewById(R.id.onboarding_view_pager);
        tabIndicator = findViewById(R.id.onboarding_tab_indicator);
        getStartedButton = findViewById(R.id.onboarding_btn_get_started);

        // The order added here is the order shown; adding or removing pages changes which position
        // counts as last.
        final List<OnboardingPage> pages = new ArrayList<>();
        pages.add(new OnboardingPage(
                getString(R.string.onboarding_page_devices_title),
                getString(R.string.onboarding_page_devices_text),
                R.drawable.ic_onboarding_network));

        pages.add(new OnboardingPage(
                getString(R.string.onboarding_page_navigation_title),
                getString(R.string.onboarding_page_navigation_text),
                R.drawable.ic_onboarding_navigation));
        pages.add(new OnboardingPage(
                getString(R.string.onboarding_page_security_title),
                getString(R.string.onboarding_page_security_text),
                R.drawable.ic_onboarding_security));

        pagerAdapter = new OnboardingPagerAdapter(this, pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button; INVISIBLE rather than GONE
                // keeps its space, so the layout does not shift while swiping.
                if (position == (pages.size() - 1)) {
                    getStartedButton.setVisibility(View.VISIBLE);
                } else {
                    getStartedButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Creates one tab per adapter page, so the indicator follows the list above.
        tabIndicator.setupWithViewPager(viewPager);

        c0.a(getStartedButton, view -> {
            // Disabling the button first ignores further taps, so SplashActivity is not started
            // twice.
            getStartedButton.setEnabled(false);

            final SharedPreferences sharedPreferences = this.getSharedPreferences("WLANManager", Context.MODE_PRIVATE);
            c0.a(sharedPreferences, "show_onboarding", false);

            final Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            // Finishing removes the walkthrough from the back stack, so Back from the splash
            // screen does not return here.
            finish();
        });
    }

}
