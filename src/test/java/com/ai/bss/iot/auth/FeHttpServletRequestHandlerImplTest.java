/*
 * Sends requests through MockMvc so the auth filter runs against a real Redis database. Each test
 * first writes sign and user info keys, then checks the session context registry, the HTTP
 * session's userinfo attribute and the exceptions thrown on refusal. All tests share one Redis
 * database and the singleton session manager, so each test uses its own session ids.
 */
package com.ai.bss.iot.auth;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ai.abc.core.session.SessionContext;
import com.ai.abc.core.session.SessionManager;
import com.ai.abc.exception.BaseException;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Selects Redis database 1 and a pool of at most five connections; connectsFromSettings checks
 * that the built factory picked these up.
 */
@SpringBootTest(properties = {"spring.redis.auth.database=1", "spring.redis.auth.max-total=5"})
@AutoConfigureMockMvc
class FeHttpServletRequestHandlerImplTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    RedisTemplate<String, String> redisAuthTemplate;

    @Test
    void authenticatesAndCachesUserInfo() throws Exception {
        redisAuthTemplate.opsForValue().set("s1:sign", "abc");
        redisAuthTemplate.opsForValue().set("s1:userInfo", "{\"NAME\":\"Alice\",\"ID\":\"7\",\"ORG_ID\":\"o1\",\"STAFF_ID\":\"st9\"}");
        MockHttpSession session = new MockHttpSession();
        // The credentials go as headers here; the s2 case below sends them as parameters, so both
        // lookups are covered.
        mockMvc.perform(get("/").session(session).header("session_id", "s1").header("sign", "abc"));
        SessionContext context = SessionManager.getInstance().getSession("s1");
        assertEquals("st9", context.getOperatorId());
        assertEquals("o1", context.getOrganizationId());
        // The userinfo JSON renames the Redis fields NAME, ID and ORG_ID, keeps STAFF_ID, and adds
        // an empty avatar and a true success flag.
        JSONObject userinfo = (JSONObject) session.getAttribute("userinfo");
        assertEquals("Alice", userinfo.get("username"));
        assertEquals("7", userinfo.get("id"));
        assertEquals("o1", userinfo.get("orgId"));
        assertEquals("st9", userinfo.get("STAFF_ID"));
        assertEquals("", userinfo.get("avatar"));
        assertEquals(true, userinfo.get("success"));
        // A follow-up request with the same session but no credentials; nothing is asserted, so
        // the test passes only if it does not throw.
        mockMvc.perform(get("/").session(session));

        redisAuthTemplate.opsForValue().set("s2:sign", "abc");
        redisAuthTemplate.opsForValue().set("s2:userInfo", "{\"NAME\":\"Bob\",\"ID\":\"8\"}");
        // User info without STAFF_ID or ORG_ID gives empty strings in the session context, not
        // null.
        mockMvc.perform(get("/").param("session_id", "s2").param("sign", "abc"));
        context = SessionManager.getInstance().getSession("s2");
        assertEquals("", context.getOperatorId());
        assertEquals("", context.getOrganizationId());
    }

    @Test
    void refusesWithoutRightSignOrUserInfo() {
        redisAuthTemplate.opsForValue().set("s3:sign", "abc");
        // Deleting makes sure the userinfo key is absent even if an earlier run left it behind.
        redisAuthTemplate.delete("s3:userInfo");
        assertRefused("session_id is null ！", get("/").header("sign", "abc"));
        assertRefused("user authentication failed！", get("/").header("session_id", "s3").header("sign", "x"));
        // A missing sign is refused with the same message as a wrong one.
        assertRefused("user authentication failed！", get("/").header("session_id", "s3"));
        assertRefused("Get userinfo failed！", get("/").header("session_id", "s3").header("sign", "abc"));
        // None of the refused requests registered a session context for s3.
        assertNull(SessionManager.getInstance().getSession("s3"));
    }

    private void assertRefused(String message, MockHttpServletRequestBuilder request) {
        MockHttpSession session = new MockHttpSession();
        // The exception comes out of perform because the filter throws it before any handler runs.
        BaseException e = assertThrows(BaseException.class, () -> mockMvc.perform(request.session(session)));
        assertEquals(message, e.getMessage());
        // A fresh session per call shows that a refused request never stores userinfo.
        assertNull(session.getAttribute("userinfo"));
    }

    @Test
    void connectsFromSettings() {
        JedisConnectionFactory factory = (JedisConnectionFactory) redisAuthTemplate.getConnectionFactory();
        assertEquals(1, factory.getDatabase());
        assertEquals(5, factory.getPoolConfig().getMaxTotal());
    }
}
