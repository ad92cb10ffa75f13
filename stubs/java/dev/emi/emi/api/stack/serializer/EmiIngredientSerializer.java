package dev.emi.emi.api.stack.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for EMI's ingredient serializer: it writes an item stack as "item:" and its id, and nothing else. */
public interface EmiIngredientSerializer {
    /** Null when the ingredient cannot be written. */
    static JsonElement getSerialized(EmiIngredient ingredient) {
        if (!(ingredient instanceof EmiStack stack) || stack.getItemStack().m_41619_()) return null;
        return new JsonPrimitive("item:" + BuiltInRegistries.f_257033_.m_7981_(stack.getItemStack().m_41720_()));
    }

    /** EmiStack.EMPTY when the element names no known item. */
    static EmiStack getDeserialized(JsonElement element) {
        String text = element.isJsonPrimitive() ? element.getAsString() : "";
        ResourceLocation id = text.startsWith("item:") ? ResourceLocation.m_135820_(text.substring(5)) : null;
        return id != null && BuiltInRegistries.f_257033_.m_7804_(id) ? EmiStack.of(BuiltInRegistries.f_257033_.m_7745_(id).m_7968_()) : EmiStack.EMPTY;
    }
}
