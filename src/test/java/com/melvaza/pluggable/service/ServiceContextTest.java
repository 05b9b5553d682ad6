/*
 * Checks, through the smallest subclass of AbstractAuthenticationProvider, how an authentication
 * provider's context behaves. It covers the clients told of login and logout, a logout that stays
 * pending until the request context is unset, the locale fallbacks, the modified date and
 * invalidation.
 */
package com.melvaza.pluggable.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ServiceContextTest {

    /** The smallest authentication provider. */
    static class Provider extends AbstractAuthenticationProvider<AbstractAuthenticationProvider.Properties, Authentication.Context> {
    }

    static class Client implements Authentication.Client {
        private static final long serialVersionUID = 1L;
        /**
         * Records each call as text, so the tests can check which clients were told and in what
         * order.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void login(Authentication.User user) {
            events.add("login " + user.getName());
        }

        @Override
        public void logout(Authentication.User user) {
            events.add("logout " + user.getName());
        }
    }

    @Test
    void loginAndLogoutTellTheRegisteredClients() {
        Provider provider = new Provider();
        Client client = new Client();
        Client gone = new Client();
        provider.getContext().register(client);
        provider.getContext().register(gone);
        // A client unregistered before login hears nothing.
        provider.getContext().unregister(gone);

        // The base provider accepts this name and password and sets the user with a login date;
        // logout clears the user again.
        assertEquals("alice", provider.login("alice", "pw").getName());
        assertEquals("alice", provider.getUser().getName());
        assertTrue(provider.getUser().getLoginDate() != null);
        provider.logout();
        assertNull(provider.getUser());

        assertEquals(List.of("login alice", "logout alice"), client.events);
        assertTrue(gone.events.isEmpty());
    }

    @Test
    void logoutIsPendingUntilTheRequestEnds() {
        // logout clears the user at once but stays pending until unsetRequestContext, which also
        // drops the request context.
        Service.Context<?> context = (Service.Context<?>) new Provider().getContext();
        context.setUserName("alice");
        context.logout();
        assertTrue(context.isLogoutPending());
        assertNull(context.getUser());
        context.unsetRequestContext();
        assertFalse(context.isLogoutPending());
        assertNull(context.getRequestContext());
    }

    @Test
    void localePrecedence() {
        Provider provider = new Provider();
        Authentication.Context context = provider.newContext(new TestRequestContext(new MockHttpServletRequest()));
        // English comes from the mock request's default locale. An explicit locale wins over it,
        // and with neither the JVM default is used.
        assertEquals(Locale.ENGLISH, context.getLocale());
        context.setLocale(Locale.GERMAN);
        assertEquals(Locale.GERMAN, context.getLocale());
        context.setLocale(null);
        context.setRequestContext(null);
        assertEquals(Locale.getDefault(), context.getLocale());
    }

    @Test
    void modifiedOnlyByARealChange() {
        Authentication.Context context = new Provider().getContext();
        context.setUserName("alice");
        Date modified = context.getModifiedDate();
        // Setting the same name again, or a null locale while none is set, leaves the modified
        // date untouched; only a new value replaces it.
        context.setUserName("alice");
        context.setLocale(null);
        assertSame(modified, context.getModifiedDate());
        context.setLocale(Locale.FRENCH);
        assertNotSame(modified, context.getModifiedDate());

        // Invalidating marks the context invalid and drops its user.
        context.invalidate();
        assertFalse(context.isValid());
        assertNull(context.getUser());
    }
}
