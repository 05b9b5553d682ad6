/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use. Instead of a TeamSite server
 * it checks passwords against a user directory file that the caller supplies.
 */
package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The factory working in this JVM. The user directory is the properties file named by
 * {@link #USERS_FILE_PROPERTY}: {@code <user>.password=...} and {@code <user>.groups=g1,g2}.
 * Sessions live in this JVM and any factory instance resumes them.
 */
public class CSJavaFactory extends CSFactory {

    public static final String USERS_FILE_PROPERTY = "com.melvaza.cssdk.users.file";

    public static final int ERROR_LOGIN_FAILED = 401;
    public static final int ERROR_NO_SESSION = 440;

    private static final Map<String, CSClient> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Properties users = new Properties();

    public CSJavaFactory(Properties properties) {
        String file = properties.getProperty(USERS_FILE_PROPERTY);
        if (file != null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
                users.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public CSClient getClient(String user, String role, String password, Locale locale,
            String appContext, String server) throws CSException {
        String expected = user == null ? null : users.getProperty(user + ".password");
        if (expected == null || !expected.equals(password)) {
            throw new CSException(ERROR_LOGIN_FAILED, "Invalid user name or password");
        }
        List<CSGroup> groups = new ArrayList<>();
        for (String group : users.getProperty(user + ".groups", "").split(",")) {
            if (!group.trim().isEmpty()) {
                groups.add(new CSGroup(group.trim()));
            }
        }
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String session = HexFormat.of().formatHex(bytes);
        CSClient client = new CSClient(new CSUser(user, groups), new CSContext(session));
        SESSIONS.put(session, client);
        return client;
    }

    @Override
    public CSClient getClient(String sessionString, Locale locale, String appContext,
            String server) throws CSException {
        CSClient client = sessionString == null ? null : SESSIONS.get(sessionString);
        if (client == null) {
            throw new CSException(ERROR_NO_SESSION, "No session for the given session string");
        }
        return client;
    }
}
