/*
 * Holds the values sent with each statistics event; GBData passes one instance unchanged to the
 * AppsFlyer and GoCPA trackers. String fields start as empty strings and the two counts start at
 * zero. A caller can use the no-argument constructor and set only the fields one event needs, and
 * the rest keep those defaults. Nothing is checked or copied: the setters and the full constructor
 * store whatever they get, including null.
 */
package com.lorravo.sdk.data;

public class GBStatisticsParames {
    private String serverId = "";  //服务器id ---------------所有
    private String loginType = "";  //登陆方式 ---------------登陆
    private String payOrderNumber = ""; // 订单号 ---------------支付
    /**
     * Whole numbers only; the code sets no unit or range for the amount.
     */
    private int payAmount = 0;  //支付金额 ---------------支付
    private String currencyType = "";  //货币类型/简称 ---------------支付
    private String paymentType = "";  //支付方式 ---------------支付
    private String roleLevel = "";  //创建/进入游戏/升级 角色等级 ---------------角色
    private int productNum = 0;  //商品数目 ---------------支付
    private String productId = "";  //商品id ---------------支付
    private String roleName = "";  //角色名称 ---------------角色
    private String roleId = "";  //角色id ---------------角色

    /**
     * Argument order matters. payAmount and productNum are the only ints, and any two of the nine
     * String arguments, such as roleName and roleId, can be swapped without a compile error.
     */
    public GBStatisticsParames(String serverId, String loginType, String payOrderNumber, int payAmount, String currencyType,
                               String paymentType, String roleLevel, int productNum, String productId, String roleName, String roleId) {
        this.serverId = serverId;  //服务器id
        this.loginType = loginType;  //登陆方式
        this.payOrderNumber = payOrderNumber;  //订单号
        this.payAmount = payAmount;  //支付金额
        this.currencyType = currencyType;  //货币类型/简称
        this.paymentType = paymentType;  //支付方式
        this.roleLevel = roleLevel;  //创建/进入游戏/升级 角色等级
        this.productNum = productNum;  //商品数目
        this.productId = productId;  //商品id
        this.roleName = roleName;  //角色名称
        this.roleId = roleId;  //角色id
    }

    /**
     * Leaves every field at its declared default.
     */
    public GBStatisticsParames() {

    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPayOrderNumber() {
        return payOrderNumber;
    }

    public void setPayOrderNumber(String payOrderNumber) {
        this.payOrderNumber = payOrderNumber;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        // Numbers print bare and strings print in single quotes. With all defaults, the output
        // shows serverId='' and payAmount=0, and a null field prints as null.
        return "GBStatisticsParames{" +
                ", serverId='" + serverId + '\'' +
                ", loginType='" + loginType + '\'' +
                ", payOrderNumber='" + payOrderNumber + '\'' +
                ", payAmount=" + payAmount +
                ", currencyType='" + currencyType + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", productNum=" + productNum +
                ", productId='" + productId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                '}';
    }
}
