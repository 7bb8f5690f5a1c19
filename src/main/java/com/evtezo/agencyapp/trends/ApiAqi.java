package com.evtezo.agencyapp.trends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * AQI trends of a station: one metric per parameter, each a series of daily AQI sub-indices.
 */
public class ApiAqi {

    @SerializedName("body")
    @Expose
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        @SerializedName("metrics")
        @Expose
        private List<Metric> metrics = null;

        public List<Metric> getMetrics() {
            return metrics;
        }
    }

    public static class Metric {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("data")
        @Expose
        private List<Data> data = null;

        public String getName() {
            return name;
        }

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * date is "MMM d, yyyy HH:mm:ss" (e.g. "Nov 5, 2024 12:00:00"), color the "#RRGGBB" of the
     * value's AQI category.
     */
    public static class Data {

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("value")
        @Expose
        private String value;
        @SerializedName("color")
        @Expose
        private String color;

        public String getDate() {
            return date;
        }

        public String getValue() {
            return value;
        }

        public String getColor() {
            return color;
        }
    }

}
