/*
 * Adapter for the full organizer list. It adds per-row delete and edit buttons to the base
 * adapter's time-and-text binding. Each bind first lets OrganizerAdapter fill the row, then wires
 * both buttons to pass that row's item to the button listener. Clicks that arrive before a
 * listener is set are ignored.
 */
package pl.welrerex.calendar.organizer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.model.OrganizerItem;

public class FullOrganizerAdapter extends OrganizerAdapter {

    private OnButtonClickListener onButtonClickListener;

    public FullOrganizerAdapter(List<OrganizerItem> items) {
        super(items);
    }

    @NonNull
    @Override
    public OrganizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // used for layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_organizer, parent, false);
        return new OrganizerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item is captured at bind time. A recycled holder gets new listeners on each bind, so
        // its buttons always act on the item currently shown.
        final OrganizerItem item = items.get(position);
        // This relies on list_item_organizer containing both buttons, since the holder leaves the
        // optional button fields null when they are absent.
        holder.deleteButton.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onOrganizerItemDeleteClicked(item);
            }
        });
        holder.editButton.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onOrganizerItemEditClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Receives the item itself, not its position, so callers can delete or edit it without looking
     * it up again.
     */
    public interface OnButtonClickListener {
        void onOrganizerItemDeleteClicked(OrganizerItem organizerItem);

        void onOrganizerItemEditClicked(OrganizerItem organizerItem);
    }

}
