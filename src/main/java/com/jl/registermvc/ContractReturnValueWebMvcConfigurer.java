/*
 * Appends a ContractRequestBodyArgumentResolver to the argument-resolver list that
 * WebMvcConfigurationSupport keeps. Spring calls setBeanFactory before afterPropertiesSet, so the
 * first captures the configurable factory and looks up the MVC support bean, and the second checks
 * both were found before reaching the protected getArgumentResolvers through ClassUtil.
 */
package com.jl.registermvc;

import com.jl.resolver.ContractRequestBodyArgumentResolver;
import com.jl.util.ClassUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

public class ContractReturnValueWebMvcConfigurer implements BeanFactoryAware, InitializingBean {
    private WebMvcConfigurationSupport webMvcConfigurationSupport;
    private ConfigurableBeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // A factory that is not configurable leaves both fields null, which afterPropertiesSet
        // turns into an IllegalStateException.
        if(beanFactory instanceof ConfigurableBeanFactory) {
            this.beanFactory = (ConfigurableBeanFactory) beanFactory;
            this.webMvcConfigurationSupport = beanFactory.getBean(WebMvcConfigurationSupport.class);
        }
    }

    @Override
    public void afterPropertiesSet() {
        if (this.beanFactory == null) {
            throw new IllegalStateException("beanFactory cannot use");
        }
        if (this.webMvcConfigurationSupport == null) {
            throw new IllegalStateException("webMvcConfigurationSupport cannot use");
        }

        //参数解析器
        try {
            // Any failure of the reflective call or of the add, such as a read-only list, becomes
            // an IllegalStateException that stops bean initialization.
            @SuppressWarnings("unchecked")
            List<HandlerMethodArgumentResolver> argumentResolverHandlers=
                    (List<HandlerMethodArgumentResolver>) ClassUtil.invokeNoParameterMethod(
                            WebMvcConfigurationSupport.class,
                            this.webMvcConfigurationSupport,
                            "getArgumentResolvers");
            // Added at the end of the returned list, so resolvers already in it are checked first.
            argumentResolverHandlers.add(new ContractRequestBodyArgumentResolver());
        }catch (Exception e) {
            throw new IllegalStateException("Annotation ArgumentResolver add fail");
        }
    }
}
