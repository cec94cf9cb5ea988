/*
 * Defines the Redis beans for the auth store. A pool config and a standalone Jedis factory both
 * take their properties from the spring.redis.auth prefix. A cluster factory is built from the
 * nodes in RedisAuthClusterConfigProperties. The String/String template named redisAuthTemplate
 * uses the cluster factory when at least one node is listed and the standalone factory otherwise.
 * Only the template's key serializer is set explicitly.
 */
package com.ai.bss.iot.auth.redis;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.JedisPoolConfig;

@Configuration
public class RedisAuthConfig {
    private static final Logger log = LoggerFactory.getLogger(RedisAuthConfig.class);

    /**
     * Both the pool config bean and the standalone factory bean bind their setters from properties
     * under this prefix.
     */
    private static final String SPRING_REDIS_AUTH 		   = "spring.redis.auth";

    @Autowired
    RedisAuthClusterConfigProperties redisAuthClusterConfigProperties;

    //redis cluster connection factory
    @Bean
    public RedisConnectionFactory getRedisAuthClusterConnectionFactory() {
        // With no node list this bean is null. An empty list still produces a cluster
        // configuration, but the template does not use it in that case.
        if (redisAuthClusterConfigProperties.getNodes() == null) {
            return null;
        }
        return new JedisConnectionFactory(new RedisClusterConfiguration(redisAuthClusterConfigProperties.getNodes()));
    }

    //redis连接池
    @Bean
    @ConfigurationProperties(prefix = SPRING_REDIS_AUTH)
    public JedisPoolConfig getRedisAuthConfig() {
        return new JedisPoolConfig();
    }

    //redis连接，并设置连接池
    @Bean
    @ConfigurationProperties(prefix = SPRING_REDIS_AUTH)
    public JedisConnectionFactory getRedisAuthConnectionFactory() {
        JedisConnectionFactory factory = new JedisConnectionFactory();
        // Inside a @Configuration class, with Spring's default bean-method proxying, this call
        // returns the container's pool bean, whose properties are already bound, rather than a new
        // default pool.
        factory.setPoolConfig(getRedisAuthConfig());
        return factory;
    }

    //redisTemplate
    @Bean(name = "redisAuthTemplate")
    public RedisTemplate<String, String> getRedisAuthTemplate() {
        //redis的连接操作类
        final RedisTemplate<String, String> template = new RedisTemplate<>();
        //redis 连接池
        if (redisAuthClusterConfigProperties.nodes != null && redisAuthClusterConfigProperties.nodes.size() > 0) {
            // For example, two listed nodes select cluster mode, while a null or empty list falls
            // through to the standalone factory.
            template.setConnectionFactory(getRedisAuthClusterConnectionFactory());
        } else {
            template.setConnectionFactory(getRedisAuthConnectionFactory());
        }
        //使用StringRedisSerializer来序列化和反序列化redis的key值
        template.setKeySerializer(new StringRedisSerializer());

        // Values keep RedisTemplate's default serializer, because only the key serializer is
        // replaced here.
        return template;
    }

    //声明序列化方式，使得从redis获取的对象不是object类型的，而是返回JSONObject类型或者User类型
    private void setSerializer(RedisTemplate<String, String> template) {
        //定义Jackson2JsonRedisSerializer序列化对象
        Jackson2JsonRedisSerializer<Object> jackson2JsonRedisSerializer =
                new Jackson2JsonRedisSerializer<>(Object.class);

        ObjectMapper om = new ObjectMapper();

        // Jackson reads and writes every field and accessor regardless of its visibility.
        om.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        // Class information is written into the JSON for non-final types, so values read back as
        // their concrete classes.
        om.enableDefaultTyping(ObjectMapper.DefaultTyping.NON_FINAL);

        jackson2JsonRedisSerializer.setObjectMapper(om);
        //使用StringRedisSerializer来序列化和反序列化redis的key值
        template.setKeySerializer(template.getStringSerializer());
        // Plain values and hash values share the same Jackson serializer.
        template.setValueSerializer(jackson2JsonRedisSerializer);
        template.setHashValueSerializer(jackson2JsonRedisSerializer);
    }

}
