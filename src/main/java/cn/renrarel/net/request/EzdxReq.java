package cn.renrarel.net.request;

import cn.renrarel.bean.AliPayBean;
import cn.renrarel.bean.AuthStateBean;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.bean.BuyHistoryBean;
import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.bean.CoupleBean;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.bean.DiscoverComBean;
import cn.renrarel.bean.FollowBean;
import cn.renrarel.bean.FollowMeBean;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.MsgDataBean;
import cn.renrarel.bean.NewFollowBean;
import cn.renrarel.bean.NewLoveMeCntBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.ProductBean;
import cn.renrarel.bean.ReadMsgBean;
import cn.renrarel.bean.ReceivedGiftBean;
import cn.renrarel.bean.SendMsgBean;
import cn.renrarel.bean.ToadyMathSignBean;
import cn.renrarel.bean.UidInfo;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.bean.WxPayBean;
import cn.renrarel.net.response.EzdxResp;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import io.reactivex.Observable;

public interface EzdxReq {
    String HOST = "http://api.example";
    String LocalHOST = "http://192.168.0.109:5090/";
    String uploadHost = "http://upload.example/fs/";

    /**
     * Log in
     */
    @GET("usr")
    Observable<EzdxResp<UidInfo>> doLogin(@Query("bindType") String mode, @Query("token") String strByToken);

    /**
     * Registration
     */
    @POST("usr")
    Observable<EzdxResp<UidInfo>> doRegister(@Query("bindType") String mobile, @Query("token") String strByToken, @Query("sex") String sex);

    /**
     * Get user information
     */
    @GET("usr/{dstUid}")
    Observable<EzdxResp<PersonInfo>> getOtherUserInfo(@Path("dstUid") int dstUid);

    @GET("usr/{uid}")
    Observable<EzdxResp<PersonInfo>> getUserInfo(@Path("uid") String uid);

    @GET("usrs/{dstUids}")
    Observable<EzdxResp<List<PersonInfo>>> getUserListInfo(@Path("dstUids") String dstUids);

    /**
     * Set user information
     */
    @PUT("usr/{uid}")
    Observable<EzdxResp> setUserInfo(@Path("uid") String uid, @QueryMap Map<String, String> requirement);

    @DELETE("usr")
    Observable<EzdxResp> deleteUser(@Query("key") String key);

    @DELETE("contact/{dstUid}")
    Observable<EzdxResp> deleteMsg(@Path("dstUid") int dstUid);


    /**
     * Get match information
     */
    @GET("usrs")
    Observable<EzdxResp<List<MatchBean>>> getMatchData(@Query("mode") String mode);

    /**
     * Get the user's today's match information
     */
    @GET("usr/today")
    Observable<EzdxResp<List<PersonInfo>>> getTodayMatchData();

    /**
     * The caller's real-name auth state
     */
    @GET("usr/auth")
    Observable<EzdxResp<AuthStateBean>> getAuthState();

    /**
     * Submit real-name auth: ID number, name and the uploaded ID photo URLs
     */
    @POST("usr/auth")
    Observable<EzdxResp> authId(
            @Query("idno") String idno,
            @Query("name") String name,
            @Query("imgurl") String imgurl);

    /**
     * Get today's match information for a sign
     */
    @GET("feed/{sign}/today")
    Observable<EzdxResp<ToadyMathSignBean>> getTodayMatchSignData(@Path("sign") String sign);

    /**
     * Get manual matching information
     */
    @GET("usrs")
    Observable<EzdxResp<List<MatchBean>>> getSearchData(@QueryMap Map<String, String> requirement);

    /**
     * Get the message list
     */
    @GET("msg")
    Observable<EzdxResp<List<MsgBean>>> getAllMsgList();

    /**
     * Get the message list since the given time
     */
    @GET("msg")
    Observable<EzdxResp<MsgDataBean>> getMsgList(@Query("lastTime") String time);

    /**
     * Read the messages from the given user
     */
    @PUT("msg/{fromUid}")
    Observable<EzdxResp<ReadMsgBean>> readMsgById(@Path("fromUid") int fromUid);

    /**
     * 向某人发送信息
     */
    @POST("msg")
    Observable<EzdxResp<SendMsgBean>> sendMsg(
            @Query("dstUid") int dstUid,
            @Query("tp") String tp,
            @Query("content") String content);

    /**
     * Report that the user is online
     */
    @POST("usr/online")
    Observable<EzdxResp> postOnLine();

    /**
     * Create a product order (Alipay app payment)
     */
    @POST("pay/alipay")
    Observable<EzdxResp<AliPayBean>> getProductAliOrder(@Query("itemId") String itemId);

    /**
     * Create a product order (WeChat app payment)
     */
    @POST("pay/wxpay")
    Observable<EzdxResp<WxPayBean>> getProductWxOrder(@Query("itemId") String itemId);

    /**
     * Get product information
     */
    @GET("pay/payInfo")
    Observable<EzdxResp<List<ProductBean>>> getProductInfo(@Query("tp") String tp);

    /**
     * Cancel the order
     */
    @PUT("pay/order/{orderNo}")
    Observable<EzdxResp> cancelOrder(@Path("orderNo") String orderNo);

    /**
     * Submit feedback to the server
     */
    @POST("feedback")
    Observable<EzdxResp> sendFeedMsg(
            @Query("tp") String tp,
            @Query("content") String content);

    /**
     * Accept or reject couple candidates
     */
    @PUT("couple")
    Observable<EzdxResp> setCouple(
            @Query("acceptedUids") String acceptedUids,
            @Query("rejectedUids") String rejectedUids);

    /**
     * 打招呼
     */
    @POST("hi")
    Observable<EzdxResp> sayHi(@Query("dstUid") int dstUid);

    /**
     * Send a recommendation message
     */
    @POST("commendMsg")
    Observable<EzdxResp> sendCommendMsg(
            @Query("dstUid") String dstUid,
            @Query("weChatid") String weChatid,
            @Query("coupleTransferType") String[] coupleTransferType);

    /**
     * Get dating posts
     */
    @GET("dyns")
    Observable<EzdxResp<DiscoverBean>> getDyn(@Query("page") int index, @Query("dynaOwner") int dynaOwner, @Query("comOwner") int comOwner);

    /**
     * Get the post of the specified DynaId ID
     */
    @GET("dyn/{dynaId}")
    Observable<EzdxResp<DiscoverBean.DynasBean>> getDynById(@Path("dynaId") int dynaId);

    /**
     * Delete the topic of this user
     */
    @DELETE("dyn/{dynaId}")
    Observable<EzdxResp> deleteDyn(@Path("dynaId") int dynaId);

    /**
     * Get comment details
     */
    @GET("dyn/{dynaId}/com")
    Observable<EzdxResp<List<DiscoverComBean>>> getDynCom(@Path("dynaId") int dynaId);

    /**
     * Comment on dating post
     */
    @POST("dyn/{dynaId}/com")
    Observable<EzdxResp> sendDynCom(@Path("dynaId") int dynaId, @Query("tp") String type, @Query("content") String content);

    /**
     * Praise a dating post
     */
    @POST("dyn/{dynaId}/praise")
    Observable<EzdxResp> addDynLove(@Path("dynaId") int dynaId);

    /**
     * Publish a dating post
     */
    @POST("dyn")
    Observable<EzdxResp> sendDyn(@Query("contentTxt") String content,
                          @Query("tp") String type,
                          @Query("contentRes") String imgUrl);

    /**
     * Add like
     */
    @POST("love/myLove/{dstUid}")
    Observable<EzdxResp> addLove(@Path("dstUid") int dstUid);

    /**
     * Remove like
     */
    @DELETE("love/myLove/{dstUid}")
    Observable<EzdxResp> delLove(@Path("dstUid") int dstUid);

    /**
     * Block or unblock a contact
     */
    @PUT("contact/{dstUid}")
    Observable<EzdxResp> blockPerson(@Path("dstUid") int dstUid, @Query("block") boolean block);

    /**
     * Report a user
     */
    @POST("kefu/report")
    Observable<EzdxResp> reportPerson(@Query("dstUid") int dstUid, @Query("reason") String reason);

    /**
     * Get the gift information
     */
    @GET("giftInfos")
    Observable<EzdxResp<GiftInfo>> getGiftData(@Query("giftVer") int giftVer);

    /**
     * Gift to other people
     */
    @POST("usr/{dstUid}/gift")
    Observable<EzdxResp> sendGift(@Path("dstUid") int dstUid, @Query("giftId") int giftId, @Query("cnt") int giftCount, @Query("chargeType") String chargeType);

    /**
     * Get the gift record of uid
     */
    @GET("usr/{dstUid}/gift")
    Observable<EzdxResp<List<ReceivedGiftBean>>> getReceivedGift(@Path("dstUid") int dstUid, @Query("tp") String st);

    /**
     * Update gift status
     */
    @PUT("usr/{dstUid}/gift/{sendRecordIds}")
    Observable<EzdxResp> updateGiftStatus(@Path("dstUid") int dstUid, @Path("sendRecordIds") String sendRecordIds, @Query("st") String st);

    /**
     * Get couple information
     */
    @GET("couple")
    Observable<EzdxResp<CoupleBean>> getCouple();


    /**
     * Upload the GeTui push client id
     */
    @POST("push/{cid}")
    Observable<EzdxResp> pushGeTuiCid(@Path("cid") String cid, @Query("tp") String tp);

    /**
     * Update the matching requirement
     */
    @PUT("usr/{dstUid}/requirement")
    Observable<EzdxResp> updateRequirement(@Path("dstUid") int uid, @QueryMap Map<String, String> requirement);

    /**
     * Get the users I like
     */
    @GET("love/myLove")
    Observable<EzdxResp<FollowBean>> getMyLove(@Query("index") int page);

    /**
     * Get the count of new users who like me
     */
    @GET("love/newLoveMeCnt")
    Observable<EzdxResp<NewLoveMeCntBean>> getNewLoveMeCnt();

    /**
     * Get LoveMe
     */
    @GET("love/loveMe")
    Observable<EzdxResp<FollowMeBean>> getLoveMe(@Query("index") int page);

    /**
     * Reset New likes
     */
    @PUT("love/newLoveMe")
    Observable<EzdxResp> clearNewLoveMe();

    /**
     * Get new likes
     */
    @GET("love/newLoveMe")
    Observable<EzdxResp<NewFollowBean>> getNewLoveMe();

    /**
     * Get a list of contacts
     */
    @GET("contact")
    Observable<EzdxResp<ContactInfoBean>> getContactPerson(@Query("page") int pp);

    /**
     * Request an SMS verification code for the mobile number
     */
    @POST("sms/{mobile}")
    Observable<EzdxResp> getCodeMsgNum(@Path("mobile") String mobile, @Query("authzType") String tp);

    /**
     * Report the SMS verification code to the server
     */
    @GET("sms/{mobile}")
    Observable<EzdxResp> reportCodeMsgNum(@Path("mobile") String mobile, @Query("code") String code);

    /**
     * Bind a phone number
     */
    @POST("usr/{dstUid}/mobile/{mobile}")
    Observable<EzdxResp> bindPhone(@Path("dstUid") String token, @Path("mobile") String mobile);

    /**
     * Clear the badge count
     */
    @PUT("badge")
    Observable<EzdxResp> clearBadge(@Query("tp") String tp);

    /**
     * Sync events with the server
     */
    @POST("sync")
    Observable<EzdxResp<BadgeNoticeBean>> syncServer(@Query("events") String events,
                                              @Query("top") String top,
                                              @Query("reqId") long reqId);

    /**
     * Get the purchase history
     */
    @GET("pay/order")
    Observable<EzdxResp<List<BuyHistoryBean>>> getBuyHistory();

    /**
     * Upload multiple files
     */
    @Multipart
    @POST("UpV3")
    Observable<EzdxResp<UpFileBean>> uploadFile(@Part List<MultipartBody.Part> files);

    /**
     * Download a file
     */
    @Streaming
    @GET()
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

}
