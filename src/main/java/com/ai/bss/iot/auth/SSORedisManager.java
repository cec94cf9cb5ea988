/*
 * Reads single sign-on data from Redis through the injected string template, using keys built from
 * the session id plus a fixed suffix.
 */
package com.ai.bss.iot.auth;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class SSORedisManager {

    @Autowired
    RedisTemplate<String, String> redisAuthTemplate;

    //redis中<session_id>:sign的值与sign相同时通过
    public boolean checkUserSign(String sessionId, String sign) {
        String value = redisAuthTemplate.opsForValue().get(sessionId + ":sign");
        // Gives false when the key is missing, and also when sign is null, because equals returns
        // false for a null argument.
        return value != null && value.equals(sign);
    }

    //redis中<session_id>:userInfo的JSON，没有时返回null
    public JSONObject getUserInfo(String sessionId) {
        String value = redisAuthTemplate.opsForValue().get(sessionId + ":userInfo");
        // A missing key returns null here, so callers must check for null before reading fields.
        return value == null ? null : JSONObject.parseObject(value);
    }
}
