/*
 * Reusable list row with a title, an optional subtitle, an optional icon and an optional arrow,
 * inflated from list_row_item. Every constructor routes through initAttributes, which inflates the
 * layout, binds the views and then applies any XML attributes. The setters change the text or
 * drawable later but leave visibility to the separate setShowArrow and setShowSubtitle calls.
 */
package at.rallevex.android.a1wlanbox.features.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.ButterKnife;

public class ListRowView extends ConstraintLayout {
    public TextView tvTitle;
    public TextView tvSubtitle;
    public ImageView ivIcon;
    public ConstraintLayout clContainer;
    public ImageView ivArrow;


    public String title;
    public String subtitle;
    public Drawable icon;

    public ListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public ListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ListRowView(Context context) {
        super(context);
        initAttributes(null);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.list_row_item, this, true);
        ButterKnife.bind(this, this);
        Context context = getContext();
        // With null attrs, as from the one-argument constructor, no styling runs at all:
        // visibilities and container height stay as the layout defines them.
        if (attrs != null){
            // the numbers are attribute indices within R.styleable.ListRowView
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListRowView);
            if (ta.hasValue(7)){
                title = ta.getString(7);
                // getString can return null, for example for a non-string value, and that null is
                // shown as empty text.
                tvTitle.setText(title == null ? "" : title);
            }
            if (ta.hasValue(6)){
                tvSubtitle.setVisibility(VISIBLE);
                subtitle = ta.getString(6);
                tvSubtitle.setText(subtitle == null ? "" : subtitle);
            } else {
                tvSubtitle.setVisibility(GONE);
            }
            if (ta.hasValue(2)){
                this.icon = ta.getDrawable(2);
                ivIcon.setImageDrawable(icon);
                ivIcon.setVisibility(VISIBLE);
            } else {
                ivIcon.setVisibility(GONE);
            }
            // The arrow is visible only when the attribute is present and true, and it is hidden
            // in both other cases.
            if (ta.hasValue(0)){
                if (ta.getBoolean(0, false)){
                    ivArrow.setVisibility(VISIBLE);
                } else {
                    ivArrow.setVisibility(GONE);
                }
            } else {
                ivArrow.setVisibility(GONE);
            }
            // Default height 72dp converted to pixels; at density 2.0 this is 144 px, while "big"
            // gives 108dp = 216 px.
            int containerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            if (ta.hasValue(5)){
                String containerHeightType = ta.getString(5);
                // Any value other than "big", or a null string, keeps the 72dp height.
                if (containerHeightType != null){
                    if (containerHeightType.equals("big")){
                        containerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, getResources().getDisplayMetrics());
                    } else {
                        containerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
                    }
                }
            }
            // The height is applied even when attribute 5 is absent, so every styled row gets an
            // explicit height.
            clContainer.getLayoutParams().height = containerHeight;
            // Recycling must come after the last read from the array.
            ta.recycle();
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Visibility is not changed here, so a row inflated without an icon attribute keeps its icon
     * hidden.
     */
    public void setIcon(Drawable icon){
        this.icon = icon;
        ivIcon.setImageDrawable(icon);
    }

    public void setShowArrow(boolean show){
        if (show){
            ivArrow.setVisibility(VISIBLE);
        } else {
            ivArrow.setVisibility(GONE);
        }
    }

    public void setShowSubtitle(boolean show){
        if (show){
            tvSubtitle.setVisibility(VISIBLE);
        } else {
            tvSubtitle.setVisibility(GONE);
        }
    }

    /**
     * The subtitle stays hidden if it was GONE; call setShowSubtitle(true) to display it.
     */
    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
        this.tvSubtitle.setText(subtitle);
    }

    public void setTitle(String title){
        this.title = title;
        this.tvTitle.setText(title);
    }

}
