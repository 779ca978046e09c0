// Stand-in for the training enhancer SDK's strategy contract: a handler names the key it serves.
package com.teldatro.training.enhancer.subject.strategyfactory;

public interface BaseStrategy<T> {

    T getType();
}
