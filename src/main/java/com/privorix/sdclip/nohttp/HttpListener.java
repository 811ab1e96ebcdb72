package com.privorix.sdclip.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * <p>http请求结果接口</p>
 * <p> onFailed 参数：第一个参数 what：当一个 Listener 同时处理多个请求时，用来标志是哪个请求， 第二个参数 url：当前请求的url， 第三个参数 tag：当前请求的tag， 第四个参数 exception：异常对象。 第五个参数 responseCode：服务器的响应码， 第六个参数 networkMillis：请求花费的时间，单位：毫秒</p>
 */
public interface HttpListener<T> {

    /**
     * 请求成功.
     *
     * @param what     What ：当一个 Listener 同时处理多个请求时，用来标志是 哪个请求
     * @param response Response 对象
     */
    public void onSucceed(int what, Response<T> response);

    /**
     * 请求失败.
     *
     * @param what          请求标志
     * @param url           请求的url
     * @param tag           请求的tag
     * @param exception     异常对象
     * @param responseCode  服务器的响应码
     * @param networkMillis 请求花费的时间，单位：毫秒
     */
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);


}
