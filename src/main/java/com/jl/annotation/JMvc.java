/*
 * Marks a type, kept at runtime, so that Spring imports ContractAutoHandlerRegisterConfiguration;
 * the contract handler mapping also refuses to treat any bean class carrying this mark as a
 * handler.
 */
package com.jl.annotation;

import com.jl.registermvc.ContractAutoHandlerRegisterConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
// 用于描述注解的使用范围
@Target({ ElementType.TYPE})
//生成文档
@Documented
@Import(ContractAutoHandlerRegisterConfiguration.class)
public @interface JMvc {
    boolean isInterfaceNameSmall() default false;
}
