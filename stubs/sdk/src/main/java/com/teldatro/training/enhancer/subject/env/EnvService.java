// Stand-in for the training enhancer SDK's environment helper (which profile the program runs in).
package com.teldatro.training.enhancer.subject.env;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.stereotype.Component;

@Component
public class EnvService {

    @Autowired
    private Environment environment;

    /** The first value in production ("prod" profile active), the second elsewhere. */
    public String get(String prodValue, String otherValue) {
        return environment.acceptsProfiles(Profiles.of("prod")) ? prodValue : otherValue;
    }

    /** The active profiles, comma-joined. */
    public String getProfiles() {
        return String.join(",", environment.getActiveProfiles());
    }

    /** True when a "dev" or "local" profile is active, or when none is. */
    public boolean isDevelopment() {
        String[] profiles = environment.getActiveProfiles();
        return profiles.length == 0 || Arrays.asList(profiles).contains("dev") || Arrays.asList(profiles).contains("local");
    }
}
