/*
 * Defines the callback interfaces through which the SDK's entry points report results, as nested
 * types of one holder class. A game implements the ones it needs and passes them to the platform
 * methods. Some of those methods keep the listener in a static field, and each calls its listener
 * when its operation ends.
 */
package com.taldatec.sea.platform;

/**
 * Has no members of its own and only groups the listener interfaces, so callers name them as
 * LKListener.LKLoginListener and so on.
 */
public class LKListener {
    /**
     * 初始化回调
     */
    public interface LKInitListener {
        /**
         * 初始化完成
         */
        void onInitFinish();

        /**
         * 初始化失败
         */
        void onInitFailed(String msg);

        /**
         * 注销账号
         */
        void onLogoutSuccess();
    }

    /**
     * 登录回调
     */
    public interface LKLoginListener {
        /**
         * 登录成功
         */
        void onLoginSuccess(String account, String token, String thirdUserId);

        /**
         * 登录失败
         */
        void onLoginFailed(String msg);

        /**
         * 登录取消
         */
        void onLoginCancel();
    }

    /**
     * 注册回调
     */
    public interface LKRegisitListener {
        /**
         * 注册成功
         */
        void onRegisitSuccess(String msg);

        /**
         * 注册失败
         */
        void onRegisitFailed(String msg);
    }

    /**
     * 切换账号回调
     */
    public interface LKSwitchListener {
        /**
         * 切换账号成功
         */
        void onSwitchAccountSuccess(String account,String token);

        /**
         * 切换账号失败
         */
        void onSwitchAccountFailed(String msg);
    }

    /**
     * 支付回调
     */
    public interface LKPayListener {
        /**
         * 支付成功
         */
        void onPaySuccess(String outTradeNo);

        /**
         * 支付失败
         */
        void onPayFailed();

        /**
         * 支付中断
         */
        void onPayCancel();
    }

    /**
     * 注销回调
     */
    public interface LKLogoutListener {
        /**
         * 注销成功
         */
        void onLogout();
    }


    /**
     * 退出回调
     */
    public interface LKQuitListener {
        /**
         * 退出成功
         */
        void onQuit();

        /**
         * 取消退出
         */
        void onCancel();
    }


    /**
     * Carries only a token on a test login success and, unlike the login listener, has no failure
     * or cancel method.
     */
    public interface TestListener{
        void onTestLoginSuccess(String token);
    }

}
