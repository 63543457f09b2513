/*
 * Shows inspection events in a RecyclerView as either completed or overdue rows, chosen once by
 * the eventType passed to the constructor. onBindViewHolder casts each list element to the model
 * class for that type and fills one shared row layout, switching labels, colours and which fields
 * are visible. A tap on a row goes to ItemClickListener with the raw element and eventType. A tap
 * on the responses link goes to OnMyResponsesClick with a completed-event model. Binding and the
 * click handlers built in VHItem both read the element list, eventType and the two listeners.
 */
package com.norvoto.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.model.CompletedEventsDataModel;
import com.norvoto.model.OverDueEventsDataModel;
import com.norvoto.tools.AppConstants;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Row count reported to RecyclerView, kept apart from the list's size. It must not exceed
     * eventListObjects.size(), or binding and clicks call get() past the end and throw
     * IndexOutOfBoundsException.
     */
    private int totalEvents;
    /**
     * Fixed for the adapter's life. Every element of eventListObjects must be of the model class
     * this value selects in onBindViewHolder, or the cast there throws ClassCastException.
     */
    private int eventType;
    private List<Object> eventListObjects;
    /**
     * Both listeners are called without a null check, so each must be non-null by the time its
     * view can be tapped.
     */
    private ItemClickListener onItemClickListener;
    private OnMyResponsesClick onMyResponsesClick;


    public EventListAdapter(@NonNull Context context,
                            ItemClickListener onItemClickListener,
                            OnMyResponsesClick onMyResponsesClick,
                            int eventType,
                            List<Object> eventListObjects,
                            int totalEvents) {
        this.context = context;
        this.eventType = eventType;
        this.eventListObjects = eventListObjects;
        this.totalEvents = totalEvents;
        this.onItemClickListener = onItemClickListener;
        this.onMyResponsesClick = onMyResponsesClick;
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the returned row itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns TYPE_ITEM for every position, so this always builds VHItem rows.
        // onBindViewHolder and the click handlers rely on that cast.
        if (viewType == AppConstants.LIST_ITEM_TYPE.TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.header_view_events, parent, false);
            return new VHHeader(headerView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.events_layout, parent, false);
            return new VHItem(itemView);
        }
    }

    /**
     * The suppression covers the overdue branch, which joins a number with a literal " days"
     * suffix instead of a string resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (eventType) {
            case AppConstants.EventTypes.EVENT_TYPE_COMPLETED_EVENTS: // completed events

                // The event title is trimmed, so it must be non-null. The id goes through
                // String.valueOf so it is always set as text and never read as a string resource
                // id.
                CompletedEventsDataModel completedEventsDataModel = (CompletedEventsDataModel) eventListObjects.get(position);
                ((VHItem) holder).tvEventIdValue.setText(String.valueOf(completedEventsDataModel.getInspectionEventId()));
                ((VHItem) holder).tvEventTitleValue.setText(completedEventsDataModel.getEventTitle().trim());
                ((VHItem) holder).tvDateLabel.setText(R.string.lbl_completed_date);
                ((VHItem) holder).tvStartDateValue.setText(completedEventsDataModel.getCompleted_on());
                ((VHItem) holder).tvStartDateValue.setTextColor(context.getResources().getColor(R.color.app_text_black));
                ((VHItem) holder).tvOverDueByOrStatus.setText(context.getResources().getString(R.string.lbl_status));

                // The status must be non-null. It is red when it equals the fail_string resource
                // ignoring case, and green for any other value.
                if(completedEventsDataModel.getStatus().equalsIgnoreCase(context.getString(R.string.fail_string))){
                    ((VHItem) holder).tvOverDueByOrStatusValue.setTextColor(context.getResources().getColor(R.color.red));
                } else{
                    ((VHItem) holder).tvOverDueByOrStatusValue.setTextColor(context.getResources().getColor(R.color.green));
                }
                ((VHItem) holder).tvOverDueByOrStatusValue.setText(completedEventsDataModel.getStatus());
                ((VHItem) holder).tvAddress.setText(completedEventsDataModel.getAddress());
                ((VHItem) holder).tvShowResponses.setVisibility(View.VISIBLE);
                ((VHItem) holder).lblAssedIdCompletedEvents.setVisibility(View.VISIBLE);
                ((VHItem) holder).tvEventAssetIdValue.setVisibility(View.VISIBLE);
                ((VHItem) holder).tvEventAssetIdValue.setText(completedEventsDataModel.getAssetId());
                break;

            // An overdue count of 3, for example, is shown as "3 days". The date and count are
            // both red, and the responses link, asset label and asset value end up GONE.
            case AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS: // overdue events
                OverDueEventsDataModel overDueEventsDataModel = (OverDueEventsDataModel) eventListObjects.get(position);
                ((VHItem) holder).tvEventTitleValue.setText(overDueEventsDataModel.getEventTitle().trim());
                ((VHItem) holder).tvEventIdValue.setText(String.valueOf(overDueEventsDataModel.getInspectionEventId()));
                ((VHItem) holder).tvDateLabel.setText(R.string.lbl_occurrence_date);
                ((VHItem) holder).tvStartDateValue.setText(overDueEventsDataModel.getNextOccuranceDate());
                ((VHItem) holder).tvStartDateValue.setTextColor(context.getResources().getColor(R.color.red));
                ((VHItem) holder).tvOverDueByOrStatusValue.setText(overDueEventsDataModel.getOverdueby() + " days");
                ((VHItem) holder).tvOverDueByOrStatusValue.setTextColor(context.getResources().getColor(R.color.red));
                ((VHItem) holder).tvAddress.setText(overDueEventsDataModel.getAddress());
                ((VHItem) holder).tvShowResponses.setVisibility(View.VISIBLE);
                ((VHItem) holder).tvShowResponses.setVisibility(View.GONE);
                ((VHItem) holder).lblAssedIdCompletedEvents.setVisibility(View.GONE);
                ((VHItem) holder).tvEventAssetIdValue.setVisibility(View.GONE);
                break;

            // Any other eventType binds nothing, so rows keep whatever the inflated layout or a
            // recycled row already shows.
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return totalEvents;
    }


    @Override
    public int getItemViewType(int position) {
        return AppConstants.LIST_ITEM_TYPE.TYPE_ITEM;
    }


    /**
     * Inner (non-static) so its click handlers can read the adapter's list, eventType and
     * listeners.
     */
    class VHItem extends RecyclerView.ViewHolder {

        TextView tvEventTitleValue;
        TextView tvEventIdValue;
        TextView tvStartDateValue;
        TextView tvOverDueByOrStatusValue;
        TextView tvOverDueByOrStatus;
        TextView tvShowResponses;
        TextView tvDateLabel;
        TextView lblAssedIdCompletedEvents;
        TextView tvEventAssetIdValue;
        TextView tvAddress;

        VHItem(View itemView) {
            super(itemView);
            tvEventTitleValue = itemView.findViewById(R.id.tvEventTitleValue);
            tvEventIdValue = itemView.findViewById(R.id.tvEventIdValue);
            tvStartDateValue = itemView.findViewById(R.id.tvStartDateValue);
            tvOverDueByOrStatusValue = itemView.findViewById(R.id.tvOverDueByOrStatusValue);
            tvOverDueByOrStatus = itemView.findViewById(R.id.tvOverDueByOrStatus);
            tvShowResponses = itemView.findViewById(R.id.tvShowResponses);
            tvDateLabel = itemView.findViewById(R.id.tvDateLabel);
            lblAssedIdCompletedEvents = itemView.findViewById(R.id.lblAssedIdCompletedEvents);
            tvEventAssetIdValue = itemView.findViewById(R.id.tvEventAssetIdValue);
            tvAddress = itemView.findViewById(R.id.tvAddress);

            // The link reads the position when it is tapped, not when the row is bound, so it
            // follows the row after the list shifts. The cast assumes a completed-event list, the
            // only type that leaves the link visible.
            tvShowResponses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompletedEventsDataModel completedEventsDataModel = (CompletedEventsDataModel) eventListObjects.get(getPosition());
                    onMyResponsesClick.onMyResponsesClick(completedEventsDataModel);
                }
            });

            // Passes the untyped element together with eventType so the receiver knows which model
            // class to cast it to. The tapped view is passed too.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (eventType == AppConstants.EventTypes.EVENT_TYPE_OVER_DUE_EVENTS) {
                        onItemClickListener.onItemClick(eventListObjects.get(getPosition()), eventType, v);
                    } else {
                        onItemClickListener.onItemClick(eventListObjects.get(getPosition()), eventType, v);
                    }
                }
            });
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle;

        VHHeader(View itemView) {
            super(itemView);
            this.txtTitle = itemView.findViewById(R.id.txtHeader);
        }
    }

    /**
     * Receives the row's element as Object together with the adapter's eventType and the clicked
     * view.
     */
    public interface ItemClickListener {
        void onItemClick(Object object, int eventType, View view);
    }

    /**
     * Called only from the responses link, which only completed-event rows show.
     */
    public interface OnMyResponsesClick {
        void onMyResponsesClick(CompletedEventsDataModel completedEventsDataModel);
    }

}
