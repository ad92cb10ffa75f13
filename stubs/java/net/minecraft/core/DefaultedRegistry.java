package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for a Minecraft registry with a default entry for unknown ids. */
public class DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * A repeated id silently replaces its entry here, while Minecraft's registry rejects
     * duplicates.
     */
    public void register(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    public T defaultValue() {
        return entries.get(defaultKey);
    }

    public List<T> values() {
        return List.copyOf(entries.values());
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return entries.containsKey(id);
    }

    /** get */
    public T m_7745_(ResourceLocation id) {
        return entries.getOrDefault(id, defaultValue());
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(defaultKey);
    }
}
