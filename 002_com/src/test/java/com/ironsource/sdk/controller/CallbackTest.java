/*
 * Checks that A$11.a hands its controller exactly one script: the one A.access$8300 builds from
 * the event name and the JSON's string form. The anonymous subclass collects scripts in b instead
 * of logging them.
 */
package com.ironsource.sdk.controller;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CallbackTest {

    @Test
    public void handsTheControllerTheScriptBuiltFromNameAndJson() throws Exception {
        List<String> received = new ArrayList<>();
        A controller = new A() {
            @Override
            void b(String script) {
                received.add(script);
            }
        };

        new A$11(controller).a("onAdReady", new JSONObject().put("id", 3));

        assertEquals(List.of(A.access$8300(controller, "onAdReady", "{\"id\":3}")), received);
    }

}
