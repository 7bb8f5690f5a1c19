package com.evtezo.agencyapp.aqicalendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A station's AQI calendar for a year: one entry per day.
 */
public class Apievents {

    @SerializedName("body")
    @Expose
    private List<Body> body = null;

    public List<Body> getBody() {
        return body;
    }

    /**
     * date is in epoch milliseconds; avg is the day's AQI or "NA"; color is its category's
     * "#RRGGBB"; parameter is the pollutant that sets it.
     */
    public static class Body {

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("avg")
        @Expose
        private String avg;
        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("parameter")
        @Expose
        private String parameter;

        public String getDate() {
            return date;
        }

        public String getAvg() {
            return avg;
        }

        public String getColor() {
            return color;
        }

        public String getParameter() {
            return parameter;
        }
    }

}
