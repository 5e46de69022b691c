/*
 * RecyclerView adapter over its own copy of SortModel rows. A row's section is the upper-case char
 * code of its first_letter. getPositionForSection finds the first row of a section, and binding
 * shows the letter header only on that row, which is why the rows must be sorted. Taps report the
 * row's current adapter position.
 */
package app.lorvoza.com.saas.lib_base.widget.sortlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a letter-sorted list: each row shows its name, and the first row of every letter
 * also shows the letter as a section header. The list is expected sorted by first_letter.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    /** Told the position of the tapped row. */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    /**
     * The adapter's own list, filled only by updateListView.
     */
    private final List<SortModel> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SortAdapter(Context context) {
        this.context = context;
    }

    /** Shows a copy of the given rows (so the caller may go on changing its list). */
    public void updateListView(List<SortModel> list) {
        // A null list leaves the adapter empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Redraws every row, because a row's header depends on the rows before it.
        notifyDataSetChanged();
    }

    public SortModel getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The letter (upper case first character of first_letter) of the row, 0 when it has none. */
    public int getSectionForPosition(int position) {
        String letter = items.get(position).getFirst_letter();
        // "b" gives 'B' (66). A null or empty letter gives 0, so all such rows share one section.
        return letter == null || letter.isEmpty() ? 0 : Character.toUpperCase(letter.charAt(0));
    }

    /** First row of the letter, or -1 when no row has it. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            // Both sides are upper-cased, so a lower-case section char finds rows too. The scan is
            // linear in the list length.
            if (getSectionForPosition(i) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sort_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SortModel model = items.get(position);
        // With letters A, A, B: row 1 has section 'A', whose first row is 0, so its header is
        // hidden; row 2 is the first 'B' and shows it.
        boolean firstOfLetter = position == getPositionForSection(getSectionForPosition(position));
        holder.letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        holder.letter.setText(model.getFirst_letter());
        holder.name.setText(model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, because the bound position may have shifted. NO_POSITION means
                // the row is being removed.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(at);
                }
            }
        });
    }

    /** Views of one row. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView letter;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.sort_item_letter);
            name = itemView.findViewById(R.id.sort_item_name);
        }
    }
}
