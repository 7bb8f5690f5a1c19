/*
 * Gson model of one complaint record, with every value held as a string. That includes dates,
 * status and the transferred flag, so deserializing does no conversion. Each field's
 * @SerializedName fixes its JSON key, so Java field names can change without breaking parsing.
 * @Expose marks each field for Gson setups that only include exposed fields. The constructor and
 * setters let code build or change records outside deserialization.
 */
package com.evtezo.agencyapp.complaints.sameercomplaints;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintList {

    @SerializedName("complaint_id")
    @Expose
    private String complaintId;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Kept as the raw text from the JSON; no date parsing happens here.
     */
    @SerializedName("logged_on")
    @Expose
    private String loggedOn;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The key must match the JSON exactly as spelled; the getter and setter keep the same
     * spelling.
     */
    @SerializedName("is_tarnsferred")
    @Expose
    private String is_tarnsferred;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("season")
    @Expose
    private String season;
    /**
     * Gson leaves a field null when its key is absent from the JSON, so these may be null.
     */
    @SerializedName("action_taken_on")
    @Expose
    private String actionTakenOn;
    @SerializedName("action_taken")
    @Expose
    private String actionTaken;

    /**
     * Gson does not call this constructor. It takes ten strings in field order, so swapped
     * arguments still compile.
     */
    public ComplaintList(String complaintId, String description, String loggedOn, String status, String is_tarnsferred, String category, String source, String season, String actionTakenOn, String actionTaken) {
        super();
        this.complaintId = complaintId;
        this.description = description;
        this.loggedOn = loggedOn;
        this.status = status;
        this.is_tarnsferred = is_tarnsferred;
        this.category = category;
        this.source = source;
        this.season = season;
        this.actionTakenOn = actionTakenOn;
        this.actionTaken = actionTaken;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLoggedOn() {
        return loggedOn;
    }

    public void setLoggedOn(String loggedOn) {
        this.loggedOn = loggedOn;
    }

    /**
     * Status is free text; neither the getter nor the setter checks its value.
     */
    public String getStatus() {
        return status;
    }

    public String getIs_tarnsferred() {
        return is_tarnsferred;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIs_tarnsferred(String is_tarnsferred) {
        this.is_tarnsferred = is_tarnsferred;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getActionTakenOn() {
        return actionTakenOn;
    }

    public void setActionTakenOn(String actionTakenOn) {
        this.actionTakenOn = actionTakenOn;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public void setActionTaken(String actionTaken) {
        this.actionTaken = actionTaken;
    }

}
