/*
 * Turns JSON text into an object of a caller-given Type through one shared Gson instance. A parse
 * failure is printed and swallowed, never thrown.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ResponseParser {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null text or text that is not JSON of the given type.
     */
    public static <T> T parse(String text, Type type) {
        if (text == null) return null;
        try {
            return GSON.fromJson(text, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
