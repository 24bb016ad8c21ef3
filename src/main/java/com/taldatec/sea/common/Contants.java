/*
 * Holds the SDK's endpoint URL strings. The two question URLs are fixed literals, while the
 * passport endpoints prepend AppEnviroment.BASE_URL; because BASE_URL is not final, those are
 * evaluated once, when Contants is first initialized, and keep whatever BASE_URL held then.
 * AppEnviroment.setBaseUrl must therefore run first, or they begin with an empty host. Each URL
 * ends with "?" so a query string can be appended directly.
 */
package com.taldatec.sea.common;

public class Contants {

	/**
	 * 获取游戏提问问题跟url
	 */
	public static final String GET_QUESTION_URL = "http://api.example/union_myz2/customer/listQueryGameQuestions.php?";

	/**
	 * 提交游戏提问问题跟url
	 */
	public static final String SEND_QUESTION_URL = "http://api.example/union_myz2/customer/insertQuestionFromClient.php?";

	
	/**
	 * 发送验证码地址
	 */
	public static final String SEND_VERIFICATIONCODE_URL = AppEnviroment.BASE_URL + "/overseaPassport/sendVerificationCode.do?";
	/**
	 * 注册地址
	 */
	public static final String REGISIT_USER_URL = AppEnviroment.BASE_URL + "/overseaPassport/registerUser.do?";
	
	/**
	 * lkaccount登录url
	 */
	public static final String LKACCOUNT_LOGIN_URL = AppEnviroment.BASE_URL+"/overseaPassport/login.do?";
	/**
	 * 验证验证码url
	 */
	public static final String CHECK_VERIFICATION_URL = AppEnviroment.BASE_URL+"/overseaPassport/validateVerificationCode.do?";
	
	/**
	 * 重置密码
	 */
	public static final String RESET_PASSWORD_URL = AppEnviroment.BASE_URL+"/overseaPassport/resetPasswordByVerificationCode.do?";

	
	/**
	 * 修改密码
	 */
	public static final String UPDATE_PASSWORD_URL = AppEnviroment.BASE_URL+"/overseaPassport/updatePassportPwd.do?";
	
	/**
	 * 通过id获取账号信息
	 */
	public static final String GET_ACCOUNT_BY_ID = AppEnviroment.BASE_URL+"/overseaPassport/getAccountById.do?";
	
	/**
	 * 绑定游客到平台账号
	 */
	public static final String TOURIST_BIND_LK_URL = AppEnviroment.BASE_URL + "/overseaPassport/bindPassportName.do?";
}
