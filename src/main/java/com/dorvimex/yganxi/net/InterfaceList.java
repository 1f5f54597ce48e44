/*
 * Holds endpoint URLs as string constants built from two host roots: payment pages use baseurl and
 * every other API uses BASEURL. Each is a static final concatenation of literals, so Java treats
 * it as a compile-time constant and copies its value into every class that uses it; a changed host
 * only takes effect once those classes are recompiled too. Some names share one path:
 * INTERFACE_GETUSER and INTERFACE_BYUSERIDGETMONEY both resolve to /User/GetUserByUserID, and
 * INTERFACE_UPDATEORDERMONEYINFO and INTERFACE_ORDERMONEY both resolve to
 * /OrderInfo/UpdateOrderMoneyInfo.
 */
package com.dorvimex.yganxi.net;

/**
 * 接口地址管理
 */
public class InterfaceList {

	/**
	 * Host root for the Alipay payment and top-up pages (INTERFACE_ZHIFU,
	 * INTERFACE_ZHIFU_ZHIFUBAO, INTERFACE_ZHIFUBAOCHONGZHI). Its name differs from BASEURL only by
	 * letter case, so check which one a new endpoint concatenates.
	 */
	public static final String baseurl = "https://app.pay-host.example";
	/**
	 * Host root for every endpoint below except the payment pages. Paths are appended with a
	 * leading slash, so this value must not end with one.
	 */
	public static final String BASEURL = "https://www.api-host.example";
	
	
	// 接口 ===============================================================================================================
	// -----------------首页
	/**
	 * 门店列表模糊检索
	 */
	public static final String STORE_LIST = BASEURL + "/CleanerShop/GetCleanerShopInfo";
	/**
	 * Price list of a shop's goods, on the same API host and CleanerShop-style Controller/Action
	 * path form as the store search above.
	 */
	public static final String STORE_PRICE_LIST = BASEURL + "/ShopGoods/GetShopGoodsInfo";
	/**
	 * 按类型获取价目商品
	 */
	public static final String INTERFACE_GETGOODSBYTYPE = BASEURL + "/Goods/GetGoodsByType";

	/**
	 * 门店列表细节
	 */
	public static final String STORE_DETAIL_LIST = BASEURL + "/CleanerShop/GetCleanerShopDetail";


	// ----------获取门店信息 -----
	public static final String INTERFACE_GETSHOPSINFOFORADDRESS = BASEURL + "/CleanerShop/GetShopsInfoForAddress";
	/**
	 * Shop lookup by point, the counterpart of the address-based lookup on the line above.
	 */
	public static final String INTERFACE_GETSHOPSFORPOINT = BASEURL + "/CleanerShop/GetShopsForPoint";
	/**
	 * Cleaner shop lookup whose server action carries the ForTG suffix; unlike its neighbours, the
	 * constant name keeps mixed case.
	 */
	public static final String INTERFACE_GetCleanerShop = BASEURL + "/CleanerShop/GetCleanerShopForTG";

	// ----------下单 -----
	/**
	 * 订单增加
	 */
	public static final String INTERFACE_INSERTUSERORDER = BASEURL + "/OrderInfo/InsertUserOrder";

	/**
	 * 订单全部列表
	 */
	public static final String INTERFACE_PLACEORDER = BASEURL + "/OrderInfo/GetUserOrdersInfo";

	/**
	 * 物流信息
	 */
	public static final String INTERFACE_GETLOGISTICS = BASEURL + "/StatusLog/GetOrderWashInfo";
	
	/**
	 * 订单详情
	 */
	public static final String INTERFACE_GETORDERDETAILINFO = BASEURL + "/OrderInfo/GetOrderDetail";

	/**
	 * 取消用户订单
	 */
	public static final String INTERFACE_CANCELUSERORDER = BASEURL + "/OrderInfo/CancelUserOrder";
	
	// ----------我的 -----
	/**
	 * 获取用户
	 */
	public static final String INTERFACE_GETUSER = BASEURL + "/User/GetUserByUserID";

	/**
	 * 修改用户信息
	 */
	public static final String INTERFACE_UPDATEUSER =  BASEURL + "/User/UpdateUserByUsrID";
	
	/**
	 * 根据用户ID获取用户信息
	 */
	public static final String INTERFACE_BYUSERIDGETMONEY = BASEURL + "/User/GetUserByUserID";

	/**
	 * 上传头像
	 */
	public static final String INTERFACE_SAVEPICE = BASEURL + "/User/SavePicture";
	
	/**
	 * 获得该用户钱包所有支出收入
	 */
	public static final String INTERFACE_GETUSERACCOUNTLOG = BASEURL + "/AccountLog/GetUserAccountLog";


	/**
	 * 获得用户支付信息
	 */
	public static final String INTERFACE_GETUSERPAYINFO = BASEURL + "/AccountLog/GetUserPayInfo";
	/**
	 * 获得用户积分记录
	 */
	public static final String INTERFACE_GETUSERPOINTSLOG = BASEURL + "/AccountLog/GetUserPointsLog";
	
	/**
	 * 支付宝支付
	 */
public static final String INTERFACE_ZHIFU_ZHIFUBAO = baseurl + "/AlipayMobileForGX/Appzhifu?order_id=";
	
	/**
	 * 支付宝充值
	 */

public static final String INTERFACE_ZHIFUBAOCHONGZHI = baseurl + "/AlipayMobileForGX/Appchongzhi?id=";

	/**
	 * 修改订单信息
	 */
	public static final String INTERFACE_UPDATEORDERMONEYINFO = BASEURL + "/OrderInfo/UpdateOrderMoneyInfo";

	/**
	 * 提交店铺信息
	 */
	public static final String INTERFACE_INSERTSHOPINFO = BASEURL + "/CleanerShop/InsertCleanerShopInfo";

	/**
	 * 获取应用版本信息
	 */
	public static final String INTERFACE_APPVERSIONINFO = BASEURL + "/AppVersion/GetAppVersionInfo";
	/**
	 * 地址类接口
	 */
	/** 增加地址 **/
	public static final String INTERFACE_INSERTADDRESS = BASEURL + "/UserAddress/InsertUserAddress";

	/** 修改地址 **/
	public static final String INTERFACE_UPDATEADDRESS =BASEURL+"/UserAddress/UpdateUserAddress";

	/** 删除地址 **/
	public static final String INTERFACE_DELETEADDRESS = BASEURL + "/UserAddress/DeleteUserAddress";
	
	/** 设置默认地址 **/
	public static final String INTERFACE_SETDEFULTADDRESS =BASEURL + "/UserAddress/SetAddressForDefult";
	
	/** 获取默认地址 **/
	public static final String INTERFACE_GETDEFAULTADDRESS =BASEURL+ "/UserAddress/GetDefaultAddress";

	/** 查询自己的所有地址 **/
	public static final String INTERFACE_GETUSERADDRESSINFO = BASEURL + "/UserAddress/GetUserAddressInfo";

	/** 地址详情 **/
	public static final String INTERFACE_GETADDRESSDETAIL = BASEURL+"/UserAddress/GetAddressDetail";

	/** 根据类型获取城市 **/
	public static final String INTERFACE_GETCITYBYREGION_TYPE = BASEURL + "/Region/GetCityByRegion_type";			
	
	/**
	 * 广告
	 */
	public static final String INTERFACE_GETADSINFO =BASEURL + "/Gx_ad/GetBanner";

	/**
	 * 一级广告接口
	 */
	public static final String INTERFACE_GETADVERTFRIST =BASEURL + "/Advert/GetAdvertFristPosition";
	/**
	 * 二级广告接口
	 */
	public static final String INTERFACE_GETADVERTSECOND =BASEURL + "/Advert/GetAdvertSecondPosition";
	/**
	 * 三级广告接口
	 */
	public static final String INTERFACE_GETADVERTTHIRD =  BASEURL+"/Advert/GetAdvertThirdPosition";
	
	/**
	 * 短信
	 */
	public static final String INTERFACE_SENDSMS = BASEURL + "/VerifyCode/SendSMS";

	/**
	 * 登录
	 */
	public static final String INTERFACE_LOGINANDREDIRECT = BASEURL + "/User/LoginAndRedirect";

	/**
	 * 获取红包信息
	 */
	public static final String INTERFACE_MYBONUS = BASEURL + "/UserBonus/GetUserBonusInfo";

	/**
	 * 调取用户红包
	 */
	public static final String INTERFACE_USEBONUS = BASEURL + "/UserBonus/UsedUserBonus";
	
	/**
	 * 增加红包
	 */
	public static final String INTERFACE_INSERTBONUS = BASEURL + "/UserBonus/InsertUserBonus";
	
	
	/**
	 * 修改订单金额
	 */
	public static final String INTERFACE_ORDERMONEY = BASEURL + "/OrderInfo/UpdateOrderMoneyInfo";
	
	/**
	 * 添加好友推荐
	 */
public static final String INTERFACE_INSERTFRIENDCOMMEND = BASEURL + "/FriendCommend/InsertFriendCommend";
	/**
	 * 增加用户账户记录
	 */
	public static final String INTERFACE_INSERTUSERACCOUNT =BASEURL +"/UserAccount/InsertUserAccount";
	
	/**
	 * 支付参数与支付地址
	 */
	public static final String INTERFACE_MONEY ="&money=";
	/**
	 * Payment page URL ending in an open order_id= parameter, so the order id is appended directly
	 * and INTERFACE_MONEY plus an amount can follow. For example, INTERFACE_ZHIFU + "42" +
	 * INTERFACE_MONEY + "9.90" gives .../zhifu?order_id=42&money=9.90. INTERFACE_MONEY starts with
	 * &, so it only forms a valid query after an existing parameter. Both values are appended raw,
	 * so they must already be URL-safe.
	 */
	public static final String INTERFACE_ZHIFU = baseurl + "/AlipayMobileForGX/zhifu?order_id=";

	
	/**
	 * 获得店铺图片信息
	 */
	public static final String INTERFACE_GETSHOPPICTURE =BASEURL +"/ShopPicture/GetShopPictureInfo";

	/**
	 * Uses the same FriendCommend controller as INTERFACE_INSERTFRIENDCOMMEND, with the Get action
	 * instead of Insert.
	 */
	public static final String Interface_GetFriendCommendInfo = BASEURL + "/FriendCommend/GetFriendCommendInfo";
	/**
	 * Shop ranking by number of evaluations, on the CleanerShop controller.
	 */
	public static final String GoodReputation_URL = BASEURL + "/CleanerShop/MostEvaluationShopRankings";
	/**
	 * Shop ranking by popularity, on the same controller as the evaluation ranking.
	 */
	public static final String Popularity_URL = BASEURL + "/CleanerShop/MostPopularShopRankings";
	
}
