package app.lorvoza.com.saas.lib_base.widget.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
    private final List<SortModel> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SortAdapter(Context context) {
        this.context = context;
    }

    /** Shows a copy of the given rows (so the caller may go on changing its list). */
    public void updateListView(List<SortModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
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
        return letter == null || letter.isEmpty() ? 0 : Character.toUpperCase(letter.charAt(0));
    }

    /** First row of the letter, or -1 when no row has it. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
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
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView letter = new TextView(context);
        letter.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        letter.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        letter.setPadding(dp(15), dp(4), dp(15), dp(4));
        row.addView(letter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name = new TextView(context);
        name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setPadding(dp(15), 0, dp(15), 0);
        row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return new ViewHolder(row, letter, name);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SortModel model = items.get(position);
        boolean firstOfLetter = position == getPositionForSection(getSectionForPosition(position));
        holder.letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        holder.letter.setText(model.getFirst_letter());
        holder.name.setText(model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(at);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Views of one row. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView letter;
        final TextView name;

        ViewHolder(View itemView, TextView letter, TextView name) {
            super(itemView);
            this.letter = letter;
            this.name = name;
        }
    }
}
