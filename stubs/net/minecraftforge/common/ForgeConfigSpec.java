// Stand-in for Forge's ForgeConfigSpec: values under section paths, taken from the loaded config file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<BooleanValue> values;

    private ForgeConfigSpec(List<BooleanValue> values) { this.values = values; }

    /** Takes each value from the config where it holds one; the rest keep their defaults. */
    public void setConfig(UnmodifiableConfig config) {
        // Only values are read here. Forge also corrects missing or invalid entries and saves the
        // corrected file.
        values.forEach(value -> value.loaded = config.get(value.path));
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<BooleanValue> values = new ArrayList<>();

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        /**
         * Comments are dropped here. Forge's builder attaches them to the next defined value and
         * writes them into the config file.
         */
        public Builder comment(String... comment) { return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            BooleanValue value = new BooleanValue(valuePath, defaultValue);
            values.add(value);
            return value;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class BooleanValue {
        private final List<String> path;
        private final boolean defaultValue;
        private Boolean loaded;

        BooleanValue(List<String> path, boolean defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public Boolean get() { return loaded != null ? loaded : defaultValue; }
    }
}
