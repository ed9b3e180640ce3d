package com.vl.coaching.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * An answer that only says whether the server did what was asked.
 */
public class BooleanResultResponse extends BaseResponse {

    @SerializedName("Result")
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
