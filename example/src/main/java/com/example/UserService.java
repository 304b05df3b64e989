/*
 * Implements UserApi by answering find with a new user of the given name and the fixed age 18, and
 * by returning the posted user unchanged from save.
 */
package com.example;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

@Api(tags = "用户")
@Service
public class UserService implements UserApi {

    @Override
    @ApiOperation("按名字查找用户")
    public User find(String name) {
        return new User(name, 18);
    }

    @Override
    @ApiOperation("保存用户")
    public User save(@RequestBody User user) {
        return user;
    }
}
