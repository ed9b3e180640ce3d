package com.vl.coaching.ui.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.utils.ui.HorizontalItemDivider;
import com.vl.coaching.R;
import com.vl.coaching.models.Task;
import com.vl.coaching.ui.viewmodel.HomePageResourceModel;
import com.vl.coaching.util.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The home action list: one row a task of the day's plan, in the plan's order (so that a row's position is the
 * task's index in the plan), with its type's icon, title and subtitle, and its progress of the day; a done task
 * shows the tenant's "completed" text instead.
 */
public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.TaskHolder> {

    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }

    private final OnTaskClickListener listener;
    private final boolean showThumbnails;
    private List<Task> tasks = new ArrayList<>();
    private HomePageResourceModel resourceModel;

    /** The divider is the list's decoration (the list draws it); with showThumbnails the rows show the tasks' pictures. */
    public TasksAdapter(OnTaskClickListener listener, HorizontalItemDivider divider, boolean showThumbnails) {
        this.listener = listener;
        this.showThumbnails = showThumbnails;
    }

    public void update(List<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public Task get(int position) {
        return position >= 0 && position < tasks.size() ? tasks.get(position) : null;
    }

    public void updateTextFromModel(HomePageResourceModel model) {
        resourceModel = model;
        notifyDataSetChanged();
    }

    /** The task's progress after a step of it was animated: one occurrence more. */
    public void updateTaskProgress(Task task, int position) {
        task.ReportedCount++;
        notifyItemChanged(position);
    }

    /** The task done (its last occurrence counted) or not. */
    public void updateTaskStatus(int phaseTasksId, boolean reported) {
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task.PhaseTasksID == phaseTasksId) {
                if (reported && !task.Reported) task.ReportedCount++;
                task.Reported = reported;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        Task task = tasks.get(position);
        if (showThumbnails) Task.loadThumbnail(holder.icon, task.ThumbnailUrl);
        else holder.icon.setImageResource(Tasks.getTaskIcon(task.PlanPhaseTaskLUT));
        holder.title.setText(task.Title);
        holder.subtitle.setText(task.SubTitle);
        holder.subtitle.setVisibility(task.SubTitle == null || task.SubTitle.isEmpty() ? View.GONE : View.VISIBLE);
        int max = Math.max(task.DailyOccurrences, 1);
        holder.progress.setAlpha(1f);
        holder.progress.setMax(max);
        holder.progress.setProgress(Math.min(task.ReportedCount, max));
        holder.progress.setVisibility(!task.Reported && task.DailyOccurrences > 0 ? View.VISIBLE : View.GONE);
        holder.completed.setVisibility(task.Reported ? View.VISIBLE : View.GONE);
        if (resourceModel != null) {
            holder.completed.setText(resourceModel.completedText());
            holder.completed.setTextColor(resourceModel.brandColor());
            holder.progress.setProgressTintList(ColorStateList.valueOf(resourceModel.brandColor()));
        }
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION) listener.onTaskClick(at);
        });
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final ProgressBar progress;
        final TextView completed;

        TaskHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.task_icon);
            title = view.findViewById(R.id.task_title);
            subtitle = view.findViewById(R.id.task_subtitle);
            progress = view.findViewById(R.id.task_progress);
            completed = view.findViewById(R.id.task_completed);
        }
    }
}
