/*
 * Shows a user's answers to inspection questions, one row per GetMyResponsesModel.Data.
 * onBindViewHolder chooses how to show each answer from its question type: a decoded base64 image,
 * yes or no text, a row of thumbnails loaded from URLs, or plain text. It then colours the status
 * and binds the edit link. The views toggled by each branch are shared by recycled rows. The edit
 * link hands the row's current item to OnItemEditClickListener.
 */
package com.norvoto.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvoto.R;
import com.norvoto.model.GetMyResponsesModel;
import com.norvoto.tools.AppConstants;
import com.norvoto.tools.Utility;

import java.util.List;

public class MyResponsesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GetMyResponsesModel.Data> myResponses;
    private OnItemEditClickListener onItemEditClickListener;

    public MyResponsesAdapter(@NonNull Context context, List<GetMyResponsesModel.Data> myResponses, OnItemEditClickListener onItemEditClickListener) {
        this.context = context;
        this.myResponses = myResponses;
        this.onItemEditClickListener = onItemEditClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_my_responses, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Context.getColor, used for the status colour, exists from API 23. The annotation silences
     * the lint check for it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This local variable shadows the field of the same name, so the click handler below
        // reaches the list through MyResponsesAdapter.this.
        GetMyResponsesModel.Data myResponses = this.myResponses.get(position);
        if (myResponses != null) {
            ((ViewHolder) holder).tvQuestionText.setText(myResponses.getText());

            // Types 7 and 8 carry the answer as a base64 image string. It is decoded into
            // ivQuestionImage, and the answer text is cleared; an empty answer shows neither.
            if (myResponses.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_ADD_PHOTO || myResponses.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_SIGNATURE) {
                ((ViewHolder) holder).layoutAnswerImageContainer.setVisibility(View.GONE);
                // TextUtils.isEmpty treats null and "" alike, so neither is decoded.
                if (!TextUtils.isEmpty(myResponses.getAnswer())) {
                    Bitmap bitmap = Utility.convertBase64ToBitmap(myResponses.getAnswer());
                    ((ViewHolder) holder).ivQuestionImage.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).ivQuestionImage.setImageBitmap(bitmap);
                    ((ViewHolder) holder).tvMyResponsesAnswer.setText(R.string.empty_string);
                } else {
                    ((ViewHolder) holder).ivQuestionImage.setVisibility(View.GONE);
                    ((ViewHolder) holder).tvMyResponsesAnswer.setText(R.string.empty_string);
                }
            } else {
                ((ViewHolder) holder).ivQuestionImage.setVisibility(View.GONE);

                // Type 1 answers are boolean strings compared ignoring case and shown as yes or
                // no. Any other value, or none, is shown as it is.
                if (myResponses.getQuestionTypeId() == AppConstants.ANSWER_TYPE.ANSWER_TYPE_RADIO_BUTTON) {
                    ((ViewHolder) holder).layoutAnswerImageContainer.setVisibility(View.GONE);
                    ((ViewHolder) holder).tvMyResponsesAnswer.setVisibility(View.VISIBLE);
                    // Calling equalsIgnoreCase on the resource string gives false for a null
                    // answer instead of throwing.
                    if (context.getString(R.string.true_string).equalsIgnoreCase(myResponses.getAnswer())) {
                        ((ViewHolder) holder).tvMyResponsesAnswer.setText(context.getString(R.string.yes_string));
                    } else if (context.getString(R.string.false_string).equalsIgnoreCase(myResponses.getAnswer())) {
                        ((ViewHolder) holder).tvMyResponsesAnswer.setText(context.getString(R.string.no_string));
                    } else {
                        ((ViewHolder) holder).tvMyResponsesAnswer.setText(myResponses.getAnswer());
                    }
                } else {
                    // Thumbnails are shown only when the answer carries at least one image. A null
                    // or empty image list falls back to the answer text.
                    if (myResponses.getAnswerImages() != null && !myResponses.getAnswerImages().isEmpty()) {
                        ((ViewHolder) holder).tvMyResponsesAnswer.setVisibility(View.GONE);
                        ((ViewHolder) holder).layoutAnswerImageContainer.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).layoutAnswerImageContainer.removeAllViews();

                        // removeAllViews above clears thumbnails left by a recycled row before the
                        // new ones are added.
                        for (int j=0;j<myResponses.getAnswerImages().size();j++) {
                            ImageView imageView = new ImageView(context);
                            // The 120 by 120 size and 5 of padding are raw pixels, since
                            // LayoutParams and setPadding take pixels, not dp.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 120);
                            imageView.setLayoutParams(params);
                            imageView.setPadding(5, 5, 5, 5);

                            // Picasso loads each URL in the background and sets it into the
                            // ImageView when ready, so rows appear before their images.
                            Picasso.with(context)
                                    .load(myResponses.getAnswerImages().get(j).getUrl())
                                    .into(imageView);

                            ((ViewHolder) holder).layoutAnswerImageContainer.addView(imageView);
                        }
                    } else {
                        ((ViewHolder) holder).layoutAnswerImageContainer.setVisibility(View.GONE);
                        ((ViewHolder) holder).tvMyResponsesAnswer.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).tvMyResponsesAnswer.setText(myResponses.getAnswer());
                    }
                }
            }

            // Pass, matched ignoring case, shows green; any other non-null status shows red, and
            // no status shows none.
            if (myResponses.getStatus() != null) {
                ((ViewHolder) holder).tvMyResponsesStatus.setText(myResponses.getStatus());
                // Uses the non-null status checked above as the receiver, so the comparison cannot
                // throw.
                if (myResponses.getStatus().equalsIgnoreCase(context.getString(R.string.pass_string))) {
                    ((ViewHolder) holder).tvMyResponsesStatus.setTextColor(context.getColor(R.color.green));
                } else {
                    ((ViewHolder) holder).tvMyResponsesStatus.setTextColor(context.getColor(R.color.red));
                }
            } else {
                ((ViewHolder) holder).tvMyResponsesStatus.setText(R.string.empty_string);
            }

            ((ViewHolder) holder).tvEditQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's position at tap time, so the listener gets the item the
                    // row shows after the list has shifted.
                    onItemEditClickListener.onItemEditClicked(MyResponsesAdapter.this.myResponses.get(holder.getPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (myResponses != null && myResponses.size() > 0) {
            return myResponses.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestionText;
        ImageView ivQuestionImage;
        TextView tvMyResponsesAnswer;
        TextView tvMyResponsesStatus;
        TextView tvEditQuestion;
        LinearLayout layoutAnswerImageContainer;

        ViewHolder(View itemView) {
            super(itemView);
            tvQuestionText =  itemView.findViewById(R.id.tvQuestionText);
            ivQuestionImage =  itemView.findViewById(R.id.ivQuestionImage);
            tvMyResponsesAnswer =  itemView.findViewById(R.id.tvMyResponsesAnswer);
            tvMyResponsesStatus =  itemView.findViewById(R.id.tvMyResponsesStatus);
            tvEditQuestion =  itemView.findViewById(R.id.tvEditQuestion);
            layoutAnswerImageContainer =  itemView.findViewById(R.id.layoutAnswerImageContainer);
        }
    }

    /**
     * Receives the tapped row's response so the caller can open it for editing.
     */
    public interface OnItemEditClickListener{
        void onItemEditClicked(GetMyResponsesModel.Data getMyResponsesModel);
    }
}
