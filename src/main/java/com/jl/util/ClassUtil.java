package com.jl.util;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ClassUtil {

    /**
     * Calls the no-argument method that clazz declares on target, even when it is protected.
     */
    @SneakyThrows
    public static Object invokeNoParameterMethod(Class<?> clazz, Object target, String methodName) {
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
