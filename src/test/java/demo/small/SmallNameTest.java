/*
 * Boots SmallApp with MockMvc to check the path naming under isInterfaceNameSmall and the docs
 * built without the knife4j property.
 */
package demo.small;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest(classes = SmallApp.class)
@AutoConfigureMockMvc
class SmallNameTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void interfaceNameGetsLowercaseFirstLetter() throws Exception {
        // EchoApi is served as echoApi: only the first letter is lowercased, so the original
        // spelling gives 404.
        mvc.perform(get("/echoApi/echo").param("word", "hi")).andExpect(content().string("hi"));
        mvc.perform(get("/EchoApi/echo").param("word", "hi")).andExpect(status().isNotFound());
    }

    @Test
    void docsBuildWithoutKnife4jExtension() throws Exception {
        // The docs still build without knife4j.enable, but they carry no x-openapi extension.
        mvc.perform(get("/v2/api-docs").param("group", "全部"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.x-openapi").doesNotExist());
    }
}
