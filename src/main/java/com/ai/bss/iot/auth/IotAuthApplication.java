/*
 * Starts the Spring Boot application and registers a servlet filter that hands every incoming
 * request to the injected request handler before the rest of the chain runs.
 */
package com.ai.bss.iot.auth;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class IotAuthApplication {

    public static void main(String[] args) {
        SpringApplication.run(IotAuthApplication.class, args);
    }

    //每个请求先交给HttpServletRequestHandler检查
    @Bean
    public Filter authFilter(HttpServletRequestHandler httpServletRequestHandler) {
        return (request, response, chain) -> {
            httpServletRequestHandler.handleRequest((HttpServletRequest) request);
            // Reached only when handleRequest returns normally; an exception from it skips the
            // rest of the chain.
            chain.doFilter(request, response);
        };
    }
}
