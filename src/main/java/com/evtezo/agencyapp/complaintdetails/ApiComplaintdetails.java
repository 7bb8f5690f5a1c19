/*
 * Gson models for the complaint-details response. Only complaint_list sits at the top level.
 * Submitter, Address, SLA and Assignment each map one JSON object's keys onto String fields by
 * SerializedName and expose them through getters with no setters, so values stay as Gson filled
 * them. A key absent from the JSON leaves its field null.
 */
package com.evtezo.agencyapp.complaintdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The details of one complaint: a list holding that complaint, or empty for an unknown id.
 */
public class ApiComplaintdetails {

    /**
     * Null if the key is absent, which differs from the empty list returned for an unknown id.
     */
    @SerializedName("complaint_list")
    @Expose
    private List<ComplaintList> complaintList = null;

    public List<ComplaintList> getComplaintList() {
        return complaintList;
    }

    public static class Submitter {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * mobile_number and phone are separate keys, each read on its own.
         */
        @SerializedName("mobile_number")
        @Expose
        private String mobileNumber;
        @SerializedName("phone")
        @Expose
        private String phone;

        public String getName() {
            return name;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Coordinates stay the Strings received, e.g. "28.6469".
     */
    public static class Address {

        @SerializedName("location")
        @Expose
        private String location;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("pin_code")
        @Expose
        private String pinCode;
        /**
         * Turning these into numbers takes a parse such as Double.parseDouble, which throws on
         * null or on text that is not a number.
         */
        @SerializedName("latitude")
        @Expose
        private String latitude;
        @SerializedName("longitude")
        @Expose
        private String longitude;

        public String getLocation() {
            return location;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPinCode() {
            return pinCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    public static class SLA {

        /**
         * The key is SLA_duration with capitals; SerializedName maps it onto sLADuration, whose
         * name alone would not match.
         */
        @SerializedName("SLA_duration")
        @Expose
        private String sLADuration;

        public String getSLADuration() {
            return sLADuration;
        }
    }

    /**
     * No member is read.
     */
    public static class DeviceDetails {
    }

    /**
     * One entry of a complaint's history: an assignment, a comment or a status change, with its
     * time ("yyyy-MM-ddTHH:mm:ssZ").
     */
    public static class Assignment {

        /**
         * assigned_to and assigned_to_agency are separate keys, so a person and an agency can both
         * be given for the same entry.
         */
        @SerializedName("assigned_to")
        @Expose
        private String assignedTo;
        @SerializedName("assigned_to_agency")
        @Expose
        private String assignedToAgency;
        @SerializedName("assigned_by")
        @Expose
        private String assignedBy;
        @SerializedName("comment")
        @Expose
        private String comment;
        /**
         * A String, not an enum, so any status text from the server is kept as sent.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Nothing here parses this; time stays the raw string.
         */
        @SerializedName("time")
        @Expose
        private String time;

        public String getAssignedTo() {
            return assignedTo;
        }

        public String getAssignedToAgency() {
            return assignedToAgency;
        }

        public String getAssignedBy() {
            return assignedBy;
        }

        public String getComment() {
            return comment;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }

}
