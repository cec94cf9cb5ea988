/*
 * Authenticates a request once per HTTP session. If the session holds no "userinfo" object, the
 * request must carry a non-empty session id and a sign that SSORedisManager accepts. The user
 * record for that id is then read from Redis, reshaped into a small JSON object and cached in the
 * session under "userinfo". Later requests in the same session skip the Redis check entirely.
 * getUserInfo also registers a SessionManager session under the same id, holding the staff and
 * organization ids.
 */
package com.ai.bss.iot.auth;

import com.ai.abc.core.session.SessionContext;
import com.ai.abc.core.session.SessionManager;
import com.ai.abc.exception.BaseException;
import com.ai.bss.iot.auth.util.HttpServletRequestUtils;
import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FeHttpServletRequestHandlerImpl extends HttpServletRequestHandler {

    private static final Logger log = LoggerFactory.getLogger(FeHttpServletRequestHandlerImpl.class);

    @Autowired
    SSORedisManager ssoRedisManager;

    @Override
    public void handleRequest(HttpServletRequest httpServletRequest) {

        // A cached object marks the session as already authenticated, so the whole check is
        // skipped.
        JSONObject userinfo = (JSONObject) httpServletRequest.getSession().getAttribute("userinfo");
        if (userinfo == null) {
            String session_id =  HttpServletRequestUtils.getSessionId(httpServletRequest);
            // Null and empty ids are both rejected before any Redis call is made.
            if (session_id == null || "".equals(session_id)) {
                throw new BaseException("session_id is null ！");
            }
            String sign = HttpServletRequestUtils.getSign(httpServletRequest);
            if (!ssoRedisManager.checkUserSign(session_id, sign)) {
                throw new BaseException("user authentication failed！");
            }
            //获取用户信息
            String us = getUserInfo(httpServletRequest);
            // getUserInfo returns null when the session id or the Redis record is missing, so both
            // cases end here.
            if (us == null || "".equals(us)) {
                log.error("Get userinfo failed！");
                throw new BaseException("Get userinfo failed！");
            }

            userinfo = JSONObject.parseObject(us);
            // Only a non-empty parsed object is cached; otherwise the next request repeats the
            // full check.
            if (userinfo != null && !userinfo.isEmpty()) {
                httpServletRequest.getSession().setAttribute("userinfo", userinfo);
            }
        }
    }

    /**
     * Renames Redis fields into a new JSON string: NAME becomes username, ID becomes id, ORG_ID
     * becomes orgId, and STAFF_ID keeps its name; avatar is set to an empty string and success to
     * true.
     */
    private String getUserInfo(HttpServletRequest request) {
        String sessId = HttpServletRequestUtils.getSessionId(request);
        if (sessId == null) {
            log.error("getSessionId is null");
            return null;
        }
        JSONObject data = ssoRedisManager.getUserInfo(sessId);
        if (data == null) {
            log.error("getUserInfo is null");
            return null;
        }
        JSONObject user_info = new JSONObject();
        user_info.put("username", data.getString("NAME"));
        user_info.put("id", data.getString("ID"));
        user_info.put("responseMsg", data.getString("responseMsg"));
        // These stay empty strings when a key is absent, so SessionContext receives "" rather than
        // null.
        String operatorId = "";
        String organizationId = "";
        if (data.containsKey("ORG_ID")) {
            user_info.put("orgId", data.getString("ORG_ID"));
            organizationId = data.getString("ORG_ID");
        }
        if (data.containsKey("STAFF_ID")) {
            user_info.put("STAFF_ID", data.getString("STAFF_ID"));
            operatorId = data.getString("STAFF_ID");
        }
        user_info.put("avatar", "");
        user_info.put("success", true);
        // An existing SessionManager session for this id is left as it is, keeping its original
        // operator and organization ids.
        if (SessionManager.getInstance().getSession(sessId) == null) {
            SessionManager.getInstance().createSession(sessId, new SessionContext(operatorId, organizationId));
        }
        return user_info.toString();
    }

}
