package com.vl.coaching.ui.view.graph;

/**
 * The popup of a graph's goal star: the goal (e.g. "75 kg") in the graph's colour.
 */
public class GoalPopupEntryUiModel {

    private final String text;
    private final int color;

    public GoalPopupEntryUiModel(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
