/*
 * Reads the session id and sign from a request under fixed names.
 */
package com.ai.bss.iot.auth.util;

import javax.servlet.http.HttpServletRequest;

public class HttpServletRequestUtils {

    public static String getSessionId(HttpServletRequest request) {
        return get(request, "session_id");
    }

    public static String getSign(HttpServletRequest request) {
        return get(request, "sign");
    }

    //先取请求头，没有时取请求参数
    private static String get(HttpServletRequest request, String name) {
        String value = request.getHeader(name);
        // An empty header still wins over the parameter, since only null falls through; a name
        // found in neither place gives null.
        return value != null ? value : request.getParameter(name);
    }
}
