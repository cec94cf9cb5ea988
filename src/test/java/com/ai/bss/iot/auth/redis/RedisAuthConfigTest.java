/*
 * Checks without Spring that the Redis config builds a cluster-aware connection factory only after
 * cluster nodes are set, by building the template twice from one config.
 */
package com.ai.bss.iot.auth.redis;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;

class RedisAuthConfigTest {

    @Test
    void usesClusterFactoryOnlyWhenNodesAreSet() {
        RedisAuthConfig config = new RedisAuthConfig();
        // Assigned by hand because no Spring container runs here; the fresh properties leave the
        // node list null.
        config.redisAuthClusterConfigProperties = new RedisAuthClusterConfigProperties();
        assertFalse(((JedisConnectionFactory) config.getRedisAuthTemplate().getConnectionFactory()).isRedisClusterAware());
        config.redisAuthClusterConfigProperties.setNodes(Collections.singletonList("127.0.0.1:7001"));
        assertTrue(((JedisConnectionFactory) config.getRedisAuthTemplate().getConnectionFactory()).isRedisClusterAware());
    }
}
