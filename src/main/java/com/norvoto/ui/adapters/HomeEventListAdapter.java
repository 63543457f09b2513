/*
 * Shows the home screen's event list in a RecyclerView with one row layout per EventListItemModel.
 * onBindViewHolder copies the model's title, id, next occurrence date, total occurrences, start
 * date and address into the cached text views. A row tap gives the listener the model at the row's
 * position when it is tapped. The adapter reads the list by reference, and a null list shows no
 * rows.
 */
package com.norvoto.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.model.EventListItemModel;

import java.util.List;

public class HomeEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<EventListItemModel> eventList;
    private ItemClickListener onItemClickListener;

    /**
     * The list is kept by reference, so changes show only after a notify call. The listener must
     * be non-null once rows can be tapped.
     */
    public HomeEventListAdapter(@NonNull Context context, ItemClickListener onItemClickListener, List<EventListItemModel> eventList) {
        this.context = context;
        this.eventList = eventList;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_screen_events_layout, parent, false);
        return new EventListItemView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The title is trimmed, so it must be non-null. Numeric fields go through String.valueOf
        // so they are set as text and never read as resource ids.
        EventListItemModel eventListItemModel = eventList.get(position);
        ((EventListItemView) holder).tvEventTitleValueHomeScreen.setText(eventListItemModel.getEventTitle().trim());
        ((EventListItemView) holder).tvEventIdValueHomeScreen.setText(String.valueOf(eventListItemModel.getInspectionEventId()));
        ((EventListItemView) holder).tvStartDateValueHomeScreen.setText(eventListItemModel.getNextOccuranceDate());
        ((EventListItemView) holder).tvTotalOccurrences.setText(String.valueOf(eventListItemModel.getTotalOccurance()));
        ((EventListItemView) holder).tvEventStartDateHomeScreen.setText(String.valueOf(eventListItemModel.getEventStartDate()));
        ((EventListItemView) holder).tvAddress.setText(eventListItemModel.getAddress());
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, which keeps RecyclerView from ever calling onBindViewHolder
        // on it.
        if (eventList != null) {
            return eventList.size();
        }

        return 0;
    }


    /**
     * Inner (non-static) so its click handler can read the adapter's list and listener.
     */
    class EventListItemView extends RecyclerView.ViewHolder {
        TextView tvEventTitleValueHomeScreen;
        TextView tvEventIdValueHomeScreen;
        TextView tvStartDateValueHomeScreen;
        TextView tvTotalOccurrences;
        TextView tvEventStartDateHomeScreen;
        TextView tvAddress;

        EventListItemView(View itemView) {
            super(itemView);
            tvEventTitleValueHomeScreen = itemView.findViewById(R.id.tvEventTitleValueHomeScreen);
            tvEventIdValueHomeScreen = itemView.findViewById(R.id.tvEventIdValueHomeScreen);
            tvStartDateValueHomeScreen = itemView.findViewById(R.id.tvStartDateValueHomeScreen);
            // The view id is spelled tvTotalOccurences while the field is tvTotalOccurrences, and
            // the id must match the layout exactly.
            tvTotalOccurrences = itemView.findViewById(R.id.tvTotalOccurences);
            tvEventStartDateHomeScreen = itemView.findViewById(R.id.tvEventStartDateHomeScreen);
            tvAddress = itemView.findViewById(R.id.tvAddress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, so the listener gets the item
                    // the row currently shows.
                    EventListItemModel eventListItemModel = eventList.get(getPosition());
                    onItemClickListener.onItemClick(eventListItemModel, v);
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(EventListItemModel eventListItemModel, View view);
    }
}
