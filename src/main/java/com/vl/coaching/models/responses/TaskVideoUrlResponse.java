package com.vl.coaching.models.responses;

/**
 * The streaming URL of a video task's video, as the server answers it (a JSON string, quotes included).
 */
public class TaskVideoUrlResponse extends BaseResponse {

    private final String videoUrl;

    public TaskVideoUrlResponse(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
