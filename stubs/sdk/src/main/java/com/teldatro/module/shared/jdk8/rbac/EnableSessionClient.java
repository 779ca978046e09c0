// Stand-in for the shared platform module's switch that creates the sign-in client bean.
package com.teldatro.module.shared.jdk8.rbac;

import com.teldatro.module.shared.spring.rbac.SessionClientConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(SessionClientConfiguration.class)
public @interface EnableSessionClient {
}
