// Stand-in for Minecraft's chat Component: literal text, or a translation key resolved through the
// lang files in the classpath folders (assets/*/lang/en_us.json), falling back to the key.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class Component {
    private static Map<String, String> language;

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public Component withStyle(ChatFormatting format) {
        // The format is dropped and this same text is returned, whereas Minecraft's withStyle
        // applies the formatting to the component's style.
        return this;
    }

    public String getString() {
        return translatable ? language().getOrDefault(text, text) : text;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL root : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            language.putAll(new Gson().fromJson(Files.readString(file), new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the lang files", e);
            }
        }
        return language;
    }
}
