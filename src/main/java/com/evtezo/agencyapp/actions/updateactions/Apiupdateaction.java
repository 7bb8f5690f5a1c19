/*
 * Gson model of one action's details response: status at the top, then the details object, which
 * itself nests the latest action taken as an ActionTaken object.
 */
package com.evtezo.agencyapp.actions.updateactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The details of one action; status "failed" for an unknown action id.
 */
public class Apiupdateaction {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Stays null when the response has no details key.
     */
    @SerializedName("details")
    @Expose
    private Details details;

    public String getStatus() {
        return status;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {

        /**
         * All contact and order values are Strings, phone and order numbers included, so a string
         * value with leading zeros keeps them.
         */
        @SerializedName("implemented_on")
        @Expose
        private String implementedOn;
        @SerializedName("implemented_by")
        @Expose
        private String implementedBy;
        @SerializedName("order_no")
        @Expose
        private String orderNo;
        @SerializedName("phone_no")
        @Expose
        private String phoneNo;
        @SerializedName("email_id")
        @Expose
        private String emailId;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * The JSON key action_taken appears twice: here for the nested object, and inside
         * ActionTaken for its text.
         */
        @SerializedName("action_taken")
        @Expose
        private ActionTaken actionTaken;

        public String getImplementedOn() {
            return implementedOn;
        }

        public String getImplementedBy() {
            return implementedBy;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getDescription() {
            return description;
        }

        public ActionTaken getActionTaken() {
            return actionTaken;
        }
    }

    /**
     * The latest action taken and when ("yyyy-MM-ddTHH:mm:ssZ").
     */
    public static class ActionTaken {

        @SerializedName("action_taken")
        @Expose
        private String actionTaken;
        /**
         * Kept as the raw String; any parsing into a time is left to whoever reads it.
         */
        @SerializedName("action_taken_on")
        @Expose
        private String actionTakenOn;

        public String getActionTaken() {
            return actionTaken;
        }

        public String getActionTakenOn() {
            return actionTakenOn;
        }
    }

}
