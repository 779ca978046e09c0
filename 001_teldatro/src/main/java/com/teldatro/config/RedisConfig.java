/*
 * Builds three Redis beans over one connection factory: a template with UTF-8 string keys and JSON
 * values, a plain string template, and the Spring cache manager. The template and the cache
 * manager share one JSON serializer, so an entry written through Spring caching can be read back
 * as an object through redisTemplate.
 */
package com.teldatro.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Redis: 字符串 key，JSON value；缓存与 redisTemplate 使用同一种序列化，便于按前缀读取缓存条目
 */
@Configuration
public class RedisConfig {

    /**
     * One serializer instance is shared by the template and the cache defaults;
     * GenericJackson2JsonRedisSerializer stores type information in the JSON, so values
     * deserialize to their original class.
     */
    private final GenericJackson2JsonRedisSerializer valueSerializer = new GenericJackson2JsonRedisSerializer();

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        // Hash keys use the same UTF-8 string form as plain keys, so they stay readable text in
        // Redis.
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        template.setValueSerializer(valueSerializer);
        template.setHashValueSerializer(valueSerializer);
        return template;
    }

    /**
     * Keys and values are both plain strings here, so values written through this template are not
     * JSON-wrapped and do not mix with redisTemplate entries.
     */
    @Bean
    public StringRedisTemplate lockRedisTemplate(RedisConnectionFactory factory) {
        return new StringRedisTemplate(factory);
    }

    @Bean
    public RedisCacheManager cacheManager(RedisConnectionFactory factory) {
        // Only the value serializer is overridden; key serialization, key prefixing and TTL keep
        // the defaultCacheConfig settings, so cache entries have no expiry.
        return RedisCacheManager.builder(factory)
                .cacheDefaults(RedisCacheConfiguration.defaultCacheConfig()
                        .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(valueSerializer)))
                .build();
    }
}
