/*
 * Declares the Retrofit service for the backend: every method posts a form-encoded body whose only
 * field, "data", carries a request already serialized to a JSON string. The endpoint path is
 * passed in at call time and substituted for {API_URL}, so the method chosen decides only which
 * response class Retrofit parses the reply into. Each returned Call can be queued with an
 * ApiCallback of the same type, whose onResponse treats a body without a response head as a
 * failure.
 */
package com.garteno.customer.meta;

import com.garteno.customer.meta.resp.AddEventResp;
import com.garteno.customer.meta.resp.AskResp;
import com.garteno.customer.meta.resp.ChangeUserPwdResp;
import com.garteno.customer.meta.resp.ConfirmServResp;
import com.garteno.customer.meta.resp.ImageValidateCodeResp;
import com.garteno.customer.meta.resp.InviteEvalResp;
import com.garteno.customer.meta.resp.ListBizcustsResp;
import com.garteno.customer.meta.resp.ListServResp;
import com.garteno.customer.meta.resp.ManageUserResp;
import com.garteno.customer.meta.resp.ModifyMedicalRecordResp;
import com.garteno.customer.meta.resp.OprCustWorkTimesResp;
import com.garteno.customer.meta.resp.OprDiscoveryResp;
import com.garteno.customer.meta.resp.OprMerchantResp;
import com.garteno.customer.meta.resp.OprSubMerchantResp;
import com.garteno.customer.meta.resp.OprorderResp;
import com.garteno.customer.meta.resp.QryDiscoveryResp;
import com.garteno.customer.meta.resp.QryEventResp;
import com.garteno.customer.meta.resp.QryExpressResp;
import com.garteno.customer.meta.resp.QryMerchantResp;
import com.garteno.customer.meta.resp.QryOrderListResp;
import com.garteno.customer.meta.resp.QryServChatResp;
import com.garteno.customer.meta.resp.QryorderdetailResp;
import com.garteno.customer.meta.resp.QueryCustWorkTimesResp;
import com.garteno.customer.meta.resp.QueryDictionaryDataResp;
import com.garteno.customer.meta.resp.QueryMedicalRecordsResp;
import com.garteno.customer.meta.resp.SmsValidateCodeResp;
import com.garteno.customer.meta.resp.TranServResp;
import com.garteno.customer.meta.resp.UseCouponResp;
import com.garteno.customer.meta.resp.UserLoginResp;
import com.garteno.customer.meta.resp.UserLogoutResp;
import com.garteno.customer.meta.resp.UserRegisterResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 请求接口封装
 */
public interface ApiRequest {
    /**
     * Retrofit rejects a null url for a path parameter and by default percent-encodes the value,
     * so a slash inside it does not act as a path separator.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<AddEventResp> addevent(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * reqJson is sent as-is apart from form encoding; building and serializing it is the caller's
     * job.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<AskResp> ask(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ChangeUserPwdResp> changeuserpwd(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ConfirmServResp> confirmserv(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * Same request shape as smsvalidatecode with a different response class, so the url passed in
     * has to match the method picked.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ImageValidateCodeResp> imagevalidatecode(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<InviteEvalResp> inviteeval(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * These methods have no bodies; Retrofit builds their implementation at runtime from the
     * annotations.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ListBizcustsResp> listbizcusts(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ListServResp> listserv(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * As with every method here, a response type that does not match the url shows up only when
     * the reply is parsed, not at compile time.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ManageUserResp> manageuser(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<ModifyMedicalRecordResp> modifymedicalrecord(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * Shares its response class with oprsubmerchant; the two differ only in the url the caller
     * passes.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<OprSubMerchantResp> oprcust(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<OprCustWorkTimesResp> oprcustworktimes(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<OprDiscoveryResp> oprdiscovery(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<OprMerchantResp> oprmerchant(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<OprorderResp> oprorder(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<OprSubMerchantResp> oprsubmerchant(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryDiscoveryResp> qrydiscovery(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * Named qryevents while its response class is QryEventResp; only the url argument decides the
     * endpoint.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryEventResp> qryevents(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryExpressResp> qryexpress(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryMerchantResp> qrymerchant(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryorderdetailResp> qryorderdetail(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * QryOrderListResp is the type the order list fragments cast their refresh and page results
     * to.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryOrderListResp> qryorderlist(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QryServChatResp> qryservchat(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * Form encoding escapes reqJson's quotes and braces, so the server has to decode the form
     * field before it can parse the JSON.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QueryCustWorkTimesResp> querycustworktimes(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QueryDictionaryDataResp> querydictionarydata(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<QueryMedicalRecordsResp> querymedicalrecords(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<SmsValidateCodeResp> smsvalidatecode(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<TranServResp> transerv(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<UseCouponResp> usecoupon(@Path("API_URL") String url, @Field("data") String reqJson);
    /**
     * Login and logout use the same single-field form as every other call; no extra header or
     * field is declared here.
     */
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<UserLoginResp> userlogin(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<UserLogoutResp> userlogout(@Path("API_URL") String url, @Field("data") String reqJson);
    @FormUrlEncoded
    @POST("{API_URL}")
    Call<UserRegisterResp> userregister(@Path("API_URL") String url, @Field("data") String reqJson);

}
