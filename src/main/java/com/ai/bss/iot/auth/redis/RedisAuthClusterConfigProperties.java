/*
 * Holds Redis node addresses bound from the spring.redis.auth.cluster.nodes property; the list
 * stays null when the property is absent.
 */
package com.ai.bss.iot.auth.redis;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

//redis集群节点(host:port)，未设置时使用单机
@Component
@ConfigurationProperties(prefix = "spring.redis.auth.cluster")
public class RedisAuthClusterConfigProperties {

    List<String> nodes;

    public List<String> getNodes() {
        return nodes;
    }

    public void setNodes(List<String> nodes) {
        this.nodes = nodes;
    }
}
