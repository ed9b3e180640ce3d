/*
 * Shows each answer option as a check-box row and keeps the checked answers in a list of its own,
 * apart from the views, so recycled rows show the right state. Each change reports whether any
 * answer is checked, and getAnswers() returns the checked ones.
 */
package com.vl.coaching.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.models.questionModels.Answer;
import com.vl.coaching.models.responses.QuestionTaskResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer options of a question, one check box each. Every check or uncheck tells the listener
 * whether any answer is checked, so that the answer button shows only then.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.AnswerHolder> {

    public interface OnAnswerCheckedListener {
        void onAnswerChecked(boolean isButtonVisible);
    }

    /**
     * Never null: a question without options gives an empty list and so no rows.
     */
    private final List<Answer> options;
    /**
     * The answers checked so far, in the order they were checked; contains and remove match by
     * Answer.equals.
     */
    private final List<Answer> checked = new ArrayList<>();
    private final OnAnswerCheckedListener listener;

    public AnswersAdapter(QuestionTaskResponse response, OnAnswerCheckedListener listener) {
        List<Answer> answers = response.getQuestion().getAnswerOptions();
        this.options = answers == null ? new ArrayList<>() : answers;
        this.listener = listener;
    }

    /** The checked answers, in the order of the options. */
    public List<Answer> getAnswers() {
        // Walks the options rather than the checked list, so the result follows option order:
        // checking the third option and then the first returns the first, then the third.
        List<Answer> answers = new ArrayList<>();
        for (Answer answer : options) {
            if (checked.contains(answer)) answers.add(answer);
        }
        return answers;
    }

    @Override
    public AnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_answer, parent, false);
        return new AnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerHolder holder, int position) {
        Answer answer = options.get(position);
        // Detaching the old listener first keeps setChecked on a recycled row from firing the
        // previous answer's listener and adding or removing the wrong answer.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(answer.getText());
        holder.checkBox.setChecked(checked.contains(answer));
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) checked.add(answer);
            else checked.remove(answer);
            // True while at least one answer stays checked, false once the last one is unchecked.
            listener.onAnswerChecked(!checked.isEmpty());
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class AnswerHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        AnswerHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.answer_check);
        }
    }
}
