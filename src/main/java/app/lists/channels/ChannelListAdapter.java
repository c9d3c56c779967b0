package app.lists.channels;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.rallevex.android.a1wlanbox.R;

import java.util.List;

/**
 * Horizontal channel strip of WifiChangeChannelFragment. The options hold a null entry at both
 * ends (see the fragment), which render as empty cells so the first and the last channel can be
 * snapped into the middle. Three cells share the width of the list; the selected one is
 * highlighted.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    /**
     * Cells visible at once: the selected channel and one neighbour on each side.
     */
    public static final int VISIBLE_CELLS = 3;

    public final List<Integer> channels;
    public int selectedIndex = -1;

    public ChannelListAdapter(List<Integer> channels) {
        this.channels = channels;
    }

    /**
     * Marks the entry at index as the selected channel and redraws the strip.
     */
    public void d(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // the fragment only attaches a LinearSnapHelper; the strip scrolls sideways
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int width = parent.getWidth() / VISIBLE_CELLS;
        view.setLayoutParams(new RecyclerView.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        Integer channel = channels.get(position);
        boolean selected = position == selectedIndex;
        holder.textView.setText(channel == null ? "" : String.valueOf(channel));
        holder.textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.textView.setTextColor(ContextCompat.getColor(holder.textView.getContext(),
                selected ? R.color.a1_primary : R.color.a1_gray));
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ChannelViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
