package com.evtezo.agencyapp.compare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Two stations' AQI series side by side; status "failed" when either has none.
 */
public class ApiCompare {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("first_station")
    @Expose
    private Station firstStation;
    @SerializedName("second_station")
    @Expose
    private Station secondStation;

    public String getStatus() {
        return status;
    }

    public Station getFirstStation() {
        return firstStation;
    }

    public Station getSecondStation() {
        return secondStation;
    }

    public static class Station {

        @SerializedName("metrics")
        @Expose
        private List<Metric> metrics = null;

        public List<Metric> getMetrics() {
            return metrics;
        }
    }

    public static class Metric {

        @SerializedName("data")
        @Expose
        private List<Data> data = null;

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * date is "MMM d, yyyy HH:mm:ss".
     */
    public static class Data {

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("value")
        @Expose
        private String value;

        public String getDate() {
            return date;
        }

        public String getValue() {
            return value;
        }
    }

}
