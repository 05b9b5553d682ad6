/*
 * Checks the bean helpers of Service: a ProviderBean written as JSON and read back, Java
 * serialization of a Service.User, the isAssignable type check, and the deep copies FastClone
 * makes.
 */
package com.melvaza.pluggable.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.util.FastClone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BeansTest {

    public static class Book extends Service.ProviderBean<Book> {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Test
    void providerBeanToJsonAndBack() {
        Book book = new Book();
        book.setTitle("Emma");
        // A ProviderBean that has not been read from JSON is its own bean.
        assertSame(book, book.getBean());
        String json = book.getJSON();
        assertEquals("{\"title\":\"Emma\"}", json);

        Book fromJson = new Book();
        // setJSON on a fresh Book leaves getBean returning a distinct object that carries the
        // parsed title, not the Book itself.
        fromJson.setJSON(json);
        assertEquals("Emma", fromJson.getBean().getTitle());
        assertNotSame(fromJson, fromJson.getBean());
    }

    @Test
    void javaSerializationRoundTrip() {
        Service.User<Object> user = new Service.User<Object>("alice");
        Service.User<Object> copy = Service.deserialize(Service.serialize(user));
        assertEquals(user, copy);
        assertEquals(user.getLoginDate(), copy.getLoginDate());
        // The test expects true while Service.User fits every listed type, and false once Provider
        // is in the list.
        assertTrue(Service.isAssignable(Service.User.class, Authentication.User.class, Provider.Data.class));
        assertFalse(Service.isAssignable(Service.User.class, Authentication.User.class, Provider.class));
    }

    @Test
    void fastCloneMakesDeepCopies() {
        HashMap<String, ArrayList<String>> original = new HashMap<>();
        original.put("k", new ArrayList<>(List.of("a")));
        HashMap<String, ArrayList<String>> copy = FastClone.object(original);
        // Changing the copy's inner list leaves the original's list holding only a, so nested
        // values are copied too.
        copy.get("k").add("b");
        assertEquals(List.of("a"), original.get("k"));

        // The copies go into the LinkedList that is passed in, each equal to its source but a
        // distinct object.
        LinkedList<ArrayList<String>> list = FastClone.list(List.of(original.get("k")), new LinkedList<>());
        assertEquals(original.get("k"), list.get(0));
        assertNotSame(original.get("k"), list.get(0));
    }
}
