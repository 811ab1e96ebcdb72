/*
 * Stand-in for NoHttp's response type, as HttpListener names it.
 */
package com.yolanda.nohttp.rest;

public interface Response<T> {
}
