// Stand-in for a Doctor Who mod console unit block, registered as dwm:tardis_console_unit.
package net.drgmes.dwm.blocks.tardis.consoleunits;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BaseTardisConsoleUnitBlock extends Block {
    public BaseTardisConsoleUnitBlock() {
        super(ResourceLocation.fromNamespaceAndPath("dwm", "tardis_console_unit"));
    }
}
