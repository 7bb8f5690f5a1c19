/*
 * Gson target of the getcomplaints reply: the "complaint_list" array, left null when the field is
 * absent.
 */
package com.evtezo.agencyapp.complaints.sameercomplaints;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The complaints of an agency.
 */
public class ApiComplaints {

    @SerializedName("complaint_list")
    @Expose
    private List<ComplaintList> complaintList = null;

    public List<ComplaintList> getComplaintList() {
        return complaintList;
    }

}
