package com.example;

import org.springframework.web.bind.annotation.RequestBody;

/**
 * Served at /UserApi/find (GET) and /UserApi/save (POST of JSON).
 */
public interface UserApi {

    User find(String name);

    User save(@RequestBody User user);
}
