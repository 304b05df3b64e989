/*
 * Spring configuration that puts a ContractRequestResponseBodyMethodProcessor in front of the
 * RequestMappingHandlerAdapter's return-value handlers and defines a Swagger 2 Docket bean for the
 * documentation UI. The adapter, MVC support and context come in through the constructor, so the
 * @PostConstruct step runs only after all three are set. The processor is built from the message
 * converters read out of WebMvcConfigurationSupport by a reflective call, because
 * getMessageConverters is protected there.
 */
package com.jl.config;

import com.github.xiaoymin.knife4j.spring.annotations.EnableKnife4j;
import com.github.xiaoymin.knife4j.spring.extension.OpenApiExtensionResolver;
import com.jl.resolver.ContractRequestResponseBodyMethodProcessor;
import com.jl.util.ClassUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2WebMvc;

@Configuration
@EnableKnife4j
@EnableSwagger2WebMvc
public class ConciseMvcConfig{

    private RequestMappingHandlerAdapter adapter;

    private WebMvcConfigurationSupport webMvcConfigurationSupport;

    private ApplicationContext applicationContext;

    @PostConstruct
    public void responseBodyReplace(){
        // Goes through ClassUtil to reach the protected getMessageConverters, so the processor
        // works with the converter list that WebMvcConfigurationSupport builds for MVC.
        @SuppressWarnings("unchecked")
        List<HttpMessageConverter<?>> messageConverters = (List<HttpMessageConverter<?>>)
                ClassUtil.invokeNoParameterMethod(WebMvcConfigurationSupport.class,
                        webMvcConfigurationSupport,"getMessageConverters");

        // Copies into a new list because the adapter may hand back a read-only view;
        // setReturnValueHandlers then swaps the adapter's handlers for this list.
        List<HandlerMethodReturnValueHandler> handlers =
                new ArrayList<>(adapter.getReturnValueHandlers());
        // The processor is inserted first; the handlers that were there keep their order.
        handlers.add(0,
                new ContractRequestResponseBodyMethodProcessor(messageConverters));
        adapter.setReturnValueHandlers(handlers);
    }

    /**
     * swagger 定义
     */
    @Bean
    public Docket docket() {
        // Stays null when no OpenApiExtensionResolver bean exists; the lookup exception is
        // swallowed so the Docket is still built, just without extensions.
        OpenApiExtensionResolver openApiExtensionResolver=null;
        try{
            openApiExtensionResolver = applicationContext.getBean(OpenApiExtensionResolver.class);
        }catch(Exception e){
        }

        // The two apis calls are combined, so only handlers whose class has @Api and whose method
        // has @ApiOperation appear in the group.
        Docket docket= new Docket(DocumentationType.SWAGGER_2)
                .apiInfo(new ApiInfoBuilder()
                        .title("接口文档")
                        .description("接口文档")
                        .build())
                .groupName("全部")
                .select()
                .apis(RequestHandlerSelectors.withClassAnnotation(Api.class))
                .apis(RequestHandlerSelectors.withMethodAnnotation(ApiOperation.class))
                .build();
        // Extensions are built for the same group name the Docket uses, so they attach to this
        // group.
        if(openApiExtensionResolver!=null) {
            docket = docket.extensions(openApiExtensionResolver.buildExtensions("全部"));
        }
        return docket;
    }

    public ConciseMvcConfig(final RequestMappingHandlerAdapter adapter,
                            final WebMvcConfigurationSupport webMvcConfigurationSupport,
                            final ApplicationContext applicationContext) {
        this.adapter = adapter;
        this.webMvcConfigurationSupport = webMvcConfigurationSupport;
        this.applicationContext = applicationContext;
    }
}
