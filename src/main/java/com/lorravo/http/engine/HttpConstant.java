/*
 * Holds the backend endpoint addresses the SDK calls. Each one is built by joining a base host, a
 * mobile business prefix and a per-action path. The constants are fixed when the class loads. Only
 * values passed through url() are sent to another backend, and url() reads the system property
 * again on every call.
 */
package com.lorravo.http.engine;

public class HttpConstant {
    public static final String HOST_URL = "https://auth.sdkhost.example";
    /**
     * Every login, account, server and Google purchase path below extends this prefix, so changing
     * it moves all of them together.
     */
    public static final String BUSINESS_HOST_URL = HOST_URL + "/o/mobile";

    public static final String GET_QUESTIONS_ANSWER = HOST_URL + "/o/customer/products";

    public static final String GOOGLEPURCHASE_PAY_URL = BUSINESS_HOST_URL + "/pay/googlePurchase";
    public static final String MYCARD_PAY_URL = "http://pay.sdkhost.example/channels/examplepay/index";

    public static final String GET_FANS_URL_BASE = "http://api.sdkhost.example/mobile/game/showGameUrl/";
    public static final String READ_INFO_URL = "http://api.sdkhost.example/mobile/game/checkActivityIsOpen";

    /**
     * INIT_URL and LOGIN_ACCESS_URL resolve to the same address.
     */
    public static final String INIT_URL = HOST_URL + "/access_token";              // 初始化
    public static final String LOGIN_ACCESS_URL = HOST_URL + "/access_token";   // 登陆确认链接
    public static final String COMMON_LOGIN_URL = BUSINESS_HOST_URL + "/login/standard";    // 普通登陆
    public static final String BINDACCOUNT_LOGIN_URL = BUSINESS_HOST_URL + "/login/ExpUser/bindAccount";    // 游客转正
    public static final String FACEBOOK_LOGIN_URL = BUSINESS_HOST_URL + "/login/FaceBook";    // facebook 登陆
    public static final String EXPUSER_LOGIN_URL = BUSINESS_HOST_URL + "/login/ExpUser";    // 游客登陆
    public static final String SIGNIN_LOGIN_URL = BUSINESS_HOST_URL + "/login/registeAccount";    // 注册账号
    public static final String ADD_CUSTOMER_QUESTIONS = HOST_URL + "/o/customer/products";    // 提交问题
    public static final String FORGOT_PWD_URL = BUSINESS_HOST_URL + "/login/forgotPwd"; // 忘记密码
    public static final String PERSONAL_INFO_URL = HOST_URL + "/o/user/me"; //获取个人信息
    public static final String UPDATE_PWD_URL = BUSINESS_HOST_URL + "/login/changePwd";     //修改密码
    public static final String PUSH_SERVER_ID_URL = BUSINESS_HOST_URL + "/game/serverId";     //记录玩家所在服务器
    public static final String GOOGLEPURCHASE_VERIFY_URL = GOOGLEPURCHASE_PAY_URL + "/verify";     //验证Google订单

    /** 系统属性：后台的基础地址（如 http://127.0.0.1:8080）。设置后所有地址都建在它上面。 */
    public static final String HOST_PROPERTY = "gameboss.host";

    /**
     * Returns url unchanged when the property is unset or empty. Otherwise it cuts the leading
     * scheme and authority and appends the rest to the property value: with the property set to a
     * base B, PERSONAL_INFO_URL becomes B + "/o/user/me". An input with no http or https scheme
     * matches nothing and is appended whole.
     */
    public static String url(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? url : host + url.replaceFirst("^https?://[^/]+", "");
    }
}
