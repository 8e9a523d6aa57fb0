/*
 * Shared base for organizer lists. It holds the OrganizerItem list, binds each item's time and
 * text into an OrganizerViewHolder and reports row taps to a listener that takes no arguments.
 * Subclasses supply onCreateViewHolder and with it the row layout.
 */
package pl.welrerex.calendar.organizer.adapter;

import androidx.recyclerview.widget.RecyclerView;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.model.OrganizerItem;

public abstract class OrganizerAdapter extends RecyclerView.Adapter<OrganizerViewHolder> {

    /**
     * Package-private so subclasses in this package can read the item of a position during their
     * own bind.
     */
    List<OrganizerItem> items;

    private OnItemClickListener onItemClickListener;

    OrganizerAdapter(List<OrganizerItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(OrganizerViewHolder holder, int position) {
        OrganizerItem item = items.get(position);
        // Milliseconds are read in the default zone and shown as a two-digit hour and minute. The
        // date part is dropped because each list covers one day.
        DateTime time = DateTime.forInstant(item.getDateTime(), TimeZone.getDefault());
        holder.time.setText(time.format("hh:mm"));
        holder.text.setText(item.getText());
        // The listener is read at tap time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only the reference changes. OrganizerActivity.updateList calls notifyDataSetChanged right
     * after this.
     */
    public void setItems(List<OrganizerItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked();
    }

}
