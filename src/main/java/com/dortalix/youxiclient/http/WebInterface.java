/*
 * Builds every server endpoint URL by appending a path, and for some endpoints a query string, to
 * one base address. The base comes from the system property youxi.gateway, falls back to a
 * built-in default, and is fixed when the class first loads. Arguments are concatenated as given,
 * so a null object argument becomes the text null and nothing is percent-encoded.
 */
package com.dortalix.youxiclient.http;

public class WebInterface {

	/**
	 * Paths are appended straight after this value, so it must end with a slash; for example, a
	 * base ending in YouXiGateServ/ plus auth/login.json? gives ...YouXiGateServ/auth/login.json?.
	 */
	public static final String WEBURL_IP = System.getProperty("youxi.gateway", "http://gateway.example/YouXiGateServ/");

	public static String register(){
		return WEBURL_IP + "auth/register.json";
		
	}

	public static String register_av(){
		return WEBURL_IP + "auth/requestVerificationCode.json";
	}
	public static String login(){
		// Ends in a bare question mark with no parameters after it.
		return WEBURL_IP + "auth/login.json?";
	}

	//fundingetList
	public  static String fundingetList(int pageIndex, int pageSize, String lowerId, String upperId){

		// The leading ?& yields an empty first pair; for example, pageIndex 1, pageSize 10,
		// lowerId "5" and upperId null give
		// getList.json?&pageIndex=1&pageSize=10&lowerId=5&upperId=null.
		return WEBURL_IP + "funding/getList.json?&pageIndex="+pageIndex+"&pageSize="+pageSize+"&lowerId="+lowerId+"&upperId="+upperId;
	}

	//fundingetDetail
	public static  String fundinggetDetail(String fundingId){
		return WEBURL_IP + "funding/getDetail.json?&fundingId="+fundingId;
	}
	public static String getIndexNews(){
		return WEBURL_IP+"news/getIndexNews.json?";
	}
	//根据groupId获取热点资讯
	public static String getFocusList(Long groupId){
		// A null id drops the parameter instead of sending the text null.
		if(groupId==null){
			return WEBURL_IP+"news/getFocusList.json";
		}else {
			return WEBURL_IP+"news/getFocusList.json?&groupId="+groupId;
		}

	}
	// 根据父id获取分类列表
	public static String getGroupList(int parentGroupId){
		// The argument is an int, so the value is always a plain number.
		return WEBURL_IP+"news/getGroupList.json?&parentGroupId="+parentGroupId;
	}
	//根据分类id、页码、lowerId、upperId获得分类列表、分类列表加载更多
	public static String getList(Long groupId,
								 String pageIndex, String pageSize,
								 String lowerId,
								 String upperId){
		// There is no null check here, unlike getFocusList, so a null groupId is sent as
		// groupId=null.
		return WEBURL_IP+"news/getList.json?&groupId="+groupId+"&pageIndex="+pageIndex+"&pageSize="+pageSize+"&lowerId="+lowerId+"&upperId="+upperId;
	}

	//新闻详情
	public static String getDetail(String newsId,boolean visit){
		// The boolean is written as true or false.
		return WEBURL_IP + "news/getDetail.json?&newsId="+newsId+"&visit="+visit;
				}
	public static String getInvestTypeList(Long fundingId){
		return WEBURL_IP + "funding/getInvestTypeList.json?&fundingId="+fundingId;
	}
	public static String getOperaList(){
		return WEBURL_IP + "opera/getList.json?";
	}
	public static String getHotList(String pageIndex,String pageSize){
		return WEBURL_IP + "opera/getHotList.json?&pageIndex="+pageIndex+"&pageSize="+pageSize;
	}
	public static String operagetDetail(String operaId,boolean visit){
		return WEBURL_IP + "opera/getDetail.json?&operaId="+operaId+"&visit="+visit;
	}
	public static String getCityList(String provinceName){
		// The province name is inserted exactly as passed, with no encoding.
		return WEBURL_IP + "city/getCityList.json?&provinceName="+provinceName;
	}
	public static String getProvinceList(){
		return WEBURL_IP + "city/getProvinceList.json?";
	}

	public static String getDiscussionList(){
		return WEBURL_IP +"discussion/getList.json?";
	}

	public static String sendDiscussionPost(){
		return WEBURL_IP +"discussion/post.json?";
	}
	public static String getUserDetail(){
		return WEBURL_IP +"user/getUserDetail.json";
	}
	public static String getUserProfile(){
		return WEBURL_IP +"user/getUserProfile.json";
	}

	public static String updateReceiveAddress(){
		return WEBURL_IP +"user/updateReceiveAddress.json?";
	}
	//获取收货地址列表
	public static String getReceiveAddressList(){
		return WEBURL_IP +"user/getReceiveAddressList.json";
	}
	public static String getScreeningList(String operaId){
		return WEBURL_IP +"opera/getScreeningList.json?&operaId="+operaId;
	}
	public static String getTicketList(String screeningId){
		return WEBURL_IP +"opera/getTicketList.json?&screeningId="+screeningId;

	}
	public static String createTicketOrder(){
		return WEBURL_IP +"order/createTicketOrder.json";
	}
	public static String createTicketPayOrder(){
		return WEBURL_IP +"order/createTicketPayOrder.json";
	}
	/**
	 * Takes no parameters; TicketRecordFragment sends a POST to this address.
	 */
	public static String getTicketOrderList(){
		return WEBURL_IP +"order/getTicketOrderList.json";
	}
	public static String createFundingOrder(){
		return WEBURL_IP +"order/createFundingOrder.json";
	}
	public static String createFundingPayOrder(){
		return WEBURL_IP +"order/createFundingPayOrder.json";
	}
	public static String cancelTicketOrder(){
		return WEBURL_IP +"order/cancelTicketOrder.json";
	}
	public static String getFundingOrderList(){
		return WEBURL_IP +"order/getFundingOrderList.json";
	}
	public static String markGrade(){
		return WEBURL_IP +"discussion/markGrade.json";
	}
	//获取评分信息
	public static String getGradeDetail(){
		return WEBURL_IP +"discussion/getGradeDetail.json";
	}
	//用户收藏
	public static String addFavorite(){
		return WEBURL_IP +"path/addFavorite.json";
	}
	public static String getSharedCredential(){
		return WEBURL_IP +"user/getSharedCredential.json";
	}

	public static String initSharedCredential(){
		return WEBURL_IP +"user/initSharedCredential.json";
	}

	public static String updateCoverPicture(){
		return WEBURL_IP +"user/updateCoverPicture.json";
	}
	public static String getHotCoverPictureList(Integer pageIndex, Integer pageSize){
		// The arguments are Integer objects, so a null page argument appears as null in the query.
		return WEBURL_IP +"user/getHotCoverPictureList.json?&pageIndex="+pageIndex+"&pageSize="+pageSize;
	}
	public static String updateAvatarPicture(){
		return WEBURL_IP +"user/updateAvatarPicture.json";
	}
	public static String updateUserProfile(){
		return WEBURL_IP +"user/updateUserProfile.json";
	}
	public static String updatePassword(){
		return WEBURL_IP +"auth/updatePassword.json";
	}

	public static String resetPassword(){
		return WEBURL_IP +"auth/resetPassword.json";
	}

	/**
	 * Not the same endpoint as getDiscussionList: this one lives under path/ rather than
	 * discussion/.
	 */
	public static String get_DiscussionList(){
		return WEBURL_IP +"path/getDiscussionList.json";
	}
	public static String getFavoriteList(){
		return WEBURL_IP +"path/getFavoriteList.json";
	}
	public static String getGradeList(){
		return WEBURL_IP +"path/getGradeList.json";
	}
	public static String getSettings(){
		return WEBURL_IP +"path/getSettings.json";
	}
    public  static  String updateSettings(){
		return WEBURL_IP +"path/updateSettings.json";
	}
	public static  String getUserStatistics(){
		return WEBURL_IP +"news/getUserStatistics.json";
	}
	public static  String removeReceiveAddress(){
		return WEBURL_IP +"user/removeReceiveAddress.json";
	}
	public static  String  getSysNoticeList(){
		return WEBURL_IP +"sysNotice/getSysNoticeList.json";
	}
}
