/*
 * Registers the library's beans for the application class that carries @JMvc. The attributes of
 * that annotation and the package of that class are read once. The flag and the package go to the
 * handler mapping as constructor arguments, and the two config classes are registered after it.
 * The bean names are fixed, so each application context gets one set of these beans.
 */
package com.jl.registermvc;

import com.jl.annotation.JMvc;
import com.jl.config.ConciseMvcConfig;
import com.jl.config.ConciseMvcRegisterConfig;

import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

/**
 * Imported by @JMvc: registers the library's beans for the annotated application class, whose
 * package becomes the base package of the contracts.
 */
public class ContractAutoHandlerRegisterConfiguration implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // The isInterfaceNameSmall attribute is passed through as it is to the handler mapping's
        // second constructor argument.
        Map<String, Object> attributes = importingClassMetadata.getAnnotationAttributes(JMvc.class.getName());
        // The package is taken from the class name: for com.example.ExampleApplication it is
        // com.example.
        String basePackage = ClassUtils.getPackageName(importingClassMetadata.getClassName());

        // Registered first so that its resolver is added before ConciseMvcConfig pulls in the adapter.
        registry.registerBeanDefinition("contractReturnValueWebMvcConfigurer",
                BeanDefinitionBuilder.genericBeanDefinition(ContractReturnValueWebMvcConfigurer.class)
                        .getBeanDefinition());
        // Argument order matters here: the base package comes first, then the naming flag.
        registry.registerBeanDefinition("contractAutoHandlerRegisterHandlerMapping",
                BeanDefinitionBuilder.genericBeanDefinition(ContractAutoHandlerRegisterHandlerMapping.class)
                        .addConstructorArgValue(basePackage)
                        .addConstructorArgValue(attributes.get("isInterfaceNameSmall"))
                        .getBeanDefinition());
        registry.registerBeanDefinition("conciseMvcRegisterConfig",
                BeanDefinitionBuilder.genericBeanDefinition(ConciseMvcRegisterConfig.class).getBeanDefinition());
        registry.registerBeanDefinition("conciseMvcConfig",
                BeanDefinitionBuilder.genericBeanDefinition(ConciseMvcConfig.class).getBeanDefinition());
    }
}
