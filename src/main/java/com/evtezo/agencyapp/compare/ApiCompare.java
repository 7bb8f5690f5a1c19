package com.evtezo.agencyapp.compare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evtezo.agencyapp.trends.ApiAqi;

/**
 * Two stations' AQI series side by side, each shaped as the AQI trends' body; status "failed"
 * when either has none.
 */
public class ApiCompare {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("first_station")
    @Expose
    private ApiAqi.Body firstStation;
    @SerializedName("second_station")
    @Expose
    private ApiAqi.Body secondStation;

    public String getStatus() {
        return status;
    }

    public ApiAqi.Body getFirstStation() {
        return firstStation;
    }

    public ApiAqi.Body getSecondStation() {
        return secondStation;
    }
}
