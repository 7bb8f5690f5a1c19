/*
 * Gson model of the performer-of-the-week response; the agency details sit one level down, under
 * the agency_details key, and are only read through getters.
 */
package com.evtezo.agencyapp.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The performer of the week: the agency with the best performance rating.
 */
public class Apiperformer {

    @SerializedName("agency_details")
    @Expose
    private AgencyDetails agencyDetails;

    public AgencyDetails getAgencyDetails() {
        return agencyDetails;
    }

    public static class AgencyDetails {

        @SerializedName("agency_name")
        @Expose
        private String agencyName;
        /**
         * Kept as a String, as agency_logo is below, with no conversion done here.
         */
        @SerializedName("performance_rating")
        @Expose
        private String performanceRating;
        @SerializedName("agency_logo")
        @Expose
        private String agencyLogo;

        public String getAgencyName() {
            return agencyName;
        }

        public String getPerformanceRating() {
            return performanceRating;
        }

        public String getAgencyLogo() {
            return agencyLogo;
        }
    }

}
