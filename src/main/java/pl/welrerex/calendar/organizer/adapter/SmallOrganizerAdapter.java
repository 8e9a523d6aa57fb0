/*
 * Organizer list built on the compact row layout. Binding and row taps come from OrganizerAdapter,
 * and since there are no button handlers, rows only report taps.
 */
package pl.welrerex.calendar.organizer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.model.OrganizerItem;

public class SmallOrganizerAdapter extends OrganizerAdapter {

    public SmallOrganizerAdapter(List<OrganizerItem> items) {
        super(items);
    }

    @NonNull
    @Override
    public OrganizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, and attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_organizer_small, parent, false);
        return new OrganizerViewHolder(view);
    }
}
