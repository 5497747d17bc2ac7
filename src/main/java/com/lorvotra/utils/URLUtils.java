package com.lorvotra.utils;

import com.dcproxy.framework.util.DcHttp;

/**
 * Every endpoint is SDK_BASE_HOST plus "/hall/?ct=…&ac=…", and entries differ only in the ct and
 * ac values. For example, LorvoTra_GiftList ends in "/hall/?ct=game&ac=giftList". These strings
 * are built once, when the class is first initialized, so a later change to SDK_BASE_HOST does not
 * reach them. Because the query has already begun, callers must add further parameters with "&".
 */
public class URLUtils { 
	
	public static String LorvoTra_Banner = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=banner";
	public static String LorvoTra_GameList = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=gameList";
	public static String LorvoTra_GameDetail = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=gameDetail";
	public static String LorvoTra_GiftList = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=giftList";
	public static String LorvoTra_GiftGetCode = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=getCode";
	public static String LorvoTra_MyGiftList = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=getMyGiftList";
	public static String LorvoTra_CheckSign = DcHttp.SDK_BASE_HOST+"/hall/?ct=signIn&ac=check";
	public static String LorvoTra_SignIn = DcHttp.SDK_BASE_HOST+"/hall/?ct=signIn&ac=signIn";
	public static String LorvoTra_PointsState = DcHttp.SDK_BASE_HOST+"/hall/?ct=signIn&ac=getStatus";
	public static String LorvoTra_MyScore = DcHttp.SDK_BASE_HOST+"/hall/?ct=lucky&ac=myScore";
	public static String LorvoTra_MyPointsList = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=scoreLog";
	public static String LorvoTra_MyPointsExchange = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=exchange";
	public static String LorvoTra_PointsHall_GiftList = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=scoreGiftList";	
	public static String LorvoTra_GiftCentre = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=hdIndex";
	public static String LorvoTra_ActsList = DcHttp.SDK_BASE_HOST+"/hall/?ct=game&ac=activity";
	public static String LorvoTra_TasksList = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getList";
	public static String LorvoTra_GetTask = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getTask";
	public static String LorvoTra_GetAward = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getAward";
	public static String LorvoTra_GetAwardList = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getAwardList";
	public static String LorvoTra_GetAwardMoney = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getAwardMoneyLog";
	public static String LorvoTra_GetWithdrawLog = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getWithdrawLog";
	public static String LorvoTra_DoWithDraw = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=doWithdraw";
	public static String LorvoTra_GetMyBlance = DcHttp.SDK_BASE_HOST+"/hall/?ct=task&ac=getMyBalance";

}
