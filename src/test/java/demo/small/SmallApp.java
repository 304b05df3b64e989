/*
 * Boots a @JMvc application with isInterfaceNameSmall set to true, whose single contract EchoApi
 * returns the word it is given.
 */
package demo.small;

import com.jl.annotation.JMvc;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Service;

@JMvc(isInterfaceNameSmall = true)
@SpringBootApplication
public class SmallApp {
}

interface EchoApi {
    String echo(String word);
}

@Service
class EchoService implements EchoApi {
    public String echo(String word) {
        return word;
    }
}
