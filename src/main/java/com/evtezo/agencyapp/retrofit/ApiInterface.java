/*
 * Retrofit turns each method into an HTTP call: the path in the annotation is resolved against the
 * base URL passed to NetworkService, the JsonObject is sent as the JSON request body, and Gson
 * converts the reply into the return type. Callers run the calls with enqueue, as Dashboard and
 * Complaint_History do.
 */
package com.evtezo.agencyapp.retrofit;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.Login.ApiLogin;
import com.evtezo.agencyapp.Login.Apiperformer;
import com.evtezo.agencyapp.actions.ApiActions;
import com.evtezo.agencyapp.actions.updateactions.Apiupdateaction;
import com.evtezo.agencyapp.aqicalendar.Apicitylist;
import com.evtezo.agencyapp.aqicalendar.Apievents;
import com.evtezo.agencyapp.compare.ApiCompare;
import com.evtezo.agencyapp.complaintdetails.ApiComplaintdetails;
import com.evtezo.agencyapp.complaints.sameercomplaints.ApiComplaints;
import com.evtezo.agencyapp.trends.ApiAqi;
import com.evtezo.agencyapp.trends.ApiConcentrations;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The agency server's REST calls. Every request body is a JsonObject of String values.
 */
public interface ApiInterface {

    /**
     * Paths have no leading slash, so they are appended to the base URL's own path, which must end
     * in "/" for Retrofit to accept it.
     */
    @POST("getperformer")
    Call<Apiperformer> getperformer(@Body JsonObject data);

    @POST("login")
    Call<ApiLogin> login(@Body JsonObject data);

    @POST("getcomplaints")
    Call<ApiComplaints> getcomplaints(@Body JsonObject data);

    @POST("getcomplaintsdetails")
    Call<ApiComplaintdetails> getcomplaintsdetails(@Body JsonObject data);

    @POST("getactions")
    Call<ApiActions> getactions(@Body JsonObject data);

    @POST("getActiondetails")
    Call<Apiupdateaction> getActiondetails(@Body JsonObject data);

    /**
     * The reply is kept as a plain JsonObject with no model class.
     */
    @POST("postupdate")
    Call<JsonObject> postupdate(@Body JsonObject data);

    @POST("getcitylist")
    Call<Apicitylist> getcitylist(@Body JsonObject data);

    @POST("getaqitrends")
    Call<ApiAqi> getaqitrends(@Body JsonObject data);

    @POST("getconctrends")
    Call<ApiConcentrations> getconctrends(@Body JsonObject data);

    @POST("getcomparision")
    Call<ApiCompare> getcomparision(@Body JsonObject data);

    @POST("getevents")
    Call<Apievents> getevents(@Body JsonObject data);

    /** An image on the web host, by its path relative to that host. */
    @GET
    Call<ResponseBody> getlogo(@Url String path);
}
