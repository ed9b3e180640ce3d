/*
 * Drives the tour screen through data-binding observables. setPosition takes a pager position and
 * scroll offset, blends background and text colours between the current and next Tour, and swaps
 * title and detail at the halfway point while fading them. setSelectedPosition shows the done
 * button on the last page. Pages come from TenantSettings when the model is built.
 */
package com.vl.coaching.models;

import android.animation.ArgbEvaluator;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.vl.coaching.R;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;

import java.util.ArrayList;
import java.util.List;

public class TourViewModel {

    private List<Tour> appTourPages = new ArrayList<>();
    private int position;
    private float positionOffset;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public final ObservableInt backgroundColor = new ObservableInt();
    public final ObservableInt textColor = new ObservableInt();
    public final ObservableFloat textSize = new ObservableFloat();
    public final ObservableFloat textAlpha = new ObservableFloat();
    public final ObservableField<String> textTitle = new ObservableField<>();
    public final ObservableField<String> textDetail = new ObservableField<>();
    public final ObservableBoolean visibilityButtonDone = new ObservableBoolean(false);

    public TourViewModel() {
        appTourPages = TenantSettings.getAppTour();
        // The initial state shows page 0 unscrolled, so the tour list must hold at least one page.
        setPosition(0, 0);
    }

    public void setPosition(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        backgroundColor.set(updateBackgroundColor());
        textColor.set(updateTextColor());
        updateText();
    }

    public void setSelectedPosition(int position) {
        this.position = position;
        // Only position and the done button change here; colours and text are updated by
        // setPosition.
        visibilityButtonDone.set(position == appTourPages.size() - 1);
    }

    public List<Tour> getAppTourPages() {
        return appTourPages;
    }

    public int getNumberPages() {
        return appTourPages.size();
    }

    private Tour getTour(int position){
        return appTourPages.get(position);
    }

    private int updateBackgroundColor() {
        int startColor = getTour(position).getColorBackground();
        // On the last page the end colour equals the start colour, so it stays fixed. Elsewhere,
        // an offset of 0.5 gives the midpoint of the two pages' colours.
        int endColor = position < appTourPages.size() - 1 ? getTour(position + 1).getColorBackground() : startColor;
        return (int) argbEvaluator.evaluate(positionOffset, startColor, endColor);
    }

    private int updateTextColor() {
        int startColor = getTour(position).getTextColor();
        int endColor = position < appTourPages.size() - 1 ? getTour(position + 1).getTextColor() : startColor;
        return (int) argbEvaluator.evaluate(positionOffset, startColor, endColor);
    }

    private void updateText() {
        float size = Res.getDimension(R.dimen.headline_text_size);
        // Alpha falls from 1 at offset 0 to 0.4 at offset 0.2. For the next page it rises from 0.4
        // at offset 0.8 to 1 at offset 1. Values computed below zero are set as they are.
        if (positionOffset < 0.5) {
            textAlpha.set(1 - 3 * positionOffset);
            textTitle.set(getTour(position).getTitle());
            textDetail.set(getTour(position).getDetail());
            // Only the current page, in the first half of the scroll, gets the larger welcome
            // size; the incoming page is always shown at headline size.
            if (getTour(position).isWelcomePage())
                size = Res.getDimension(R.dimen.display_1_text_size);
        } else {
            textAlpha.set(1 - 3 * (1 - positionOffset));
            textTitle.set(getTour(position + 1).getTitle());
            textDetail.set(getTour(position + 1).getDetail());
        }
        textSize.set(size);
    }
}
