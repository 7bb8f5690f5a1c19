/*
 * Gson model for one entry of the complaint details response: each field is bound to its JSON key
 * by @SerializedName, and the nested SLA, submitter, address, device and assignment types come
 * from ApiComplaintdetails. ComplaintDetails reads the timestamp, submitter, address, SLA,
 * category and predicted address, plus the nested StaticMap, whose src feeds the map image and
 * whose url is the maps link.
 */
package com.evtezo.agencyapp.complaintdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evtezo.agencyapp.complaintdetails.ApiComplaintdetails.Address;
import com.evtezo.agencyapp.complaintdetails.ApiComplaintdetails.Assignment;
import com.evtezo.agencyapp.complaintdetails.ApiComplaintdetails.DeviceDetails;
import com.evtezo.agencyapp.complaintdetails.ApiComplaintdetails.SLA;
import com.evtezo.agencyapp.complaintdetails.ApiComplaintdetails.Submitter;

import java.util.List;

public class ComplaintList {

    @SerializedName("complaint_id")
    @Expose
    private String complaintId;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("agency_complaint_id")
    @Expose
    private String agencyComplaintId;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("sub_category")
    @Expose
    private String subCategory;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept as the raw server string; ComplaintDetails strips its T and Z before display instead of
     * parsing it.
     */
    @SerializedName("timeStamp")
    @Expose
    private String timeStamp;
    /**
     * Untyped lists: Gson fills Object elements with its generic maps, lists, strings, doubles or
     * booleans, and the field stays null when the key is absent.
     */
    @SerializedName("tags")
    @Expose
    private List<Object> tags = null;
    @SerializedName("related_complaint")
    @Expose
    private List<Object> relatedComplaint = null;
    @SerializedName("SLA")
    @Expose
    private SLA sLA;
    @SerializedName("submitter")
    @Expose
    private Submitter submitter;
    @SerializedName("address")
    @Expose
    private Address address;
    @SerializedName("device_details")
    @Expose
    private DeviceDetails deviceDetails;
    @SerializedName("photo")
    @Expose
    private List<Object> photo = null;
    /**
     * History entries of the same Assignment type that ComplaintdetAdaptor renders; null when the
     * key is absent.
     */
    @SerializedName("assignment")
    @Expose
    private List<Assignment> assignment = null;
    /**
     * Map and predicted address have getters only, so Gson's reflective field writes are the only
     * way they get filled.
     */
    @SerializedName("map")
    @Expose
    private StaticMap map;
    @SerializedName("predicted_address")
    @Expose
    private String predictedAddress;

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAgencyComplaintId() {
        return agencyComplaintId;
    }

    public void setAgencyComplaintId(String agencyComplaintId) {
        this.agencyComplaintId = agencyComplaintId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<Object> getTags() {
        return tags;
    }

    public void setTags(List<Object> tags) {
        this.tags = tags;
    }

    public List<Object> getRelatedComplaint() {
        return relatedComplaint;
    }

    public void setRelatedComplaint(List<Object> relatedComplaint) {
        this.relatedComplaint = relatedComplaint;
    }

    public SLA getSLA() {
        return sLA;
    }

    public void setSLA(SLA sLA) {
        this.sLA = sLA;
    }

    public Submitter getSubmitter() {
        return submitter;
    }

    public void setSubmitter(Submitter submitter) {
        this.submitter = submitter;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public List<Object> getPhoto() {
        return photo;
    }

    public void setPhoto(List<Object> photo) {
        this.photo = photo;
    }

    public List<Assignment> getAssignment() {
        return assignment;
    }

    public void setAssignment(List<Assignment> assignment) {
        this.assignment = assignment;
    }

    public StaticMap getMap() {
        return map;
    }

    /**
     * Returned as sent; ComplaintDetails puts it into its text view unchanged.
     */
    public String getPredictedAddress() {
        return predictedAddress;
    }

    /**
     * The place on a map: src is the static map image's URL, url the maps link.
     */
    public static class StaticMap {

        @SerializedName("src")
        @Expose
        private String src;
        @SerializedName("url")
        @Expose
        private String url;

        public String getSrc() {
            return src;
        }

        public String getUrl() {
            return url;
        }
    }

}
