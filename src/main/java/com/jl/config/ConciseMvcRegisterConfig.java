/*
 * Registers a bean named conciseMvcRegisterConfig, ordered with highest precedence, whose
 * initialization callback runs after property injection and performs no work.
 */
package com.jl.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(Ordered.HIGHEST_PRECEDENCE)
@Component("conciseMvcRegisterConfig")
public class ConciseMvcRegisterConfig implements  InitializingBean {

	private static final Logger log = LoggerFactory.getLogger(ConciseMvcRegisterConfig.class);

	@Override
	public void afterPropertiesSet() {
	}
}
