/*
 * Turns a plain Message into a graph message by copying every field into a new instance. The chart
 * JSON is parsed once with the shared Gson into a TrackerGraphModel. The TrackerGraph is built
 * from that model on the first getTrackerGraph call and cached for later calls.
 */
package com.vl.coaching.messenger.model;

import com.ellator.core.CoreApp;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.model.MessageGraph;
import com.vl.coaching.datalayer.network.requests.graphs.GetGraphProgressRequest;
import com.vl.coaching.models.Graph.TrackerGraph;
import com.vl.coaching.models.logs.TrackerGraphModel;

/**
 * A chat message with a tracker's graph that a coach shared: the graph's data comes in the
 * message's "ChartData" (QuickBlox) or "Data" (server chat) property, and the graph is dated on the
 * day that the message was sent.
 */
public class MessageGraphModel extends MessageGraph {

    private TrackerGraphModel graphModel;
    private TrackerGraph trackerGraph;

    public static MessageGraphModel from(Message message) {
        MessageGraphModel graph = new MessageGraphModel();
        graph.setId(message.getId());
        graph.setDialogId(message.getDialogId());
        graph.setType(message.getType());
        graph.setText(message.getText());
        graph.setSenderId(message.getSenderId());
        graph.setRecipientId(message.getRecipientId());
        graph.setSenderAvatar(message.getSenderAvatar());
        graph.setDateSent(message.getDateSent());
        graph.setPositionInStack(message.getPositionInStack());
        graph.setRead(message.isRead());
        graph.setReadIds(message.getReadIds());
        graph.setDeliveredIds(message.getDeliveredIds());
        graph.setProperties(message.getProperties());
        // When both keys are present, the ChartData value wins over Data.
        String data = message.getProperties().get(MessageProperty.CHART_DATA);
        if (data == null) {
            data = message.getProperties().get(PropertyType.DATA);
        }
        // Gson returns null for null input, so graphModel is null when neither property exists.
        graph.graphModel = CoreApp.getGson().fromJson(data, TrackerGraphModel.class);
        return graph;
    }

    public TrackerGraphModel getGraphModel() {
        return graphModel;
    }

    public TrackerGraph getTrackerGraph() {
        if (trackerGraph == null) {
            // The graph's current date is set to the message's sent date in ms, once, at build
            // time.
            trackerGraph = GetGraphProgressRequest.parseTrackerGraph(graphModel);
            trackerGraph.setCurrentDate(getDateSent());
        }
        return trackerGraph;
    }
}
