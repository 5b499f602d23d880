// Stand-in for Minecraft's Items: the vanilla items the mod's screens show.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = item("air");
    public static final Item ARROW = item("arrow");
    public static final Item BARRIER = item("barrier");
    public static final Item CLOCK = item("clock");
    public static final Item COMPASS = item("compass");
    public static final Item EMERALD_BLOCK = item("emerald_block");
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item ENDER_PEARL = item("ender_pearl");
    public static final Item FEATHER = item("feather");
    public static final Item FILLED_MAP = item("filled_map");
    public static final Item FIREWORK_ROCKET = item("firework_rocket");
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item LEVER = item("lever");
    public static final Item MAP = item("map");
    public static final Item OAK_DOOR = item("oak_door");
    public static final Item PAPER = item("paper");
    public static final Item REDSTONE = item("redstone");
    public static final Item TRIPWIRE_HOOK = item("tripwire_hook");

    private Items() {}

    private static Item item(String name) {
        // Each is a plain unregistered Item with only its vanilla name key set; Minecraft
        // registers its items, and some have their own classes.
        Item item = new Item(new Item.Properties());
        item.descriptionId = "item.minecraft." + name;
        return item;
    }
}
