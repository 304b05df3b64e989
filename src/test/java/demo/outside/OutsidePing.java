package demo.outside;

import demo.contract.ContractApp;

import org.springframework.stereotype.Service;

/**
 * A bean outside the base package that implements a contract of it.
 */
@Service
public class OutsidePing implements ContractApp.PingApi {
    public String ping() {
        return "pong";
    }
}
