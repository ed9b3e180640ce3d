package com.vl.coaching.models.responses;

import com.vl.coaching.models.logs.BGLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The blood-glucose readings that the server sends as a list.
 */
public class BGLogResponse extends BaseResponse {

    public ArrayList<BGLog> itemsList;

    public BGLogResponse(BGLog[] logs) {
        this.itemsList = new ArrayList<>(Arrays.asList(logs));
    }
}
