/*
 * Gson model of the login response: each SerializedName names the JSON key that fills the private
 * field below it, the nested UserDetails and Performance classes take the user_details and
 * performance objects, and the getters only return what Gson set.
 */
package com.evtezo.agencyapp.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to login: "success" or "failed" with a message; on success the user, the agency's
 * performance and the agency logo URL.
 */
public class ApiLogin {

    /**
     * A key missing from the JSON leaves this field null, as it does every field in these classes.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;
    @SerializedName("performance")
    @Expose
    private Performance performance;
    @SerializedName("img_url")
    @Expose
    private String imgUrl;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public Performance getPerformance() {
        return performance;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public static class UserDetails {

        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getUserId() {
            return userId;
        }
    }

    public static class Performance {

        /**
         * The ids and the rating are Strings, so any numeric use has to parse them first.
         */
        @SerializedName("agency_id")
        @Expose
        private String agencyId;
        @SerializedName("agency_name")
        @Expose
        private String agencyName;
        @SerializedName("rating")
        @Expose
        private String rating;

        public String getAgencyId() {
            return agencyId;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public String getRating() {
            return rating;
        }
    }

}
