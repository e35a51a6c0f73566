// Stand-in for Minecraft's Component: translatable text, resolved through the language the host loaded.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Component {
    /** The language in force, translation key to text: the mods' en_us.json and the game's own names. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String key;
    private final Object[] args;

    Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); }

    public static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); }

    /** The translated text, its arguments filled in; the key itself when the language lacks it. */
    public String getString() {
        String text = LANGUAGE.get(key);
        if (text == null) return key;
        // String.format takes any Java conversion; Minecraft's translations accept only %s forms
        // and %%.
        return String.format(text, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
    }
}
