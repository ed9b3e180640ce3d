package com.vl.coaching.datalayer.network.requests.graphs;

import com.google.gson.JsonElement;
import com.vl.coaching.models.Graph.BarTrackerGraph;
import com.vl.coaching.models.Graph.LineTrackerGraph;
import com.vl.coaching.models.Graph.TrackerGraph;
import com.vl.coaching.models.logs.GraphData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.tracker.ChartEntry;
import com.vl.coaching.tracker.charts.ChartUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a tracker's graph as the server sends it into the day-by-day chart of the chat (bars or
 * lines, by the tracker's chart type).
 */
public final class GetGraphProgressRequest {

    private GetGraphProgressRequest() {
    }

    /**
     * One series (legend) per value name, its points oldest first; the same series serve each
     * period, which the graph walks back from its current day. Points without a date or a numeric
     * value are left out.
     */
    public static TrackerGraph parseTrackerGraph(TrackerGraphModel model) {
        TrackerGraph trackerGraph = ChartUtils.getTrackerChartType(model.getTrackerType()) == 1
                ? new BarTrackerGraph() : new LineTrackerGraph();
        trackerGraph.setTrackerType(model.getTrackerType());
        trackerGraph.setGoal(model.getGoal());
        Map<String, List<ChartEntry>> charts = new LinkedHashMap<>();
        float min = Float.MAX_VALUE;
        float max = -1f;
        for (GraphData data : model.getGraphData()) {
            Date date = data == null ? null : data.getStartDate();
            if (date == null || data.getValue() == null) continue;
            for (Map.Entry<String, JsonElement> value : data.getValue().entrySet()) {
                if (!value.getValue().isJsonPrimitive() || !value.getValue().getAsJsonPrimitive().isNumber()) continue;
                List<ChartEntry> entries = charts.get(value.getKey());
                if (entries == null) {
                    entries = new ArrayList<>();
                    charts.put(value.getKey(), entries);
                }
                entries.add(new BaseChartEntry<>(value.getValue().getAsDouble(), date));
            }
        }
        for (List<ChartEntry> entries : charts.values()) {
            Collections.sort(entries, (a, b) -> a.getEntryDate().compareTo(b.getEntryDate()));
            max = Math.max(max, ChartUtils.getMaxValue(entries));
            for (ChartEntry entry : entries) {
                min = Math.min(min, entry.getEntryGenericValue());
            }
        }
        trackerGraph.setLegends(new ArrayList<>(charts.keySet()));
        TrackerGraph.Graph graph = new TrackerGraph.Graph(charts);
        graph.setMinValue(charts.isEmpty() ? 0 : min);
        graph.setMaxValue(charts.isEmpty() ? 0 : max);
        for (String period : new String[]{"Week", "Month", "Quarter"}) {
            trackerGraph.setGraphs(period, graph);
        }
        return trackerGraph;
    }
}
