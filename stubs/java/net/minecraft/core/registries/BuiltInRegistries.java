package net.minecraft.core.registries;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's registries: an item registry holding a handful of vanilla items. */
public final class BuiltInRegistries {
    /** ITEM */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>(new ResourceLocation("minecraft", "air"));

    static {
        // Only these items exist here, each named by a literal from its path, so iron_ingot
        // becomes Iron Ingot, not a translation.
        for (String path : ("air crafting_table chest furnace iron_ingot redstone diamond book anvil brewing_stand enchanting_table "
            + "hopper oak_log wheat apple iron_pickaxe iron_sword iron_chestplate rail ender_pearl nether_star stone dirt "
            + "cobblestone sand gravel glass stick coal gold_ingot emerald bread carrot potato bucket torch").split(" ")) {
            String name = Arrays.stream(path.split("_")).map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
            f_257033_.register(new ResourceLocation("minecraft", path), new Item(name));
        }
    }

    private BuiltInRegistries() {
    }
}
