/*
 * Holds the full request addresses the app calls, as compile-time string constants grouped by
 * feature: login and registration, withdrawal and bank cards, clients, performance, activities,
 * profile, second-hand and new houses, plans and appointments. Most entries join ADDRESS_PREFIX,
 * which embeds port, to a controller path. Wallet and bank entries insert WALLET_URL between the
 * two, and a few are written out whole with a host of their own. Because every value is a constant
 * expression, Java copies it into each class that reads it, so callers must be recompiled after a
 * change here. Entries ending in '?' expect the caller to append the query string.
 */
package com.dorvimex.yganxi.constant;

/**
 * Has only static final fields and no methods, so callers read values through the class name and
 * need no instance.
 */
public class HttpAddressStatic {

	/**
	 * An int that is joined into ADDRESS_PREFIX as text, so 8080 gives a prefix ending in ':8080'.
	 * Changing it moves every address built from the prefix, but GETSALECHANCEURL spells its port
	 * out in its own literal and does not follow this value.
	 */
	public static final int port = 8080;
	/**
	 * Ends without a slash, so each path added to it starts with one. For example, ADDRESS_PREFIX
	 * + "/crowbar-mobile/broker/login.do" yields one separator between port and path.
	 */
	public static final String ADDRESS_PREFIX = "https://172.16.10.106:" + port;// 前缀
	/**
	 * Goes between ADDRESS_PREFIX and an '/app5/...' path for the wallet and bank entries. It
	 * starts with a slash and ends without one, so both joins leave exactly one separator.
	 */
	public static final String WALLET_URL = "/hoss-society";// 钱包地址

	/**
	 * A trailing '?' means the caller appends parameters directly: SENDVALIDATE + "a=1&b=2" gives
	 * '...forgetPassword.do?a=1&b=2', with each further pair joined by '&'.
	 */
	public static final String SENDVALIDATE = ADDRESS_PREFIX + "/crowbar-mobile/broker/forgetPassword.do?";// /forgetPassword
																											// 发送验证码
	public static final String GET_COOPERATE_CITY = "https://172.16.10.98/static"+"/city/findCooperateCityDetails";// 公司合作的城市列表
	public static final String CHECKVALIDATE = ADDRESS_PREFIX + "/crowbar-mobile/broker/forgetPasswordCheck.do?";// /forgetPasswordCheck
																											// 检验验证码
	public static final String SETPASSWORD = ADDRESS_PREFIX + "/crowbar-mobile/broker/updatePassword.do?";// /updatePassword
																											// 修改密码
	public static final String GETVALIDATECODE = ADDRESS_PREFIX + "/crowbar-mobile/broker/simVerification.do?";// /simVerification
																												// 注册的验证码
	public static final String REGISTER = ADDRESS_PREFIX + "/crowbar-mobile/broker/register.do?";// /register 用户注册
	/**
	 * Unlike the entries around it, LOGIN has no trailing '?', so a caller that sends query
	 * parameters must add the '?' itself.
	 */
	public static final String LOGIN = ADDRESS_PREFIX + "/crowbar-mobile/broker/login.do";// /login 用户登陆
	public static final String HOMEPAGECONFIG = ADDRESS_PREFIX + "/crowbar-mobile/homePage/information.do?";// /information
																												// 首页配置

	public static final String IS_NEED_UPDATE = ADDRESS_PREFIX+ "/crowbar-mobile/broker/update.do";// 版本更新

	/**
	 * Written as one whole literal with its own host and port rather than built from
	 * ADDRESS_PREFIX, so changing port or the prefix leaves this address as it is.
	 */
	public static final String GETSALECHANCEURL = "https://172.16.10.35:8080/hoss-org/hoss/orgMobile/myClient.do";// /myClient
																											// 服务销售易客户
	public static final String ADDSALECHANCEURL = ADDRESS_PREFIX
			+ "/crowbar-mobile/product/saveChance.do?";// /saveChance 服务销售易客户业务机会

	public static final String SERVICEPRODUCTURL = ADDRESS_PREFIX
			+ "/crowbar-mobile/product/productList.do?";// /productList
														// 产品列表（分类列表+主体列表）
	public static final String SERVICEPRODUCTNOPAGEURL = ADDRESS_PREFIX
			+ "/crowbar-mobile/product/productListNoPage.do?";// /productListNoPage
																// 主体列表（不带分页）
	public static final String CHANCETYPELIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/product/chanceTypeList.do";// 产品分类列表
	/**
	 * Same path as VALIDATECASHPWDISNULL and differs only by the trailing '?', so both names reach
	 * one endpoint and an edit to that path has to be made in both places.
	 */
	public static final String HASWITHDRAWPASSWD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/validateCashPwdIsNull.do?";// /validateCashPwdIsNull
																	// 查看是否设置提现密码
	public static final String SETWITHDRAWPASSWD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/updCashpwd.do?";// /updCashpwd
														// 设置提现密码
	public static final String VALIDATEWITHDRAWPASSWD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/validateCashPwd.do?";// /validateCashPwd
																// 验证提现密码
	public static final String VALIDATELOGINPASSWD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/validateLoginPwd.do?";// /validateLoginPwd
																// 验证登陆密码
	public static final String GETLASTAPPLAYTIME = ADDRESS_PREFIX + WALLET_URL
			+ "/app5/withdraw/getLastApplayTime.do";// /getLastApplayTime
													// 查看上一次申请提现时间
	public static final String TIYONG = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/validateChshAmount.do";// /validateChshAmount
														// 验证是否满足提现条件

	public static final String GETCREDITCARDLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/findMyBankListPage.do?";// /findMyBankListPage
																// 查看绑定银行卡信息
	public static final String GETBANKLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/fetchBankList.do?";// /fetchBankList
															// 获取银行列表
	public static final String BINDCREDITCARDVALIDATE = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/validateHaveDefaultBankCard.do";// /validateHaveDefaultBankCard
																		// 绑定新银行卡之前查看是否存在默认银行卡
	public static final String VALIDATECASHPWDISNULL = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/validateCashPwdIsNull.do";// /validateCashPwdIsNull
																	// 查看是否设置提现密码
	public static final String SETDEFAULTCREDITCARD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/updIsDefault.do?";// /updIsDefault
															// 设置默认银行卡
	public static final String CASHVALITPWD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/cashValitPwd.do";// /cashValitPwd
															// 提现提交确认提现密码验证
	public static final String ADDCREDITCARD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/addBankAccount.do?";// /addBankAccount
															// 添加银行卡
	public static final String ADDCREDITCARDVALIDATE = ADDRESS_PREFIX + WALLET_URL
			+ "/app5/bank/addCreditCardValidate.do";// /addCreditCardValidate
													// 添加银行卡验证
	public static final String UNBINDCREDITCARD = ADDRESS_PREFIX
			+ "/crowbar-mobile/whthdraw/delBankAccount.do?";// /delBankAccount
															// 解绑银行卡
	public static final String GETMATCHINGRECOMMENDLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/client/getMatchingRecommendList.do";// /getMatchingRecommendList
																	// 获取已上报客户列表
	public static final String SAVECLIENT = ADDRESS_PREFIX
			+ "/crowbar-mobile/client/saveClient.do?brokerId=1";// /saveClient
																// 上报客户
	public static final String CLIENTLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/client/clientList.do";// /clientList
														// 客户列表
	public static final String CLIENTDETAILS = ADDRESS_PREFIX
			+ "/crowbar-mobile/client/clientDetails.do";// /clientDetails
														// 客户详情
	public static final String REPORTHOUSE = ADDRESS_PREFIX
			+ "/crowbar-mobile/client/newHouseList.do?";// /newHouseList
														// 引荐楼盘
	public static final String GETMYHOUSESLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile//client/getMyHousesList.do";// /getMyHousesList
	public static final String APPOINTMENTED_HAD_GUESTLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyAppointment/List";// /List 已约见过客户
	// 维权认购按揭以及销售易业务机会
	public static final String SALECHANCE = ADDRESS_PREFIX
			+ "/crowbar-mobile/busSalesChance/list.do?";// /list 获取销售易业务机会
	/**
	 * Adds a chance through the busSalesChance controller, while ADDSALECHANCEURL goes to
	 * product/saveChance; the two names are separate endpoints, not aliases.
	 */
	public static final String ADDSALECHANCE = ADDRESS_PREFIX
			+ "/crowbar-mobile/busSalesChance/addChance.do?";// /addChance
																// 添加销售易业务机会
	public static final String MYWARRANTLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/warrantMyPerfor.do?";// /warrantMyPerfor
																// 我的维权业绩
	public static final String MYHOUSEPROPERTYLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/buildMyPerfor.do?";// /buildMyPerfor
																// 我的认购按揭业绩详情
	public static final String MYOFFLINELIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/childbuildMyPerfor.do?";// /childbuildMyPerfor
																	// 下属维权业绩详情
	public static final String MYPERFORMANCE = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/searchHeadMyPerformance.do?";// /searchHeadMyPerformance
																		// 我的业绩详情
	public static final String MYFINANCELIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/bankMyPerfor.do?";// /bankMyPerfor
															// 按揭业绩详情

	public static final String MYCHARTS = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/leaderboard.do?";// /leaderboard
															// 我的排行榜
	public static final String SUBORDINATE = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/fetchMyChildPerfor.do?";// /fetchMyChildPerfor
																	// 下属员工
	public static final String TRANSACTIONCENTER = ADDRESS_PREFIX
			+ "/crowbar-mobile/houseBuild/findTradingCenter.do?";// /findTradingCenter
																	// 交易中心

	public static final String ASSEMBLYTOTAL = ADDRESS_PREFIX
			+ "/crowbar-mobile/assemblyAndRegister/fetchAssemblyPage.do";// /fetchAssemblyPage
																			// 各种活动的分类页面
	public static final String PARTICIPATION = ADDRESS_PREFIX
			+ "/crowbar-mobile/assemblyAndRegister/fetchMyAssemByPage.do";// /fetchMyAssemByPage
																			// 我的活动
	public static final String FETCHREQISTER = ADDRESS_PREFIX
			+ "/crowbar-mobile/assemblyAndRegister/fetchReqister.do";// /fetchReqister
																		// 最新动态
	public static final String ASSEMBLYRESERVATION = ADDRESS_PREFIX
			+ "/crowbar-mobile/assemblyAndRegister/fetchAssenblyDetailed.do?assemblyId=1";// /fetchAssenblyDetailed
																							// 活动预约详情
	public static final String ADDTODAYREGUEST = ADDRESS_PREFIX
			+ "/crowbar-mobile/assemblyAndRegister/addTodayReguest.do";// /addTodayReguest
																		// 今日请求预约

	public static final String MODIFYNAME = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/updbrokerName.do?";// /updbrokerName
																	// 修改姓名
	public static final String MODIFYSEX = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/updbrokerSex.do?";// /updbrokerSex
																	// 修改性别
	public static final String MODIFYHEAD = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/updBrokerHeadImg.do?";// /updBrokerHeadImg
																		// 修改头像
	public static final String GETINFORMATION = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/byid.do?";// /byid
															// 获取自己的信息
	public static final String MODIFYPWD = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/updPwd.do?";// /updPwd 修改自己的密码
	/**
	 * The shopkeeper list comes from the getshopKeeper controller, while binding one goes through
	 * selfInformation in CHOOSESHOPKEEPER, so the two steps call different paths.
	 */
	public static final String SHOPKEEPERlIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/getshopKeeper/shopKeeperPage.do?";// /shopKeeperPage 店长列表
	public static final String CHOOSESHOPKEEPER = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/bindingShopkeeper.do?";// /bindingShopkeeper
																		// 绑定店长
	public static final String CASHBACKLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/selfInformation/myWalletHis.do";// 钱包
	/**
	 * Wallet details go through WALLET_URL and an app5 path, whereas the wallet history in
	 * CASHBACKLIST sits under crowbar-mobile; both still start with ADDRESS_PREFIX.
	 */
	public static final String RECORDDETAILS = ADDRESS_PREFIX
			+ WALLET_URL+"/app5/wallets/recordDetails.do";// 钱包详情

	public static final String QRLINK = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/getMyShareInfo.do?";// 分享链接

	/**
	 * From here the MyHousesInfo entries end without '?', unlike QRLINK above, so any query
	 * parameters need the separator supplied by the caller.
	 */
	public static final String MYHOUSEDYNAMIC = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/getDynamicInfo.do";// 动态信息
	public static final String MYHOUSESOURCE = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/getMyScdhandHouses.do";// 我的二手房源
	public static final String MYHOUSECOLLECT = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/getMyCollectionHouses.do";// 我的收藏房源
	public static final String MYHOUSEREFRESH = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/puttopHouses.do";// 房源刷新
	public static final String DICTIONARYINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/getDictionaryInfo.do";// 数据字典
	public static final String SEARCHANTOVILLAGE = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/searchByCityIdAndVillageName.do";// 获取小区名称
	public static final String PUBLISHOUSHINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/saveScdHandHouses.do";// 二手房发布
	/**
	 * Photo deletion is served by the MyschHouses controller, not by MyHousesInfo like the house
	 * entries around it.
	 */
	public static final String DELETEHOUSEPIC = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyschHouses/deleteHousePic.do";// 删除二手房照片
	public static final String NEARBYDLNGLAT = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/searchByLngLat.do";// 搜索附近二手房
	// 搜索二手房，列表
	public static final String SECOND_HOUSE_LIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/schHouses/list.do";
	// 搜索二手房，详情
	public static final String SECOND_HOUSE_DETAIL = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyschHouses/findByDetails.do";
	// 收藏二手房
	public static final String SECOND_COLLECT_HOUSE = ADDRESS_PREFIX
			+ "/crowbar-mobile//MyschHouses/collect.do";
	// 取消收藏
	public static final String SECOND_CANCEL_COLLECT_HOUSE = ADDRESS_PREFIX
			+ "/crowbar-mobile//MyschHouses/noCollect.do";
	// 编辑二手房
	public static final String UPDATEMYSCHHOUSES = ADDRESS_PREFIX
			+ "/crowbar-mobile//MyschHouses/update.do";

	// 今日计划
	// 今日待办-动态信息
	public static final String HOUSESDYNAMICINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/toDoToday/getDynamicInfo.do";
	// 今日待办-访客信息
	public static final String HOUSESCONSULTINGINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/toDoToday/getConsultingInfo.do";
	// 今日待办-更新动态信息阅读状态
	public static final String UPDATEDYNAMICSTATUS = ADDRESS_PREFIX
			+ "/crowbar-mobile/MyHousesInfo/updateDynamicStatus.do";
	// 今日待办-更新计划阅读状态
	public static final String UPDATEPLANSTATUS = ADDRESS_PREFIX
			+ "/crowbar-mobile/toDoToday/updatePlanStatus.do";
	/*
	 * 电话判否保存接口
	 */
	// 保存无意向客户信息
	public static final String SAVENOINTENTIONINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/makePhone/saveNoIntentionInfo.do";
	// 保存访问反馈信息
	public static final String SAVEFOLLOWUPINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/makePhone/saveFollowupInfo.do";
	// 保存客户转介信息
	public static final String SAVETURNCUSTOMERINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/makePhone/saveTurnCustomerInfo.do";
	// 保存下次联系信息
	public static final String SAVENEXTCONTACTINFO = ADDRESS_PREFIX
			+ "/crowbar-mobile/makePhone/saveNextContactInfo.do";
	// 获取新房客户未报备列表
	public static final String REPORTGUESTLIST = ADDRESS_PREFIX
			+ "/crowbar-mobile/requestHouseMenu/queryUnReportClientsList.do?";
	// 获取新房客户已报备列表
	public static final String REPORTGUESTHAD = ADDRESS_PREFIX
			+ "/crowbar-mobile/requestHouseMenu/getMyReportedClientsList.do?";
	// 客户报备
	public static final String REPORTGUEST = ADDRESS_PREFIX
			+ "/crowbar-mobile/requestHouseMenu/reportClients.do?";
	/**
	 * MYCLIENTLIST and MYCLIENT hold the identical address, so either name sends the same request.
	 */
	public static final String MYCLIENTLIST = ADDRESS_PREFIX
			 + "/crowbar-mobile/MyAppointment/myClientList.do";//客户列表新增接口
	public static final String MYCLIENT = ADDRESS_PREFIX
			 + "/crowbar-mobile/MyAppointment/myClientList.do";
	/*-new house list */
	//获取楼盘列表
	public static final String NEW_HOUSE_LIST = ADDRESS_PREFIX
													+ "/crowbar-mobile//requestHouseMenu/getHouseMenuList.do";
	//访问楼盘
	public static final String SAVENEWHOUSEFOLLOWUP = ADDRESS_PREFIX
															+ "/crowbar-mobile//client/saveNewHouseFollowUp.do";
	//拜访确认
	public static final String SAVEVISITCONFIRM = ADDRESS_PREFIX
														+ "/crowbar-mobile//client/saveVisitConfirm.do";
	//报备客户列表
	public static final String  MY_REPORTED_GUEST_LIST = ADDRESS_PREFIX
															+ "/crowbar-mobile/requestHouseMenu/getMyReportedClientsList.do";
	//楼盘参数查询
	public static final String NEW_HOUSE_PARAMETER = ADDRESS_PREFIX
															+ "/crowbar-mobile/requestHouseMenu/queryHouseDetailByHouseID.do";
	//楼盘详情查询
	public static final String NEW_HOUSE_DETAIL = ADDRESS_PREFIX
														+ "/crowbar-mobile/requestHouseMenu/queryProjectDetail.do";
	//获取活动
	public static final String NEW_HOUSE_ACTIVITY = ADDRESS_PREFIX
														+ "/crowbar-mobile/requestHouseMenu/queryActivityByID.do?";
	/**
	 * A separate base outside ADDRESS_PREFIX, with an http scheme, no port and no trailing slash,
	 * so anything appended to it has to begin with '/'.
	 */
	public static final String SETIMAGEURL = "http://172.16.10.98/static";
	/**
	 * PROVINCE and BANK_CARD_CITY_LIST resolve like the other wallet entries: the prefix, then
	 * WALLET_URL, then an app5/bank path.
	 */
	public static final String PROVINCE = ADDRESS_PREFIX + WALLET_URL+"/app5/bank/province.do";//获取省份
	public static final String BANK_CARD_CITY_LIST = ADDRESS_PREFIX + WALLET_URL+"/app5/bank/citybyprovince.do";//获取银行所属城市列表
	//公司接口请求
	public static final String DEPARTMENT_LIST = "https://www.corp.example:8080/lemon/wechat/getDEPList.do";//获取部门列表
	/**
	 * The department entries name a host of their own in full, so changes to port or
	 * ADDRESS_PREFIX do not reach them.
	 */
	public static final String DEPARTMENT_USER_LIST = "https://www.corp.example:8080/lemon/wechat/getMemberDetail.do";//获取项目部人员列表
	public static final String DEPARTMENT_Detail_LIST = "https://www.corp.example:8080/lemon/wechat/getDEPDetail.do";//获取部门详情
	public static final String MYAPPOINT = ADDRESS_PREFIX + "/crowbar-mobile/MyAppointment/MyAppoint.do";
	public static final String TAKELOOK = ADDRESS_PREFIX + "/crowbar-mobile/MyAppointment/takeLook.do";
	public static final String MYAPPOINT_AGREE = ADDRESS_PREFIX + "/crowbar-mobile/MyAppointment/agree.do";
	public static final String MYAPPOINT_REFUSE = ADDRESS_PREFIX + "/crowbar-mobile/MyAppointment/refuse.do";
	public static final String CUSTOMERBOOK = ADDRESS_PREFIX + "/crowbar-mobile/MyAppointment/List.do";
	
	//此处是日程计划接口
	public static final String CREATENEWPERSONALPLAN = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/createNewPersonalPlan.do";
	/**
	 * The plan detail endpoints come in get and modify pairs for Demand, Contact and Booking,
	 * while FollowUp has only a query entry; all sit under requestPersonalPlan.
	 */
	public static final String GETPERSONALPLANLIST = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/getPersonalPlanList.do";
	public static final String GETPLANDETAILFORDEMAND = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/getPlanDetailForDemand.do";
	public static final String MODIFYPLANDETAILFORDEMAND = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/modifyPlanDetailForDemand.do";
	public static final String QUERYPLANDETAILFORFOLLOWUP = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/queryPlanDetailForFollowUp.do";
	public static final String REMOVEPERSONALPLANBYID = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/removePersonalPlanByID.do";
	public static final String GETPLANDETAILFORCONTACT = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/getPlanDetailForContact.do";
	public static final String MODIFYPLANDETAILFORCONTACT = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/modifyPlanDetailForContact.do";
	public static final String GETPLANDETAILFORBOOKING = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/getPlanDetailForBooking.do";
	public static final String MODIFYPLANDETAILFORBOOKING = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/modifyPlanDetailForBooking.do";
	public static final String ISEXISTSNOTREADPLANS = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/isExistsNotReadPlans.do";
	public static final String MODIFYPERSONALPLAN2FINISHED = ADDRESS_PREFIX + "/crowbar-mobile/requestPersonalPlan/modifyPersonalPlan2Finished.do";
	
	/**
	 * Same literal as GET_COOPERATE_CITY and likewise not built from ADDRESS_PREFIX, so the two
	 * names give one address.
	 */
	public static final String GET_ALL_CITY = "https://172.16.10.98/static"+"/city/findCooperateCityDetails";// 公司合作的城市列表
	
	/**
	 * Contact-plan history and today use the myPlan controller, which is separate from the
	 * requestPersonalPlan entries above.
	 */
	public static final String CONTACTPLAN_HISTORY = ADDRESS_PREFIX + "/crowbar-mobile/myPlan/history.do";//联系计划_历史
	public static final String CONTACTPLAN_TODAY = ADDRESS_PREFIX + "/crowbar-mobile/myPlan/today.do";//联系计划_当天
}
