/*
 * Shows the chatbot's reply options as tappable labels and reports the tapped option's label and
 * data to the listener given at construction. The whole list can be swapped with
 * changeAdapterData(), which redraws every row.
 */
package com.vl.coaching.ui.fragment.chat.chatbot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellator.messenger2.model.ChatbotButtonsModel;
import com.google.gson.JsonObject;
import com.vl.coaching.R;

import java.util.ArrayList;

/**
 * The chatbot's quick replies as a row of buttons; a tap hands the reply's label and data on.
 */
public class ChatbotButtonsAdapter extends RecyclerView.Adapter<ChatbotButtonsAdapter.ButtonHolder> {

    public interface ChatbotClickListener {
        void onChatbotButtonClicked(String label, JsonObject data);
    }

    private final LayoutInflater inflater;
    private final ChatbotClickListener listener;
    /**
     * Replaced as a whole, never edited in place. The constructor stores the list it is given as
     * is.
     */
    private ArrayList<ChatbotButtonsModel> buttons;

    public ChatbotButtonsAdapter(Context context, ArrayList<ChatbotButtonsModel> buttons, ChatbotClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.buttons = buttons;
        this.listener = listener;
    }

    public void changeAdapterData(ArrayList<ChatbotButtonsModel> buttons) {
        // A null list becomes empty, so getItemCount() returns 0 instead of failing.
        this.buttons = buttons == null ? new ArrayList<>() : buttons;
        notifyDataSetChanged();
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonHolder(inflater.inflate(R.layout.item_chatbot_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position) {
        ChatbotButtonsModel button = buttons.get(position);
        holder.label.setText(button.getLabel());
        // The lambda captures the model bound to this row, so a tap reports that model. Each
        // rebind sets a new listener.
        holder.label.setOnClickListener(v -> listener.onChatbotButtonClicked(button.getLabel(), button.getData()));
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ButtonHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.chatbot_button);
        }
    }
}
