/*
 * Checks AbstractProviderResolver and AbstractRequestContext with the providers configured in
 * test-services.properties. requestContext() gives a fresh mock request on each call but can share
 * a session, so the tests can follow a provider and its context across requests and sessions. The
 * tests expect one provider object per name from a resolver, while the provider's context is
 * stored per session and swapped in on each lookup. Lookups that cannot be met give null, and the
 * static validate checks raw properties against a provider class's required keys.
 */
package com.melvaza.pluggable.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.ValidationException;
import com.melvaza.pluggable.service.content.ContentProvider;
import com.melvaza.pluggable.service.teamsite.TeamSiteProvider;
import com.melvaza.pluggable.service.usermanagement.UserManagementProvider;
import com.melvaza.pluggable.util.ConfigurationServiceFactory;
import com.melvaza.pluggable.util.PropertiesBasedConfigurationService;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class ProviderResolverTest {

    @BeforeAll
    static void configure() {
        // Runs once before all tests, so every resolver here reads the same configuration.
        ConfigurationServiceFactory.initService(PropertiesBasedConfigurationService.class,
                "test-services.properties", null);
    }

    static TestRequestContext requestContext(IProviderResolver resolver, MockHttpSession session) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        // The resolver is set on the context right away, before any test asks it for a provider.
        TestRequestContext rc = new TestRequestContext(request);
        rc.setProviderResolver(resolver);
        return rc;
    }

    @Test
    void providerByNameWithItsContextKeptInTheSession() throws Exception {
        TestProviderResolver resolver = new TestProviderResolver();
        MockHttpSession session = new MockHttpSession();

        TestRequestContext first = requestContext(resolver, session);
        TeamSiteProvider provider = first.getProvider("a", TeamSiteProvider.class);
        assertEquals("a", provider.getName());
        SessionOriented.Context context = provider.getContext();
        // The context lives in a session map under this attribute, keyed by provider name.
        assertSame(context, ((Map<?, ?>) session.getAttribute("PROVIDER_CONTEXT_CACHE_KEY")).get("a"));

        TestRequestContext second = requestContext(resolver, session);
        // A second request in the same session gets the same provider and the same context, and
        // the context is now bound to the second request context.
        assertSame(provider, second.getProvider("a", TeamSiteProvider.class));
        assertSame(context, provider.getContext());
        assertSame(second, provider.getContext().getRequestContext());

        TestRequestContext otherSession = requestContext(resolver, new MockHttpSession());
        // Looking up a in a new session leaves the shared provider holding that session's new
        // context instead of the first one.
        otherSession.getProvider("a", TeamSiteProvider.class);
        assertTrue(context != provider.getContext());
    }

    @Test
    void unknownNamesAndUnimplementedClassesGiveNull() throws Exception {
        TestRequestContext rc = requestContext(new TestProviderResolver(), new MockHttpSession());
        // An unknown name, a provider that does not implement the asked type, and the name broken
        // all give null rather than an exception.
        assertNull(rc.getProvider("nobody", TeamSiteProvider.class));
        assertNull(rc.getProvider("a", ContentProvider.class));
        assertNull(rc.getProvider("broken", Provider.class));
    }

    @Test
    void providersOfAType() throws Exception {
        TestRequestContext rc = requestContext(new TestProviderResolver(), new MockHttpSession());
        List<UserManagementProvider> providers = rc.getProviders(UserManagementProvider.class);
        // a and b are both user management providers, exactly one provider is an authentication
        // provider, and none is a content provider.
        assertEquals(Set.of("a", "b"),
                providers.stream().map(p -> ((Provider<?>) p).getProperties().getName()).collect(Collectors.toSet()));
        assertEquals(1, rc.getProviders(AuthenticationProvider.class).size());
        assertTrue(rc.getProviders(ContentProvider.class).isEmpty());
    }

    @Test
    void validateRefusesIncompleteProperties() throws Exception {
        // validate throws for null, then for a name without a class name, then while the teamsite
        // required keys are missing. With the four keys below it passes.
        assertThrows(ValidationException.class, () -> AbstractProviderResolver.validate(null));
        Properties p = new Properties();
        p.setProperty("provider.name", "a");
        assertThrows(ValidationException.class, () -> AbstractProviderResolver.validate(p));
        p.setProperty("provider.classname", TeamSiteProvider.class.getName());
        assertThrows(ValidationException.class, () -> AbstractProviderResolver.validate(p));
        p.setProperty("teamsite.provider.host", "localhost");
        p.setProperty("teamsite.provider.defaultTSServer", "localhost");
        p.setProperty("teamsite.provider.ts.server.os", "linux");
        p.setProperty("teamsite.provider.ts.server.endian", "little");
        AbstractProviderResolver.validate(p);
        // The metadata map for a class is keyed by full property name.
        assertTrue(AbstractProviderResolver.getPropertyMetadata(TeamSiteProvider.class.getName())
                .containsKey("teamsite.provider.host"));
    }

    @Test
    void requestContextOverTheRequestAndItsSession() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie("theme", "dark"));
        request.addHeader("Referer", "http://localhost/start");
        request.setUserPrincipal(() -> "alice");
        TestRequestContext rc = new TestRequestContext(request);

        assertEquals("dark", rc.getCookie("theme"));
        assertNull(rc.getCookie("missing"));
        // The referrer is captured only when setReferrer is called. A second call keeps the first
        // value, so a later Referer header is ignored.
        assertNull(rc.getReferrer());
        rc.setReferrer();
        assertEquals("http://localhost/start", rc.getReferrer());
        request.removeHeader("Referer");
        request.addHeader("Referer", "http://localhost/other");
        rc.setReferrer();
        assertEquals("http://localhost/start", rc.getReferrer());
        // Session variables go straight to the request's session.
        rc.setSessionVariable("k", "v");
        assertEquals("v", request.getSession().getAttribute("k"));
        rc.removeSessionVariable("k");
        assertNull(request.getSession().getAttribute("k"));
        assertEquals(request.getLocale(), rc.getLocale());
        assertEquals("alice", rc.getUserPrincipal());

        // With no request, setting a session variable does not throw, and every request-based
        // getter gives null.
        TestRequestContext none = new TestRequestContext(null);
        none.setSessionVariable("k", "v");
        assertNull(none.getReferrer());
        assertNull(none.getCookies());
        assertNull(none.getLocale());
        assertNull(none.getUserPrincipal());
    }
}
