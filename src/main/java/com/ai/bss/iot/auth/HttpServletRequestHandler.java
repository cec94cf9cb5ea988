/*
 * Abstract per-request check that implementations use to stop a request by throwing.
 */
package com.ai.bss.iot.auth;

import javax.servlet.http.HttpServletRequest;

public abstract class HttpServletRequestHandler {

    //检查请求，不通过时抛出异常
    public abstract void handleRequest(HttpServletRequest httpServletRequest);
}
