/*
 * Abstract data-binding class for the tracker graph card: it holds eleven views of the layout as
 * final fields and one bindable uiModel variable. A generated subclass finds the views and passes
 * them to the constructor, which only stores them. The subclass also implements setUiModel, which
 * must write mUiModel. getUiModel reads that field back.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.ui.uimodel.GraphUiModel;
import com.vl.coaching.ui.view.CustomCombinedChart;
import com.vl.coaching.ui.view.DataFilterView;
import com.vl.coaching.ui.view.DateSelectorView;
import com.vl.coaching.ui.view.RangeSelectorView;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): the
 * layout_tracker_graph card of TrackerGraphView, with its uiModel (GraphUiModel) variable.
 */
public abstract class LayoutTrackerGraphBinding extends ViewDataBinding {
  @NonNull
  public final CustomCombinedChart chart;

  @NonNull
  public final TextView chartPopupTitle;

  @NonNull
  public final TextView chartTitle;

  @NonNull
  public final DataFilterView dataFilter;

  @NonNull
  public final DateSelectorView dateSelector;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final RangeSelectorView rangeSelector;

  @NonNull
  public final TextView seeDetails;

  @NonNull
  public final TextView seedsLabel;

  @NonNull
  public final TextView startLogging;

  @Bindable
  protected GraphUiModel mUiModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The subclass passes 0 because it observes
   * no observable fields. The views must come in this parameter order, whatever their slots in the
   * bindings array.
   */
  protected LayoutTrackerGraphBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomCombinedChart chart, TextView chartPopupTitle, TextView chartTitle, DataFilterView dataFilter,
      DateSelectorView dateSelector, LinearLayout emptyStateContainer, TextView emptyStateText,
      RangeSelectorView rangeSelector, TextView seeDetails, TextView seedsLabel, TextView startLogging) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chart = chart;
    this.chartPopupTitle = chartPopupTitle;
    this.chartTitle = chartTitle;
    this.dataFilter = dataFilter;
    this.dateSelector = dateSelector;
    this.emptyStateContainer = emptyStateContainer;
    this.emptyStateText = emptyStateText;
    this.rangeSelector = rangeSelector;
    this.seeDetails = seeDetails;
    this.seedsLabel = seedsLabel;
    this.startLogging = startLogging;
  }

  /**
   * An implementation must store the model, mark it dirty and request a rebind so that
   * executeBindings runs. A null model is allowed.
   */
  public abstract void setUiModel(@Nullable GraphUiModel uiModel);

  @Nullable
  public GraphUiModel getUiModel() {
    // Returns null until setUiModel is called, or after it is called with null.
    return mUiModel;
  }
}
