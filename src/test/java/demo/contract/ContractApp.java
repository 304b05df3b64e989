/*
 * Test application with @JMvc whose package, demo.contract, is the contracts' base package. It
 * holds the cases the tests check: a documented contract, a contract with two implementations, a
 * contract implemented by a @RestController, a plain @Controller, and a nested contract whose only
 * bean, OutsidePing, is imported from outside this package.
 */
package demo.contract;

import com.jl.annotation.JMvc;

import demo.outside.OutsidePing;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.Data;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * A @JMvc application for the tests: its beans are the contracts that the tests call.
 */
@JMvc
@SpringBootApplication
@Import(OutsidePing.class)
public class ContractApp {

    /**
     * The tests expect no /PingApi path, because its implementation lies outside the base package.
     */
    public interface PingApi {
        String ping();
    }
}

@Data
class Greeting {
    private String name;
}

interface GreetApi {
    Greeting hello(String name);

    String text();

    Greeting echo(@RequestBody Greeting greeting);
}

@Api
@Service
class GreetService implements GreetApi {
    @ApiOperation("hello")
    public Greeting hello(String name) {
        Greeting greeting = new Greeting();
        greeting.setName("hello " + name);
        return greeting;
    }

    public String text() {
        return "plain";
    }

    @ApiOperation("echo")
    public Greeting echo(@RequestBody Greeting greeting) {
        return greeting;
    }
}

/**
 * Has two beans, so the tests expect each one to be served under its class name and nothing under
 * the interface name.
 */
interface ShapeApi {
    String name();
}

@Service
class Circle implements ShapeApi {
    public String name() {
        return "circle";
    }
}

@Service
class Square implements ShapeApi {
    public String name() {
        return "square";
    }
}

interface StatusApi {
    ResponseEntity<String> status();
}

@RestController
class StatusController implements StatusApi {
    @GetMapping("/status")
    public ResponseEntity<String> status() {
        return ResponseEntity.status(HttpStatus.ACCEPTED).header("X-Status", "on").body("ok");
    }
}

/**
 * Implements no contract, and its ModelAndView must still reach the view resolution instead of
 * being written as a body.
 */
@Controller
class PageController {
    @GetMapping("/page")
    public ModelAndView page() {
        return new ModelAndView("page-view");
    }
}
