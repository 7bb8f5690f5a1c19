/*
 * Holds one category's complaint summary as strings: the category, its complaint count, and counts
 * for open, in-progress, closed and transferred complaints. Values are set once in the constructor
 * and only read back.
 */
package com.evtezo.agencyapp.complaints.othercomplaints;

import java.io.Serializable;

public class ApiotherComplaints implements Serializable {
    private String category,Complaintnum,open,inprogress,closed,transferred;
    /**
     * Six strings of one type, so swapped arguments still compile; the adaptor parses the last
     * four as integers.
     */
    public ApiotherComplaints(String Category, String complaintnum, String open, String inprogress, String closed, String transferred) {
        this.category = Category;
        this.Complaintnum = complaintnum;
        this.open = open;
        this.inprogress = inprogress;
        this.closed = closed;
        this.transferred = transferred;
    }
    public String getCategory() {
        return category;
    }
    public String getComplaintnum() {
        return Complaintnum;
    }
    public String getOpen() {
        return open;
    }
    public String getInprogress() {
        return inprogress;
    }
    public String getClosed() {
        return closed;
    }
    public String getTransferred() {
        return transferred;
    }
}
