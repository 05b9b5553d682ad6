/*
 * Tests TeamSiteProvider as ServiceProviderUtil.newProvider builds it from properties. Users and
 * groups come from a properties file that the setup writes once and names through a system
 * property. Login sets the user and writes a session cookie to the provider's context, named
 * IW_AUTH unless teamsite.provider.cookiename says otherwise. A new provider whose request carries
 * that cookie resolves the same user through single sign-on, while logout clears the user and
 * expires the cookie. The user management calls that would change users or passwords throw
 * UnsupportedOperationException.
 */
package com.melvaza.pluggable.service.teamsite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.service.TestRequestContext;
import com.melvaza.pluggable.service.usermanagement.teamsite.TeamSiteUserManagementOptions;
import com.melvaza.pluggable.util.ServiceProviderUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;

class TeamSiteProviderTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void writeUserDirectory() throws Exception {
        // Each user has a password and a comma-separated list of groups; the system property
        // points at this file and is set before any test runs.
        Path users = dir.resolve("users.properties");
        Files.write(users, ("alice.password=wonderland\nalice.groups=editors,authors\n"
                + "bob.password=builder\nbob.groups=readers\n").getBytes("UTF-8"));
        System.setProperty("com.melvaza.cssdk.users.file", users.toString());
    }

    /** A provider as the framework builds it, with its context set over a new request. */
    static TeamSiteProvider provider(String name, MockHttpServletRequest request, String... extra)
            throws Exception {
        Properties p = new Properties();
        p.setProperty("provider.classname", TeamSiteProvider.class.getName());
        p.setProperty("provider.name", name);
        p.setProperty("CODE", "30");
        p.setProperty("teamsite.provider.host", "localhost");
        p.setProperty("teamsite.provider.defaultTSServer", "localhost");
        p.setProperty("teamsite.provider.ts.server.os", "linux");
        p.setProperty("teamsite.provider.ts.server.endian", "little");
        // extra is read as name and value pairs; an odd count would index past its end.
        for (int i = 0; i < extra.length; i += 2) {
            p.setProperty(extra[i], extra[i + 1]);
        }
        // newProvider creates the class named by provider.classname, and the cast holds because
        // that class is TeamSiteProvider.
        TeamSiteProvider provider = (TeamSiteProvider) ServiceProviderUtil.newProvider(p);
        // The context is made over the given request, so any cookie that request carries is what
        // single sign-on reads, and cookies written by login or logout collect on this context.
        provider.setContext(provider.newContext(new TestRequestContext(request)));
        return provider;
    }

    static MockHttpServletRequest requestWith(Cookie cookie) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(cookie);
        return request;
    }

    @Test
    void loginGivesTheUserAndTheSessionCookie() throws Exception {
        TeamSiteProvider provider = provider("ts", new MockHttpServletRequest());
        TeamSiteUser user = provider.login("alice", "wonderland");

        assertEquals("alice", user.getName());
        assertEquals(user, provider.getUser());
        // The first cookie on the context is the session cookie; its value is what a later request
        // passes back.
        Cookie cookie = provider.getContext().getCookies().get(0);
        assertEquals("IW_AUTH", cookie.getName());
        assertFalse(cookie.getValue().isEmpty());
    }

    @Test
    void loginFailsForAWrongPasswordOrAnUnknownUser() throws Exception {
        TeamSiteProvider provider = provider("ts", new MockHttpServletRequest());
        TeamSiteException e = assertThrows(TeamSiteException.class, () -> provider.login("alice", "wrong"));
        // A wrong password is reported as an error.
        assertTrue(e.isError());
        // Passwords are checked per user, so bob fails with alice's password.
        assertThrows(TeamSiteException.class, () -> provider.login("bob", "wonderland"));
        // Failed logins leave no user set.
        assertNull(provider.getUser());
    }

    @Test
    void theCookieNameComesFromTheProperties() throws Exception {
        // teamsite.provider.cookiename replaces IW_AUTH as the name of the session cookie.
        TeamSiteProvider provider = provider("named", new MockHttpServletRequest(),
                "teamsite.provider.cookiename", "MY_AUTH");
        provider.login("alice", "wonderland");
        assertEquals("MY_AUTH", provider.getContext().getCookies().get(0).getName());
    }

    @Test
    void singleSignOnFromTheSessionCookie() throws Exception {
        TeamSiteProvider first = provider("ts", new MockHttpServletRequest());
        first.login("alice", "wonderland");
        // The cookie is handed over through a fresh request, as a client would send it back.
        Cookie cookie = first.getContext().getCookies().get(0);

        TeamSiteProvider provider = provider("ts", requestWith(cookie));
        // getSSOUser reads the cookie from the request; after it, getUser gives the same user and
        // validate() is true.
        assertEquals("alice", provider.getSSOUser().getName());
        assertEquals("alice", provider.getUser().getName());
        assertTrue(provider.validate());

        TeamSiteProvider anonymous = provider("ts", new MockHttpServletRequest());
        // With no cookie there is no SSO user, and validate() is false.
        assertNull(anonymous.getSSOUser());
        assertFalse(anonymous.validate());

        TeamSiteProvider forged = provider("ts", requestWith(new Cookie("IW_AUTH", "forged")));
        // An unrecognised cookie value throws instead of giving null.
        assertThrows(TeamSiteException.class, forged::getSSOUser);
    }

    @Test
    void logoutDropsTheUserAndExpiresTheCookie() throws Exception {
        TeamSiteProvider provider = provider("ts", new MockHttpServletRequest());
        provider.login("alice", "wonderland");
        provider.logout();

        assertNull(provider.getUser());
        // After logout, the first cookie on the context has the same name and a max age of 0.
        Cookie cookie = provider.getContext().getCookies().get(0);
        assertEquals("IW_AUTH", cookie.getName());
        assertEquals(0, cookie.getMaxAge());
    }

    @Test
    void groupsOfTheUserByIdAndFromTheCookie() throws Exception {
        TeamSiteProvider provider = provider("ts", new MockHttpServletRequest());
        TeamSiteUser user = provider.login("alice", "wonderland");
        // bob logs in on a separate provider, and alice's groups must still be those written in
        // the file.
        provider("ts", new MockHttpServletRequest()).login("bob", "builder");
        // Set.copyOf ignores the order in which the groups come back.
        assertEquals(Set.of("editors", "authors"), Set.copyOf(provider.getGroupsForUser("alice")));
        assertEquals("alice", provider.getTeamSiteUser("alice", null).getName());

        // A provider that resolves alice from the cookie gives the same groups through the
        // overload that takes a user object.
        TeamSiteProvider sso = provider("ts", requestWith(provider.getContext().getCookies().get(0)));
        assertEquals(Set.of("editors", "authors"),
                Set.copyOf(sso.getGroupsForUser(user).getGroupIdsForUser(user)));
    }

    @Test
    void userManagement() throws Exception {
        TeamSiteProvider provider = provider("ts", new MockHttpServletRequest());
        TeamSiteUser user = provider.login("alice", "wonderland");

        assertEquals("alice", provider.getTeamSiteUser("alice", null).getName());
        assertTrue(provider.getOptions() instanceof TeamSiteUserManagementOptions);
        // The password policy asks for at least 4 characters.
        assertEquals(4, provider.getPasswordPolicy(null).getMinimumNumberOfCharacters());
        user.setDescription("Alice in Wonderland");
        // setDescription writes through to the bean behind the user.
        assertEquals("Alice in Wonderland", user.getBean().getDescription());

        // The calls that create or update users, or change, reset or validate passwords and
        // usernames, all throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> provider.createUser("{}"));
        assertThrows(UnsupportedOperationException.class, () -> provider.updateUser(user, "{}"));
        assertThrows(UnsupportedOperationException.class, () -> provider.updatePassword(null, "a", "b", null));
        assertThrows(UnsupportedOperationException.class, () -> provider.resetPassword(user, "b", null));
        assertThrows(UnsupportedOperationException.class, () -> provider.forgotPassword("alice", null));
        assertThrows(UnsupportedOperationException.class, () -> provider.validatePassword("b", null));
        assertThrows(UnsupportedOperationException.class, () -> provider.validateUsername("alice", null));
        // testConnection reports false here.
        assertFalse(provider.testConnection());
    }
}
