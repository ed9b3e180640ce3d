package com.vl.coaching.ui.view;

import java.util.List;

/**
 * The popup of a day's point on a graph: the day as its title and a row per reading.
 */
public class GeneralPopupUiModel {

    private final String title;
    private final List<GeneralPopupEntryUiModel> list;

    public GeneralPopupUiModel(String title, List<GeneralPopupEntryUiModel> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public List<GeneralPopupEntryUiModel> getList() {
        return list;
    }
}
