/*
 * Registers Spring MVC request mappings for classes that implement interfaces inside a base
 * package, deriving URL paths from type and method names instead of mapping annotations. isHandler
 * accepts concrete in-scope beans with at least one interface and no @JMvc mark;
 * getMappingForMethod then finds the same method on an in-scope interface and, unless either one
 * declares a standard mapping annotation, builds a path of type name plus method name. A
 * @RequestBody parameter turns the endpoint into a JSON POST, otherwise it is a GET.
 */
package com.jl.registermvc;

import com.jl.annotation.JMvc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Set;

import lombok.SneakyThrows;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class ContractAutoHandlerRegisterHandlerMapping extends RequestMappingHandlerMapping{
    private static final Logger log=LoggerFactory.getLogger(ContractAutoHandlerRegisterHandlerMapping.class);

    private String basePackage;

    private boolean isInterfaceNameSmall;

    private Reflections reflections;

    public ContractAutoHandlerRegisterHandlerMapping(String basePackage,boolean isInterfaceNameSmall) {
        this.basePackage=basePackage;
        this.isInterfaceNameSmall=isInterfaceNameSmall;
        // Scans the base package once up front, so later subtype lookups only see classes under
        // it.
        this.reflections=new Reflections(basePackage);
        // A lower order value means higher precedence, so this mapping is consulted before one
        // left at the default order.
        super.setOrder(super.getOrder()-1);

    }

    /**
     * 重写isHandler方法，指定controller的识别依据。
     * 默认是，有@Controller或@RequestMapping注解时，才进行创建。
     */
    @Override
    @SneakyThrows
    protected boolean isHandler(Class<?> beanType) {
        if (beanType.isInterface()) {
            return false;
        }

        Class<?>[] interfaces = beanType.getInterfaces();
        if (interfaces.length == 0) {
            return false;
        }

        String name = beanType.getName();
        // Strips a proxy suffix, e.g. com.a.FooImpl$$EnhancerBySpringCGLIB$$1 becomes
        // com.a.FooImpl, so the @JMvc check looks at the user class.
        name = name.indexOf("$$") != -1 ? name.substring(0, name.indexOf("$$")) : name;

        // A name that cannot be loaded throws ClassNotFoundException, which @SneakyThrows lets
        // escape unchecked.
        boolean annotationPresent = Class.forName(name).isAnnotationPresent(JMvc.class);
        //标注@JMvc的类本身不作为处理器
        if (annotationPresent) {
            return false;
        }

        // Scope is decided by the bean's own package, not by its interfaces' packages.
        return isPackageInScope(beanType);
    }

    @Override
    protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
        try{
            Class<?> contractMarkClass = null;
            Method interfaceMethod = null;
            Class<?>[] interfaces = handlerType.getInterfaces();
            // Interfaces lacking the signature are skipped through the swallowed exception; if
            // several in-scope interfaces declare it, the last one in declaration order wins.
            for (Class<?> anInterface : interfaces) {
                if (isPackageInScope(anInterface)) {
                    try {
                        interfaceMethod = anInterface.getMethod(method.getName(), method.getParameterTypes());
                        contractMarkClass = anInterface;
                    } catch (Exception e) {

                    }
                }
            }
            // When no in-scope interface has the method and the method itself carries none of
            // these annotations, interfaceMethod is null here; the NullPointerException is caught
            // below and the method gets no mapping.
            boolean hasAnnotation= method.isAnnotationPresent(GetMapping.class)||
                    method.isAnnotationPresent(PostMapping.class)||
                    method.isAnnotationPresent(PutMapping.class)||
                    method.isAnnotationPresent(DeleteMapping.class)||
                    method.isAnnotationPresent(PatchMapping.class)||
                    method.isAnnotationPresent(RequestMapping.class)||interfaceMethod.isAnnotationPresent(GetMapping.class)||
                    interfaceMethod.isAnnotationPresent(PostMapping.class)||
                    interfaceMethod.isAnnotationPresent(PutMapping.class)||
                    interfaceMethod.isAnnotationPresent(DeleteMapping.class)||
                    interfaceMethod.isAnnotationPresent(PatchMapping.class)||
                    interfaceMethod.isAnnotationPresent(RequestMapping.class);
            // A null result means this mapping registers nothing for a method that already has an
            // explicit mapping annotation.
            if (hasAnnotation) {
                return null;
            }
            RequestMappingInfo info = buildRequestMappingByMethod(method);
            if (info != null) {
                // With more than one subtype of the interface, e.g. two implementations, the
                // handler class name becomes the prefix so their paths differ; with just one, the
                // interface name is used.
                Set<? extends Class<?>> subTypesOf = reflections.getSubTypesOf(contractMarkClass);
                RequestMappingInfo typeInfo = buildRequestMappingByClass(subTypesOf.size()>1 ?
                        handlerType : contractMarkClass);
                if (typeInfo != null) {
                    info = typeInfo.combine(info);
                }
            }
            return info;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * isInterfaceNameSmall lowers only the first character, so UserApi becomes userApi; an empty
     * simple name, as for an anonymous class, throws at charAt and the caller's catch drops the
     * mapping.
     */
    private RequestMappingInfo buildRequestMappingByClass(Class<?> contractMarkClass) {
        String simpleName = contractMarkClass.getSimpleName();
        if(this.isInterfaceNameSmall){
            simpleName = Character.toLowerCase(simpleName.charAt(0))
                    + simpleName.substring(1);
        }
        String[] paths = new String[] { simpleName };
        RequestMappingInfo.Builder builder = RequestMappingInfo
                .paths(resolveEmbeddedValuesInPatterns(paths));
        RequestMappingInfo.BuilderConfiguration mappingInfoBuilderConfig = getConfig();
        if (mappingInfoBuilderConfig != null) {
            builder.options(mappingInfoBuilderConfig);
        }
        return builder.build();
    }

    private RequestMappingInfo buildRequestMappingByMethod(Method originalMethod) {
        String[] paths = new String[] { originalMethod.getName() };
        String consumes = "*/*";
        RequestMethod methodType = RequestMethod.GET;
        Parameter[] parameters = originalMethod.getParameters();
        if (parameters.length > 0) {
            for (Parameter parameter : parameters) {
                if (parameter.isAnnotationPresent(RequestBody.class)) {
                    consumes = MediaType.APPLICATION_JSON_VALUE;
                    methodType = RequestMethod.POST;
                    break;
                }
            }
        }
        RequestMappingInfo.Builder builder = RequestMappingInfo
                .paths(resolveEmbeddedValuesInPatterns(paths))
                .consumes(consumes)
                .produces(MediaType.APPLICATION_JSON_VALUE).methods(methodType);
        return builder.options(getConfig()).build();
    }

    private RequestMappingInfo.BuilderConfiguration getConfig() {
        Field field = null;
        RequestMappingInfo.BuilderConfiguration config = null;
        try {
            // Reads the superclass's private config field so derived mappings use the same
            // path-matching options as annotated ones; any reflection failure is logged and null
            // is returned.
            field = RequestMappingHandlerMapping.class.getDeclaredField("config");
            field.setAccessible(true);
            config = (RequestMappingInfo.BuilderConfiguration) field.get(this);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            log.error(e.getMessage(), e);
        } catch (NoSuchFieldException | SecurityException e) {
            log.error(e.getMessage(), e);
        }
        return config;
    }

    private boolean isPackageInScope(Class<?> beanType) {
        String packageName = ClassUtils.getPackageName(beanType);
        // The package itself or a subpackage; a sibling such as com.ab is out of scope of com.a.
        return packageName.equals(this.basePackage) || packageName.startsWith(this.basePackage + ".");
    }
}
