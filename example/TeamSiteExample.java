/*
 * Runs one user through a login, a single sign-on request and a logout against the provider named
 * teamsite, and prints each outcome. main first sets up the configuration service from a
 * properties file. It then builds a Resolver once and uses it, with one shared mock session, for
 * two requests made by request(). The first request logs in and takes the session cookie that the
 * provider's context then holds. The second request carries that cookie, so getSSOUser and the
 * group lookup work from it, and logout finally leaves a cookie in the context whose value and
 * max-age are printed.
 */
import com.melvaza.pluggable.service.AbstractProviderResolver;
import com.melvaza.pluggable.service.AbstractRequestContext;
import com.melvaza.pluggable.service.ApplicationException;
import com.melvaza.pluggable.service.IProviderResolver;
import com.melvaza.pluggable.service.ProviderComponent;
import com.melvaza.pluggable.service.teamsite.TeamSiteException;
import com.melvaza.pluggable.service.teamsite.TeamSiteProvider;
import com.melvaza.pluggable.service.teamsite.TeamSiteUser;
import com.melvaza.pluggable.util.ConfigurationService;
import com.melvaza.pluggable.util.ConfigurationServiceFactory;
import com.melvaza.pluggable.util.PropertiesBasedConfigurationService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;

import javax.servlet.http.Cookie;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Does the part of the web application that hosts the library: it reads the provider
 * configuration, finishes the resolver and the request context, and hands in each request.
 * Usage: TeamSiteExample [name] [password]
 */
public class TeamSiteExample {

    /** Lists the provider components of the configuration service. */
    static class Resolver extends AbstractProviderResolver {
        @Override
        protected List<ProviderComponent> getProviderComponents() throws ApplicationException {
            // Reads the service that ConfigurationServiceFactory.initService set up, so main must
            // call that before any provider lookup reaches here.
            ConfigurationService service = ConfigurationServiceFactory.getService();
            List<ProviderComponent> components = new ArrayList<>();
            // One component per configured provider name, each paired with that provider's own
            // properties.
            for (String name : service.getProviderNames()) {
                components.add(new ProviderComponent(name, service.getProviderProperties(name)));
            }
            return components;
        }
    }

    /** Holds its resolver; the request is handed in. */
    static class RequestContext extends AbstractRequestContext {
        private IProviderResolver resolver;

        @Override
        public void setProviderResolver(IProviderResolver pr) {
            resolver = pr;
        }

        @Override
        public IProviderResolver getProviderResolver() {
            return resolver;
        }
    }

    /**
     * Each call builds a fresh request but reuses the given session, which is where the provider's
     * context is kept between requests. With no cookies the varargs array is empty.
     */
    static RequestContext request(IProviderResolver resolver, MockHttpSession session, Cookie... cookies) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        request.setCookies(cookies);
        RequestContext rc = new RequestContext();
        rc.setRequest(request);
        rc.setProviderResolver(resolver);
        return rc;
    }

    public static void main(String[] args) throws Exception {
        // Resetting the log manager drops the logging handlers, which keeps library logging out of
        // the printed output.
        LogManager.getLogManager().reset();
        // With no arguments the example logs in as alice with password wonderland.
        String name = args.length > 0 ? args[0] : "alice";
        String password = args.length > 1 ? args[1] : "wonderland";

        // The name teamsite used below must be a provider defined in this file.
        ConfigurationServiceFactory.initService(PropertiesBasedConfigurationService.class,
                "example-services.properties", null);
        Resolver resolver = new Resolver();
        MockHttpSession session = new MockHttpSession();

        TeamSiteProvider provider = request(resolver, session).getProvider("teamsite", TeamSiteProvider.class);
        TeamSiteUser user;
        try {
            user = provider.login(name, password);
        } catch (TeamSiteException e) {
            // A refused login ends the run after printing the error key and the message.
            System.out.println("Login failed: " + e.getErrorKey() + ": " + e.getMessage());
            return;
        }
        // Login leaves the session cookie in the provider's context; the first entry is taken here
        // and replayed on the next request.
        Cookie cookie = provider.getContext().getCookies().get(0);
        System.out.println("Logged in: " + user.getName());
        System.out.println("Session cookie: " + cookie.getName() + "=" + cookie.getValue());

        // Same resolver and session as before, now with the cookie, so this request stands for the
        // browser coming back.
        provider = request(resolver, session, cookie).getProvider("teamsite", TeamSiteProvider.class);
        TeamSiteUser ssoUser = provider.getSSOUser();
        System.out.println("Single sign-on user: " + ssoUser.getName());
        System.out.println("validate(): " + provider.validate());
        // The group lookup returns an object that is then asked for the group ids of the same
        // user.
        System.out.println("Groups: " + provider.getGroupsForUser(ssoUser).getGroupIdsForUser(ssoUser));

        provider.logout();
        // After logout the first cookie in the context is printed with its value and max-age,
        // which shows what logout left for the browser.
        Cookie expired = provider.getContext().getCookies().get(0);
        System.out.println("Logged out, user now: " + provider.getUser());
        System.out.println("Cookie set: " + expired.getName() + "=\"" + expired.getValue()
                + "\" max-age " + expired.getMaxAge());
    }
}
