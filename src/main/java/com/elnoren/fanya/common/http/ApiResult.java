package com.elnoren.fanya.common.http;

/**
 * 协议结果类型
 */
public class ApiResult {
    //数据请求结果的标志位
    public boolean status = false;
    //消息提示
    public String msg = null;
}
