/*
 * Shows a day's TextItems in one RecyclerView and picks the row layout and holder for each item
 * from which text field is filled. getItemViewType is the only place the choice is made.
 * onCreateViewHolder inflates by its result, and onBindViewHolder calls it again to cast the
 * holder, so the two always agree for a position. Only organizer rows report taps, through
 * OrganizerAdapter's click interface. setTextItems replaces the list without notifying, so the
 * caller must refresh the view.
 */
package pl.welrerex.calendar.organizer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.model.TextItem;

/**
 * Mixes note, organizer and holiday rows in one list. Each row's type depends on which text its
 * TextItem holds.
 */
public class MultipleItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type codes returned by getItemViewType. onCreateViewHolder treats any code other than note
     * or organizer as a holiday row.
     */
    private static int TYPE_NOTE = 1;
    private static int TYPE_ORGANIZER = 2;
    private static int TYPE_HOLIDAY = 3;
    private OrganizerAdapter.OnItemClickListener onItemClickListener;
    /**
     * This context, not the parent's, is used to inflate every row.
     */
    private Context context;
    private List<TextItem> textItems;

    public MultipleItemsAdapter(Context context, List<TextItem> textItems) {
        this.context = context;
        this.textItems = textItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view;
        if (viewType == TYPE_NOTE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
            return new NoteViewHolder(view);
        }
        if (viewType == TYPE_ORGANIZER) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_organizer_small, parent, false);
            return new OrganizerItemHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_extraholiday, parent, false);
            return new ExtraHolidayHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Precedence is note, then organizer, then holiday. An item with both note and organizer
        // text shows as a note. An item whose two texts are null or "" shows as a holiday even if
        // its holiday text is empty too.
        String noteText = textItems.get(position).getNoteText();
        String organizerText = textItems.get(position).getOrganizerText();

        return !TextUtils.isEmpty(noteText) ? TYPE_NOTE
                : !TextUtils.isEmpty(organizerText) ? TYPE_ORGANIZER : TYPE_HOLIDAY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the same item, so the cast matches the holder created
        // for this position's type.
        if (getItemViewType(position) == TYPE_NOTE) {
            ((NoteViewHolder) holder).setNoteDetails(textItems.get(position));
        } else if (getItemViewType(position) == TYPE_ORGANIZER) {
            ((OrganizerItemHolder) holder).setOrganizerItemDetails(textItems.get(position));
            // This replaces the click listener the holder set in its constructor, so taps go to
            // the adapter's listener, checked at tap time.
            holder.itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked();
                }
            });
        } else {
            ((ExtraHolidayHolder) holder).setHolidayDetails(textItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return textItems.size();
    }

    /**
     * No notify call is made here. The new list shows only after the caller notifies the adapter.
     */
    public void setTextItems(List<TextItem> textItems) {
        this.textItems = textItems;
    }

    public void setOnItemClickListener(OrganizerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {
        private TextView textNote;

        NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            textNote = itemView.findViewById(R.id.textView_note);
        }

        void setNoteDetails(TextItem item) {
            // The colour and bold spans cover only the prefix, 0 to 9, the length of the prefix
            // string. With SPAN_INCLUSIVE_EXCLUSIVE the style does not spread into the note text
            // after it.
            SpannableStringBuilder builder = new SpannableStringBuilder("Notatka: " + item.getNoteText());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(122, 240, 255));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(foregroundColorSpan, 0, "Notatka: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(boldSpan, 0, "Notatka: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textNote.setText(builder);
        }
    }

    class OrganizerItemHolder extends RecyclerView.ViewHolder {
        private TextView textOrganizer;
        private TextView prefixOrganizer;
        private TextView timeOrganizer;
        OrganizerAdapter.OnItemClickListener onItemClickListener;

        OrganizerItemHolder(@NonNull View itemView) {
            super(itemView);
            textOrganizer = itemView.findViewById(R.id.organizer_text);
            prefixOrganizer = itemView.findViewById(R.id.organizer_prefix);
            timeOrganizer = itemView.findViewById(R.id.organizer_time);
            // onBindViewHolder replaces this handler for organizer rows each time they bind.
            itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked();
                }
            });
        }

        void setOrganizerItemDetails(TextItem item) {
            // The stored time is epoch milliseconds read in the default zone. Only hour and minute
            // are shown, so 9:05 displays as "09:05".
            DateTime time = DateTime.forInstant(item.getDateTime(), TimeZone.getDefault());
            timeOrganizer.setText(time.format("hh:mm"));
            textOrganizer.setText(item.getOrganizerText());
        }
    }

    class ExtraHolidayHolder extends RecyclerView.ViewHolder {
        private TextView textHoliday;

        ExtraHolidayHolder(@NonNull View itemView) {
            super(itemView);
            textHoliday = itemView.findViewById(R.id.textView_extraHoliday);
        }

        /**
         * The holiday text is shown without a prefix or styling.
         */
        void setHolidayDetails(TextItem item) {
            textHoliday.setText(item.getExtraHolidayText());
        }
    }

    public interface OnItemClickListener {
        void onItemClicked();
    }
}
