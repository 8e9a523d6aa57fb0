/*
 * Holds the views of one organizer row, bound by ButterKnife from the row view. The time, prefix
 * and text views are required in every layout the holder is used with. The delete and edit buttons
 * are optional and stay null when a layout lacks them.
 */
package pl.welrerex.calendar.organizer.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.welrerex.calendar.R;

class OrganizerViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(R.id.organizer_delete)
    ImageButton deleteButton;
    @Nullable
    @BindView(R.id.organizer_edit)
    ImageButton editButton;
    @BindView(R.id.organizer_time)
    TextView time;
    @BindView(R.id.organizer_prefix)
    TextView prefix;
    @BindView(R.id.organizer_text)
    TextView text;

    public OrganizerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
