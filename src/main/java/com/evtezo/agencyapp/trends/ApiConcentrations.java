/*
 * Gson target of the getconctrends reply: body holds one entry per parameter, each with its data
 * points.
 */
package com.evtezo.agencyapp.trends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Concentration trends of a station: one series per parameter.
 */
public class ApiConcentrations {

    /**
     * Null when the reply has no "body" field.
     */
    @SerializedName("body")
    @Expose
    private List<Body> body = null;

    public List<Body> getBody() {
        return body;
    }

    public static class Body {

        @SerializedName("parameter_name")
        @Expose
        private String parameterName;
        /**
         * Also null when the field is absent.
         */
        @SerializedName("dps")
        @Expose
        private List<Dp> dps = null;

        public String getParameterName() {
            return parameterName;
        }

        public List<Dp> getDps() {
            return dps;
        }
    }

    /**
     * date is in epoch seconds.
     */
    public static class Dp {

        /**
         * Both date and value arrive as strings, so callers parse them before use.
         */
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
