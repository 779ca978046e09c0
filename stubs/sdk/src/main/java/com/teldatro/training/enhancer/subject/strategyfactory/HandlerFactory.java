// Stand-in for the training enhancer SDK's strategy registry.
package com.teldatro.training.enhancer.subject.strategyfactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers keyed by their getType(). The application declares it as a bean, e.g.
 * {@code @Bean HandlerFactory<K, H> f(List<H> handlers) { return new HandlerFactory<>(handlers); }}.
 */
public class HandlerFactory<K, S extends BaseStrategy<K>> {

    private final Map<K, S> strategies = new HashMap<>();

    public HandlerFactory(List<S> strategies) {
        for (S strategy : strategies) {
            this.strategies.put(strategy.getType(), strategy);
        }
    }

    /** The handler for the key, or null when none serves it. */
    public S getStrategy(K type) {
        return strategies.get(type);
    }
}
