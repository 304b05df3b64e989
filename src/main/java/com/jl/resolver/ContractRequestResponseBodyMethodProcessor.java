package com.jl.resolver;

import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * Writes the return value of a contract handler, a bean that is no @Controller, as the response
 * body, as if the method carried @ResponseBody.
 */
public class ContractRequestResponseBodyMethodProcessor extends RequestResponseBodyMethodProcessor {

    public ContractRequestResponseBodyMethodProcessor(List<HttpMessageConverter<?>> converters) {
        super(converters);
    }

    @Override
    public boolean supportsReturnType(MethodParameter returnType) {
        return !AnnotatedElementUtils.hasAnnotation(returnType.getContainingClass(), Controller.class);
    }
}
