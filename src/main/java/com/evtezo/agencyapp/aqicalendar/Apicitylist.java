/*
 * Gson model of the station list: the body array becomes Body entries, each holding a station's
 * place names, its site id and two String lists.
 */
package com.evtezo.agencyapp.aqicalendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The monitoring stations: one Body per station.
 */
public class Apicitylist {

    @SerializedName("body")
    @Expose
    private List<Body> body = null;

    public List<Body> getBody() {
        return body;
    }

    /**
     * A station with the parameters measured there and the years with data.
     */
    public static class Body {

        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("station_name")
        @Expose
        private String stationName;
        /**
         * Kept as a String, as the years below are, so these values compare as text.
         */
        @SerializedName("site_id")
        @Expose
        private String siteId;
        /**
         * Both lists stay null when their key is missing; otherwise they hold the JSON array's
         * strings in order.
         */
        @SerializedName("parameters")
        @Expose
        private List<String> parameters = null;
        @SerializedName("years")
        @Expose
        private List<String> years = null;

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getStationName() {
            return stationName;
        }

        public String getSiteId() {
            return siteId;
        }

        public List<String> getParameters() {
            return parameters;
        }

        public List<String> getYears() {
            return years;
        }
    }

}
