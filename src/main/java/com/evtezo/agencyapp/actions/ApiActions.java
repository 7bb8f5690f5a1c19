/*
 * Gson model of the actions response: the action_list array becomes a list of ActionList entries,
 * whose String fields Gson fills by their SerializedName keys.
 */
package com.evtezo.agencyapp.actions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The graded response actions of an agency.
 */
public class ApiActions {

    /**
     * Stays null when the response lacks action_list; Actions passes this straight to addAll,
     * which then throws.
     */
    @SerializedName("action_list")
    @Expose
    private List<ActionList> actionList = null;

    public List<ActionList> getActionList() {
        return actionList;
    }

    /**
     * One action. Dates are "yyyy-MM-ddTHH:mm:ssZ"; status is "Yet to Start", "Inprogress" or
     * "Completed".
     */
    public static class ActionList {

        @SerializedName("action_id")
        @Expose
        private String actionId;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("created_by")
        @Expose
        private String createdBy;
        @SerializedName("created_date")
        @Expose
        private String createdDate;
        @SerializedName("assigned_to")
        @Expose
        private String assignedTo;
        @SerializedName("implemented_on")
        @Expose
        private String implementedOn;
        /**
         * Actions compares this ignoring case: "Yet to Start" and "open" count as open,
         * "Completed" as closed, and any other value as in progress.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Actions collects the distinct values of this field, in order of first appearance, for
         * its season filter.
         */
        @SerializedName("season")
        @Expose
        private String season;

        public String getActionId() {
            return actionId;
        }

        public String getDescription() {
            return description;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getAssignedTo() {
            return assignedTo;
        }

        public String getImplementedOn() {
            return implementedOn;
        }

        public String getStatus() {
            return status;
        }

        public String getSeason() {
            return season;
        }
    }

}
