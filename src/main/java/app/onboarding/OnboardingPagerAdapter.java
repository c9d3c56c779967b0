package app.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import at.rallevex.android.a1wlanbox.R;

import java.util.List;

/**
 * Adapter for the PagerView on the Onboarding Activity.
 */
public class OnboardingPagerAdapter extends PagerAdapter {

    /**
     * Reference on the Context.
     */
    public Context context;

    /**
     * List of the OnboardingPages.
     */
    public List<OnboardingPage> pages;

    /**
     * Constructor for class OnboardingPagerAdapter.
     *
     * @param context Reference on the Context.
     * @param images  List of the OnboardingPages.
     */
    public OnboardingPagerAdapter(Context context, List<OnboardingPage> images) {
        this.context = context;
        // The list is kept, not copied. Changing it requires notifyDataSetChanged on this adapter.
        this.pages = images;
    }

    /**
     * Returns the size of the pageList.
     */
    @Override
    public int getCount() {
        // pages must not be null.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which instantiateItem returns.
        return view == object;
    }

    /**
     * Creates the page at the given position and adds it to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to the container below.
        View view = inflater.inflate(R.layout.onboarding_papge_layout, null);
        ImageView imageView = view.findViewById(R.id.onboarding_iv_icon);
        TextView textViewTitle = view.findViewById(R.id.onboarding_tv_title);
        TextView textViewMessage = view.findViewById(R.id.onboarding_tv_message);

        OnboardingPage img = pages.get(position);
        textViewTitle.setText(img.title);
        textViewMessage.setText(img.message);
        imageView.setImageResource(img.iconResId);

        // The view must be added here and returned as the key, because destroyItem removes this
        // same object.
        container.addView(view);
        return view;
    }

    /**
     * Removes the given page from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
