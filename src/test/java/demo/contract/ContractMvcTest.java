/*
 * Boots ContractApp with MockMvc and checks the URLs and responses produced for its beans. The
 * tests cover GET and POST dispatch, the choice of media type, naming when a contract has several
 * beans, what is left to Spring, the generated docs, and the order of the adapter's resolvers and
 * handlers. The last test calls the argument resolver directly on a hand-built HandlerMethod,
 * without going through the web layer.
 */
package demo.contract;

import com.jl.resolver.ContractRequestBodyArgumentResolver;
import com.jl.resolver.ContractRequestResponseBodyMethodProcessor;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

/**
 * knife4j.enable=true is what makes the docs carry the x-openapi extension; SmallNameTest leaves
 * it off and expects that key to be absent.
 */
@SpringBootTest(classes = ContractApp.class, properties = "knife4j.enable=true")
@AutoConfigureMockMvc
class ContractMvcTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private RequestMappingHandlerAdapter adapter;

    @Test
    void getAnswersObjectAsJsonAndStringAsText() throws Exception {
        // The path is the interface name and then the method name, and the name query parameter
        // binds to the method's argument: hello with ann gives hello ann.
        mvc.perform(get("/GreetApi/hello").param("name", "ann"))
                .andExpect(status().isOk())
                .andExpect(content().contentType(MediaType.APPLICATION_JSON))
                .andExpect(jsonPath("$.name").value("hello ann"));
        // A String return value is written as it is, not quoted as JSON.
        mvc.perform(get("/GreetApi/text")).andExpect(content().string("plain"));
    }

    @Test
    void requestBodyMethodTakesPostOfJsonOnly() throws Exception {
        mvc.perform(post("/GreetApi/echo").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"bo\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("bo"));
        // A @RequestBody method answers GET with 405 and a non-JSON content type with 415.
        mvc.perform(get("/GreetApi/echo")).andExpect(status().isMethodNotAllowed());
        mvc.perform(post("/GreetApi/echo").contentType(MediaType.TEXT_PLAIN).content("bo"))
                .andExpect(status().isUnsupportedMediaType());
    }

    @Test
    void severalImplementationsAreServedUnderTheirClassNames() throws Exception {
        mvc.perform(get("/Circle/name")).andExpect(content().string("circle"));
        mvc.perform(get("/Square/name")).andExpect(content().string("square"));
        // With two implementations there is no single bean for the interface path, so it gives
        // 404.
        mvc.perform(get("/ShapeApi/name")).andExpect(status().isNotFound());
    }

    @Test
    void annotatedMethodsAndOutsideBeansAreLeftToSpring() throws Exception {
        // The ResponseEntity's 202 status and its header must pass through intact from the
        // controller's own mapping.
        mvc.perform(get("/status"))
                .andExpect(status().isAccepted())
                .andExpect(header().string("X-Status", "on"))
                .andExpect(content().string("ok"));
        mvc.perform(get("/StatusApi/status")).andExpect(status().isNotFound());
        // OutsidePing is a bean that implements a contract of the base package, yet it lies
        // outside that package, so no path is expected for it.
        mvc.perform(get("/PingApi/ping")).andExpect(status().isNotFound());
        // The processor skips any class that carries @Controller, including through
        // @RestController, so the view name survives here.
        mvc.perform(get("/page")).andExpect(view().name("page-view"));
    }

    @Test
    void docsListOnlyApiOperationsWithKnife4jExtension() throws Exception {
        // The group parameter selects the docs group that is read. Echo is expected under post,
        // since its body comes from a POST.
        mvc.perform(get("/v2/api-docs").param("group", "全部"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/GreetApi/hello']").exists())
                .andExpect(jsonPath("$.paths['/GreetApi/echo'].post").exists())
                .andExpect(jsonPath("$.paths['/GreetApi/text']").doesNotExist())
                .andExpect(jsonPath("$.paths['/Circle/name']").doesNotExist())
                .andExpect(jsonPath("$.x-openapi").exists());
    }

    @Test
    void adapterHoldsContractResolverAndProcessorFirst() {
        assertThat(adapter.getArgumentResolvers()).hasAtLeastOneElementOfType(ContractRequestBodyArgumentResolver.class);
        // Being first among the return value handlers lets the processor claim contract return
        // values before Spring's default handlers do.
        assertThat(adapter.getReturnValueHandlers().get(0)).isInstanceOf(ContractRequestResponseBodyMethodProcessor.class);
    }

    interface Batch {
        /**
         * The annotation is only on the interface; Counter's parameter is plain, so the test shows
         * that the annotation is found through the interface.
         */
        int count(@RequestBody List<Greeting> greetings);
    }

    static class Counter implements Batch {
        public int count(List<Greeting> greetings) {
            return greetings.size();
        }
    }

    @Test
    void argumentResolverReadsJsonIntoGenericTypeWhenInterfaceCarriesRequestBody() throws Exception {
        MethodParameter parameter = new HandlerMethod(new Counter(), Counter.class.getMethod("count", List.class))
                .getMethodParameters()[0];
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setContent("[{\"name\":\"cy\"}]".getBytes());
        ContractRequestBodyArgumentResolver resolver = new ContractRequestBodyArgumentResolver();

        assertThat(resolver.supportsParameter(parameter)).isTrue();
        // Null model container and binder factory are enough here, because the resolver reads only
        // the parameter and the request.
        Object greetings = resolver.resolveArgument(parameter, null, new ServletWebRequest(request), null);
        // The array element comes back as Greeting with name cy, which shows that the generic type
        // List<Greeting> was kept.
        assertThat((List<?>) greetings).first().isInstanceOf(Greeting.class).extracting("name").isEqualTo("cy");
    }
}
