/*
 * Starts the example Spring Boot application, whose @JMvc annotation brings in the library's
 * contract handling for the com.example package.
 */
package com.example;

import com.jl.annotation.JMvc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@JMvc
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
