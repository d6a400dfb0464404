// Stand-in for Minecraft's Language, which the real game provides: the mod's en_us.json and Minecraft's %s / %1$s argument rules.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Map<String, String> ENTRIES = load("/assets/brivirio/lang/en_us.json");

    private static Map<String, String> load(String resource) {
        try (InputStream in = Language.class.getResourceAsStream(resource)) {
            return in == null ? new HashMap<>() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
        } catch (java.io.IOException exception) { throw new IllegalStateException(exception); }
    }

    /** Unknown keys fall back to the key itself. */
    public static String format(String key, Object... args) {
        String pattern = ENTRIES.getOrDefault(key, key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if (matcher.group(2).equals("%")) replacement = "%";
            else if (!matcher.group(2).equals("s")) throw new IllegalArgumentException("Unsupported format in " + key);
            else {
                // A missing argument becomes an empty string here and an unsupported format
                // throws, while Minecraft shows the whole pattern unformatted in both cases.
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(out).toString();
    }
}
