package com.vl.coaching.tracker.exercise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.models.info.Exercise;
import com.vl.coaching.tracker.TrackersInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises to choose from on the add screen, the user's recent ones first. A tap chooses an
 * exercise (isCustom true: the user's own choice); a tap on the chosen one takes the choice back
 * (isCustom false).
 */
public class ExercisesAdapter extends RecyclerView.Adapter<ExercisesAdapter.ExerciseHolder> {

    public interface OnExerciseSelectListener {
        void onExerciseSelected(Exercise exercise, boolean isCustom);
    }

    private final OnExerciseSelectListener listener;
    private final List<Exercise> exercises = new ArrayList<>();
    private int selected = RecyclerView.NO_POSITION;

    public ExercisesAdapter(OnExerciseSelectListener listener) {
        this.listener = listener;
        List<Exercise> all = new ArrayList<>(TrackersInfo.get().getExercises());
        for (long recent : TrackersInfo.getRecentExercises()) {
            for (Exercise exercise : all) {
                if (exercise.getExerciseLUTId() == recent) {
                    exercises.add(exercise);
                    all.remove(exercise);
                    break;
                }
            }
        }
        exercises.addAll(all);
    }

    @NonNull
    @Override
    public ExerciseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExerciseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseHolder holder, int position) {
        Exercise exercise = exercises.get(position);
        holder.name.setText(exercise.getName());
        holder.icon.setImageResource(TrackersInfo.getSelectedExerciseIconForType((int) exercise.getExerciseLUTId()));
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int previous = selected;
            boolean chosen = holder.getAdapterPosition() != selected;
            selected = chosen ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;
            notifyItemChanged(previous);
            notifyItemChanged(holder.getAdapterPosition());
            listener.onExerciseSelected(exercise, chosen);
        });
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    static class ExerciseHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;

        ExerciseHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.exercise_name);
            icon = itemView.findViewById(R.id.exercise_icon);
        }
    }

    /** Draws the drawable (its intrinsic width) between the items of a horizontal list. */
    public static class DividerDecorator extends RecyclerView.ItemDecoration {
        private final Drawable divider;

        public DividerDecorator(Context context, @DrawableRes int drawableRes) {
            divider = ContextCompat.getDrawable(context, drawableRes);
        }

        @Override
        public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = divider.getIntrinsicWidth();
            }
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) <= 0) {
                    continue;
                }
                divider.setBounds(child.getLeft() - divider.getIntrinsicWidth(), child.getTop(), child.getLeft(), child.getBottom());
                divider.draw(canvas);
            }
        }
    }
}
