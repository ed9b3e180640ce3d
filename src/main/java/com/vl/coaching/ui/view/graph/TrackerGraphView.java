/*
 * Card view that inflates a tracker chart layout and draws a GraphUiModel's data on a combined
 * chart whose x values are epoch hours. bindViews stores the models, sets up the popup, title,
 * selectors and filter, then calls showGraph. Subclasses override showGraph to restyle the left
 * axis after the shared setup, and override handleEmptyState to change the empty view. Date and
 * filter changes call requestGraphUpdate, which reloads the models on an io thread and redraws on
 * the main thread. Only one load is kept at a time, and it is disposed when the view detaches.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ellator.core.utils.ui.DisplayUtils;
import com.vl.coaching.R;
import com.vl.coaching.databinding.LayoutTrackerGraphBinding;
import com.vl.coaching.domain.ProgressGraphsInteractor;
import com.vl.coaching.interfaces.DataFilterListener;
import com.vl.coaching.interfaces.GraphListener;
import com.vl.coaching.models.BGTrackerLogEvent;
import com.vl.coaching.models.logs.DisplayDetails;
import com.vl.coaching.mylogs.LogActivity;
import com.vl.coaching.tracker.Trackers;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.ui.uimodel.DateSelectorUiModel;
import com.vl.coaching.ui.uimodel.GraphUiModel;
import com.vl.coaching.ui.uimodel.GraphWithSeedsUiModel;
import com.vl.coaching.ui.uimodel.RangeSelectorUiModel;
import com.vl.coaching.ui.view.ChartPopup;
import com.vl.coaching.ui.view.ChartPopupUiModel;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.LanguageUtil;
import com.vl.coaching.util.Res;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrackerGraphView extends CardView {
    /**
     * Context from construction, used to build the popup and to open the tracker.
     */
    protected Context mContext;

    protected LayoutTrackerGraphBinding mBinding;

    /**
     * Current main model, replaced by bindViews and by each finished reload; most methods read it,
     * so bindViews must run before showGraph or handleEmptyState.
     */
    protected GraphUiModel uiModel;
    /**
     * Built in initChartPopup; the range listener updates its period.
     */
    protected ChartPopupUiModel chartPopupUiModel;
    /**
     * Pending reload; at most one is kept, and it is disposed before a new one starts and on
     * detach.
     */
    protected Disposable graphUpdateDisposable;

    /**
     * Registered on the data filter model in initSelectors; any filter change triggers a reload.
     */
    protected DataFilterListener dataFilterListener
            = event -> {
        requestGraphUpdate();
    };

    /**
     * Main and seeds models passed together to the interactor for reloads; rebuilt by setUiModels.
     */
    protected GraphWithSeedsUiModel graphWithSeedsUiModel;

    public TrackerGraphView(Context context) {
        super(context);
        // Calling init here means subclass overrides of init and initSeeds run before the subclass
        // constructor body.
        init(context);
    }

    public TrackerGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackerGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        // Attaches the inflated layout to this card; mBinding is non-null from this point.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_tracker_graph, this, true);
        setCardElevation(DisplayUtils.dpToPx(4));
        setRadius(DisplayUtils.dpToPx(10));
        initSeeds();
    }

    /**
     * Empty hook that subclasses can override; it is called at the end of init.
     */
    protected void initSeeds() {

    }

    public void bindViews(GraphUiModel graphUiModel) {
        // Passes no seeds model and no listener, so the popup title gets no click handler.
        bindViews(graphUiModel, null, null);
    }

    public void bindViews(GraphUiModel graphUiModel, GraphUiModel seedsGraphUiModel, GraphListener graphListener) {
        // Must come first, because the init methods and showGraph below read uiModel.
        setUiModels(graphUiModel, seedsGraphUiModel);
        DisplayDetails displayDetails = graphUiModel.getGraphModel().getTrackerServerModel().getDisplayDetails();
        int trackerType = graphUiModel.getGraphModel().getTrackerServerModel().getTrackerType();
        RangeSelectorUiModel rangeSelectorUiModel = graphUiModel.getRangeSelectorUiModel();

        // Installs the marker popup with the period currently selected in the range model.
        initChartPopup(trackerType, rangeSelectorUiModel.getSelectedPeriod());
        if (graphListener != null) {
            mBinding.chartPopupTitle.setOnClickListener(v -> graphListener.titleArrowClicked());
        }
        mBinding.setUiModel(graphUiModel);
        initSelectors(rangeSelectorUiModel);
        initTitle(trackerType, displayDetails);
        initSeeDetails(trackerType);
        // Draws the bound data at once; if the model asks for fresh data, the reload redraws again
        // when it completes.
        showGraph();
        if (graphUiModel.isRequestUpdate()) {
            requestGraphUpdate();
        }
        mBinding.seedsLabel.setTextColor(graphUiModel.getAccentColor());
    }

    protected void initSeeDetails(int trackerType) {
        mBinding.seeDetails.setVisibility(VISIBLE);
        mBinding.seeDetails.setTextColor(uiModel.getAccentColor());
        // Opens the log screen for this tracker type.
        mBinding.seeDetails.setOnClickListener(v -> LogActivity.Companion.launch(getContext(), trackerType));
    }

    protected void initTitle(int trackerType, DisplayDetails displayDetails) {
        String title = ChartUtils.getTrackerName(trackerType, displayDetails);
        mBinding.chartTitle.setText(title);
        mBinding.chartPopupTitle.setText(title);
    }

    protected void initSelectors(RangeSelectorUiModel rangeSelectorUiModel) {
        DateSelectorUiModel dateSelectorUiModel = uiModel.getDateSelectorUiModel();
        uiModel.getDataFilterUiModel().setDataFilterListener(dataFilterListener);
        // A hidden range selector is not initialized, but its model still gets the listener below.
        if (rangeSelectorUiModel.isShouldHide()) {
            mBinding.rangeSelector.setVisibility(GONE);
        } else {
            mBinding.rangeSelector.setVisibility(VISIBLE);
            mBinding.rangeSelector.initialize(rangeSelectorUiModel);
        }
        mBinding.dateSelector.initialize(dateSelectorUiModel);
        mBinding.dataFilter.initialize(uiModel.getDataFilterUiModel());

        // The listeners go on the models only after both selector views are initialized.
        rangeSelectorUiModel.setRangeSelectListener(rangSelectorListener);
        dateSelectorUiModel.setListener(dateSelectorListener);
    }


    private void initChartPopup(int trackerType, String graphPeriod) {
        chartPopupUiModel = new ChartPopupUiModel(trackerType);
        chartPopupUiModel.setGraphPeriod(graphPeriod);
        mBinding.chart.setDrawMarkers(true);
        ChartPopup chartPopup = new ChartPopup(mContext, R.layout.chart_popup, chartPopupUiModel);
        chartPopup.setChartView(mBinding.chart);  // For bounds control
        mBinding.chart.setMarker(chartPopup);
    }

    /**
     * Shows the empty state when the graph has no data.
     *
     * @return true if there is no data to show and the empty state is displayed
     */
    protected boolean handleEmptyState() {
        // Returns true only for an empty graph model; the subclasses then skip their axis setup.
        if (uiModel.getGraphModel().isEmpty()) {
            mBinding.startLogging.setTextColor(uiModel.getAccentColor());
            // INVISIBLE rather than GONE keeps the chart's layout space while the empty view
            // shows.
            mBinding.chart.setVisibility(INVISIBLE);
            // Any filter state other than AllData counts as filtered.
            if (uiModel.getDateSelectorUiModel().isPastSelection() || uiModel.getDataFilterUiModel().getCurrentState() != BGTrackerLogEvent.AllData)
            {//past selection or filtered data -> hide start logging
                mBinding.startLogging.setVisibility(GONE);
                mBinding.emptyStateText.setText(Res.getString(R.string.no_data_in_selected_dates));
            } else {
                mBinding.emptyStateText.setText(Res.getString(R.string.no_new_data));
                // With current dates and no filter, the button shows only when the model allows
                // opening the tracker.
                if (uiModel.isCanOpenTracker()) {
                    mBinding.startLogging.setVisibility(VISIBLE);
                    mBinding.startLogging.setOnClickListener(v -> Trackers.openTracker(mContext, uiModel.getGraphModel().getTrackerServerModel().getTrackerType(), true));
                } else {
                    mBinding.startLogging.setVisibility(GONE);
                }
            }

            mBinding.emptyStateContainer.setVisibility(VISIBLE);
            return true;
        }
        // Non-empty data undoes an earlier empty state by restoring the chart and hiding the empty
        // view.
        mBinding.chart.setVisibility(VISIBLE);
        mBinding.emptyStateContainer.setVisibility(GONE);
        return false;
    }

    private void requestGraphUpdate() {
        // Clearing the flag stops a later bindViews with this same model from requesting another
        // reload.
        uiModel.setRequestUpdate(false);
        // Dropping the previous load means only the latest date or filter choice can redraw the
        // chart.
        dispose(graphUpdateDisposable);
        graphUpdateDisposable = ProgressGraphsInteractor.getInstance().getTrackerGraphUiModel(graphWithSeedsUiModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(graphWithSeedsUiModel -> {
                    // A null result leaves the models and the chart unchanged, and errors are only
                    // logged.
                    if (graphWithSeedsUiModel != null) {
                        setUiModels(graphWithSeedsUiModel.getGraphUiModel(), graphWithSeedsUiModel.getSeedsGraphUiModel());
                        showGraph();
                    }
                }, error -> {
                    Log.e("TrackerGraphView", "graph auto update failed");
                });
    }

    private void setUiModels(GraphUiModel graphUiModel, GraphUiModel seedsGraphUiModel) {
        uiModel = graphUiModel;
        if (seedsGraphUiModel != null) {
            // The seeds model shares the main model's date selector, so both load the same dates.
            seedsGraphUiModel.setDateSelectorUiModel(graphUiModel.getDateSelectorUiModel());
        }
        graphWithSeedsUiModel = new GraphWithSeedsUiModel(uiModel, seedsGraphUiModel);
    }

    private void dispose(Disposable... disposableArray) {
        for (Disposable disposable : disposableArray) {
            // Null and already disposed entries are skipped, so this can be called before any load
            // starts.
            if (disposable == null || disposable.isDisposed()) {
                continue;
            }
            disposable.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending reload so its callback does not redraw a detached view.
        dispose(graphUpdateDisposable);
        super.onDetachedFromWindow();
    }


    protected void showGraph() {
        // The period must not be null, since equals is called on it below.
        String period = uiModel.getRangeSelectorUiModel().getSelectedPeriod();
        int textColor = Res.getColor(R.color.gray_dark);
        int axisLineColor = Res.getColor(R.color.gray_light_7_op);
        int borderLineColor = Res.getColor(R.color.gray_light_100_op);
        uiModel.getGraphModel().getCombinedGraphData();
        // X values are hours since the epoch, and the start is moved forward by one minute (1/60
        // h).
        minX = DateUtils.getEpochHours(uiModel.getDateSelectorUiModel().getStartDate()) + 1f / 60;

        // The end is the start of the day after the range's last date, 24 hours past that date's
        // start.
        mmaxX = DateUtils.getEpochHours(uiModel.getDateSelectorUiModel().getRangeMaxDate().plusDays(1));

        int labelCount = 8;
        float granularity = 24f;
        boolean avoidFirstLastClipping = period.equals("Month") || period.equals("Quarter");
        String chartTime = "EEE";
        SimpleDateFormat sdf = new SimpleDateFormat(chartTime, Locale.getDefault());
        // Any period not matched keeps the defaults: eight forced weekday labels with one-day
        // granularity; Week sets the same pattern again.
        switch (period) {

            case "Month":
            case "Quarter":
                labelCount = 5;
                sdf = new SimpleDateFormat("d MMM", Locale.getDefault());
                // Pulls the end back by five minutes (1/12 h).
                mmaxX = mmaxX - 1f / 12;
                break;

            case "Week":
                chartTime = "EEE";
                sdf = new SimpleDateFormat(chartTime, Locale.getDefault());
                break;

            case "OneDay": {
                labelCount = 9;
                // Uses one-hour granularity with nine forced labels, so a full day gets labels
                // about three hours apart.
                granularity = 1f;
                // A Hebrew app locale gets a 24-hour pattern and other locales get an hour with an
                // AM/PM marker; both are formatted with the English locale.
                chartTime = LanguageUtil.isAppLocaleHebrew() ? "H:00" : "haa";
                sdf = new SimpleDateFormat(chartTime, LanguageUtil.ENGLISH_LOCALE);

                mmaxX = mmaxX - 1f / 60;
                break;
            }
        }
        XAxis xAxis = mBinding.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(1);
        xAxis.setGridColor(axisLineColor);//set vertical line color: also used as vertical grid color
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(borderLineColor); //set bottom x-axis line color
        xAxis.setTextColor(textColor);
        xAxis.setAxisMinimum(minX);
        xAxis.setAxisMaximum(mmaxX);
        // Only Week centers its labels between grid lines.
        xAxis.setCenterAxisLabels(period.equals("Week"));

        //Y-Axis
        YAxis leftAxis = mBinding.chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15);
        leftAxis.setAxisLineColor(borderLineColor); //set left axis line color
        leftAxis.setTextColor(textColor);
        leftAxis.setGridLineWidth(1);
        leftAxis.setGridColor(axisLineColor);//set horizontal line color: also used as horizontal grid color
        leftAxis.setYOffset(-3f);
        YAxis rightAxis = mBinding.chart.getAxisRight();
        rightAxis.setEnabled(false); //disable axis - no text shown, border and horizontal grid color unaffected
        Legend l = mBinding.chart.getLegend();
        l.setEnabled(false); // hide the legend
        mBinding.chart.setPinchZoom(false); //means the x axis and y axis is scaled independently
        mBinding.chart.setDragEnabled(true);
        mBinding.chart.setScaleEnabled(true);
        mBinding.chart.setHighlightPerDragEnabled(false); //doesn't highlight while dragging
        // A model flag picks a highlight reach of 30 or 500; the library measures this in dp.
        mBinding.chart.setMaxHighlightDistance(uiModel.getGraphModel().shouldSetHighlightDistance() ? 30 : 500);
        SimpleDateFormat finalSdf = sdf;
        // Hours times 3,600,000 gives epoch milliseconds, so 24.0 becomes 86,400,000 ms, one day
        // after the epoch, shown in the default time zone.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // x values are epoch hours
                return finalSdf.format(new Date((long) (value * 60 * 1000 * 60)));
            }
        });

        // A forced count spreads the labels evenly from minX to mmaxX, both ends included.
        xAxis.setLabelCount(labelCount, true);
        xAxis.setAvoidFirstLastClipping(avoidFirstLastClipping);
        xAxis.setGranularity(granularity);
        xAxis.setYOffset(6f);
        Description description = new Description();
        // An empty description hides the chart's default description text.
        description.setText("");
        mBinding.chart.setDescription(description);
        mBinding.chart.setDrawBorders(true);
        mBinding.chart.setBorderColor(axisLineColor);
        mBinding.chart.setBorderWidth(1f);
        mBinding.chart.setData(uiModel.getGraphModel().getCombinedGraphData());
        // After new data is set, the zoom is reset and any highlight is cleared, so no stale popup
        // remains.
        mBinding.chart.resetZoom();
        mBinding.chart.highlightValue(null);

        mBinding.chart.setExtraRightOffset(3f);
        mBinding.chart.setExtraBottomOffset(5f);

        // Old limit lines are cleared so that repeated showGraph calls do not stack goal lines.
        mBinding.chart.getAxisLeft().getLimitLines().clear();
        // The goal line is drawn only for non-empty data that is supported and has a goal.
        if (!uiModel.getGraphModel().isEmpty() &&
                uiModel.isGoalLineSupported() &&
                uiModel.getGraphModel().hasGoal()) {
            setGoalLine();
        }
    }

    /**
     * Both are written by showGraph on each pass; setGoalLine reads minX as the line's start.
     */
    private float minX;
    private float mmaxX;

    private void setGoalLine() {
        // Builds the line from the minX computed earlier in the same showGraph pass.
        uiModel.getGraphModel().createGoalLine(minX);

        mBinding.chart.getAxisLeft().addLimitLine(uiModel.getGraphModel().getLimitLine());

        // Recomputes the data bounds and notifies the chart after the limit line is added.
        mBinding.chart.getCombinedData().calcMinMax();
        mBinding.chart.notifyDataSetChanged();
    }

    /**
     * Fits the left axis to whole numbers around the data already set on the chart, so it must run
     * after showGraph has called setData. labelsOffset widens narrow ranges on each side.
     */
    protected void handleCloseYAxisLabels(int labelCount, float labelsOffset) {
        float axisMinimum;
        float axisMaximum;
        int range;
        axisMaximum = (float) Math.ceil(((CombinedData) mBinding.chart.getData()).getYMax());
        axisMinimum = (float) Math.floor(((CombinedData) mBinding.chart.getData()).getYMin());
        range = (int) (axisMaximum - axisMinimum);
        YAxis leftAxis = mBinding.chart.getAxisLeft();
        // A flat value such as 80 gives 79 to 81 with 3 labels; a range of 72 to 73 gives 71 to 74
        // with 4 labels, one per unit.
        if (range == 0 || range == 1) {
            axisMaximum += labelsOffset;
            axisMinimum -= labelsOffset;
            range += 3;
            leftAxis.setLabelCount(range, true);
        } else {
            // Otherwise there is one label per unit up to labelCount: a range of 3 gives 4 labels,
            // and a range of 20 with labelCount 7 gives 7.
            leftAxis.setLabelCount(range < labelCount ? range + 1 : labelCount, true);
        }
        leftAxis.setAxisMaximum(axisMaximum);
        leftAxis.setAxisMinimum(axisMinimum);
    }

    private RangeSelectorUiModel.RangSelectorListener rangSelectorListener
            = (selectorItemViewHolder, isChecked, isDisabled, graphPeriod) -> {
        // This acts only on a checked, enabled item, moving the date selector and the popup to the
        // new period.
        if (isChecked && !isDisabled) {
            mBinding.dateSelector.onPeriodModeChanged(graphPeriod);
            chartPopupUiModel.setGraphPeriod(graphPeriod);
        }
    };

    private DateSelectorUiModel.DateSelectorListener dateSelectorListener
            = (startDate, endDate, maxEndDate) -> {
        // Any date change reloads both models for the new range.
        requestGraphUpdate();
    };

    /**
     * This is null until the first bindViews and is replaced on every setUiModels.
     */
    public GraphWithSeedsUiModel getGraphWithSeedsUiModel() {
        return graphWithSeedsUiModel;
    }
}
