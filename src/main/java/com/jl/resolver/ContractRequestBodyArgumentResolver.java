/*
 * Binds a JSON request body straight to a handler parameter that is marked @RequestBody, using one
 * shared Jackson mapper. Spring asks supportsParameter first, and calls resolveArgument only for
 * parameters that pass it.
 */
package com.jl.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Reads the JSON request body into a contract method's @RequestBody parameter. A handler's
 * parameter also sees the annotation when it stands on the contract interface's parameter.
 */
public class ContractRequestBodyArgumentResolver implements HandlerMethodArgumentResolver {

    /**
     * Built once with the Jackson builder's defaults and shared by every request; a configured
     * ObjectMapper can be used by several threads at once.
     */
    private final ObjectMapper objectMapper = Jackson2ObjectMapperBuilder.json().build();

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(RequestBody.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        // The parameter's generic type is used rather than its raw class, so a List<Greeting>
        // parameter yields Greeting elements instead of maps. The body stream is consumed here.
        return objectMapper.readValue(request.getInputStream(),
                objectMapper.constructType(parameter.getGenericParameterType()));
    }
}
