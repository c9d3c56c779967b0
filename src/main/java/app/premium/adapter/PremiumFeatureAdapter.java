package app.premium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.PremiumFeature;

import java.util.ArrayList;

/**
 * One row per premium feature with its name and short description. Rows of features the modem
 * does not support are disabled, so PremiumFeatureListActivity ignores taps on them
 * (it checks view.isEnabled()).
 */
public class PremiumFeatureAdapter extends ArrayAdapter<PremiumFeature>
{
    public PremiumFeatureAdapter(Context context, ArrayList<PremiumFeature> features)
    {
        super(context, R.layout.list_row_item, features);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PremiumFeature feature = getItem(position);

        PremiumFeatureViewHolder viewHolder;

        // check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            viewHolder = new PremiumFeatureViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_item, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.list_row_view_item_tv_title);
            viewHolder.subtitleView = convertView.findViewById(R.id.list_row_view_item_tv_subtitle);
            // cache view fields into the tag
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (PremiumFeatureViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(feature.getName());
        viewHolder.subtitleView.setText(feature.getShortDescription());

        // supported is set by both PremiumFeature constructors
        boolean supported = feature.isSupported();
        convertView.setEnabled(supported);
        viewHolder.titleView.setEnabled(supported);
        viewHolder.subtitleView.setEnabled(supported);

        return convertView;
    }

    /**
     * Caches row child views so findViewById runs once per inflated row.
     */
    public static class PremiumFeatureViewHolder
    {
        public TextView titleView;
        public TextView subtitleView;
    }
}
