/*
 * Card view with an optional start icon, a title and a body text, inflated from custom_card_view
 * and bound with ButterKnife. The setters store the string and also push it to its TextView, so
 * the getters return the last value set, or null if nothing was set.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

public class CustomCardView extends LinearLayout {
    public TextView tvTitle;
    public TextView tvText;

    public String title;
    public String text;

    public CustomCardView(Context context) {
        super(context);
        // Inflation must come before bind so that the bound TextViews exist.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_card_view, this, true);
        ButterKnife.bind(this, this);
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The resource is drawn at the start of the title text, and 0 leaves the other three sides
     * empty.
     */
    public void setImage(int imageRes){
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
    }

    public void setText(String text){
        this.text = text;
        this.tvText.setText(text);
    }

    public void setTitle(String title){
        this.title = title;
        this.tvTitle.setText(title);
    }

}
