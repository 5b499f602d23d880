/*
 * Plays the host around the TARDIS Remote mod: the constructor loads the mod, fires payload
 * registration and builds Steve, holding the remote, with his TARDIS and a console of it. main
 * passes each non-blank standard-input line to run until quit or end of input. run dispatches on
 * the first word to the held item's use and useOn, to the open screen's mouse, character and key
 * handlers, to the tooltip, or to server ticks. The shared Minecraft instance links both sides:
 * its player is the server's ServerPlayer, and its screen is what click, type, key and screen act
 * on.
 */
package example;

import com.example.tardisremote.TardisRemote;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.drgmes.dwm.blocks.tardis.consoleunits.BaseTardisConsoleUnitBlock;
import net.drgmes.dwm.blocks.tardis.consoleunits.BaseTardisConsoleUnitBlockEntity;
import net.drgmes.dwm.common.tardis.TardisStateManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Does the host's part: loads TARDIS Remote as NeoForge would, builds a small world around the
 * player Steve and his TARDIS's console, and turns each line typed on standard input into Steve's input.
 */
public final class RemoteExample {
    /**
     * Printed for an unknown first word and for any RuntimeException a command throws, such as a
     * missing or non-numeric argument.
     */
    static final String USAGE = "usage: use | sneak-use | sneak-use-on X Y Z | click X Y | type TEXT | key CODE"
            + " | screen | tooltip | wait TICKS | quit";

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel overworld = server.overworld();
    public final ServerPlayer player;
    public final TardisStateManager tardis;
    public final Minecraft minecraft = Minecraft.getInstance();

    public RemoteExample() {
        IEventBus modBus = BusBuilder.builder().build();
        // The mod must be constructed before the event is posted, because its constructor adds the
        // RemotePayloads.register listener; without that listener the NetworkRegistry stub would
        // throw for every payload sent.
        new TardisRemote(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());

        overworld.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0);
        // A name-based UUID from "OfflinePlayer:Steve", as an offline-mode server derives it, so
        // Steve's id is the same on every run.
        player = new ServerPlayer(server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)), "Steve"));
        player.setPos(0, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TardisRemote.TARDIS_REMOTE.get()));
        player.setRespawnPosition(Level.OVERWORLD, new BlockPos(20, 65, 20), 0, false, false);
        player.setLastDeathLocation(Optional.of(GlobalPos.of(Level.NETHER, new BlockPos(-30, 40, 15))));

        // Steve's TARDIS: landed at 100 70 -200, doors closed and locked, handbrake engaged
        tardis = new TardisStateManager(player.getUUID(), Level.OVERWORLD, new BlockPos(100, 70, -200));
        tardis.setDoorsLockState(true, player);
        tardis.setHandbrakeLockState(true, player);
        addConsole(new BlockPos(5, 64, 5), tardis);

        // PacketDistributor's stub sends to the server as Minecraft.getInstance().player and
        // delivers only to a player equal to it, so this must be set before any command runs.
        minecraft.player = player;
        minecraft.setScreen(null);
    }

    /** Places a DWM console of the given TARDIS in the overworld. */
    public void addConsole(BlockPos pos, TardisStateManager consoleTardis) {
        BaseTardisConsoleUnitBlock console = new BaseTardisConsoleUnitBlock();
        overworld.setBlock(pos, console.defaultBlockState(), 3);
        overworld.setBlockEntity(new BaseTardisConsoleUnitBlockEntity(pos, console.defaultBlockState(), consoleTardis));
    }

    /** Runs one typed line; false once it says to stop. */
    public boolean run(String line) {
        // Whitespace-separated words: the command is words[0] and its arguments follow, so "click
        // 120 80" gives [click, 120, 80].
        String[] words = line.trim().split("\\s+");
        // Read once before the command runs, so the command acts on what was held when the line
        // began.
        Item held = player.getMainHandItem().getItem();
        try {
            switch (words[0]) {
                case "use" -> held.use(overworld, player, InteractionHand.MAIN_HAND);
                case "sneak-use" -> sneaking(() -> held.use(overworld, player, InteractionHand.MAIN_HAND));
                case "sneak-use-on" -> sneaking(() -> {
                    // Fewer than three numbers throws ArrayIndexOutOfBoundsException and a
                    // non-integer throws NumberFormatException; both are caught below and print
                    // the usage.
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    // As in game: when the item does nothing with the block, it is used in the air
                    if (held.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, pos)) == InteractionResult.PASS) {
                        held.use(overworld, player, InteractionHand.MAIN_HAND);
                    }
                });
                case "click" -> {
                    if (screenOpen()) minecraft.screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                }
                case "type" -> {
                    // Drops the word "type" and the spaces around the text, so "type  Gallifrey "
                    // becomes "Gallifrey"; a plain "type" gives an empty text and types nothing.
                    String text = line.trim().substring(4).trim();
                    for (char c : text.toCharArray()) {
                        // Checked before each character, so if one character closes the screen the
                        // rest are dropped, each printing the no-screen note.
                        if (screenOpen()) minecraft.screen.charTyped(c, 0);
                    }
                }
                case "key" -> {
                    if (screenOpen()) minecraft.screen.keyPressed(Integer.parseInt(words[1]), 0, 0);
                }
                case "screen" -> {
                    if (screenOpen()) printScreen();
                }
                case "tooltip" -> {
                    List<Component> tooltip = new ArrayList<>();
                    held.appendHoverText(player.getMainHandItem(), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
                    tooltip.forEach(c -> System.out.println(c.getString()));
                }
                case "wait" -> {
                    // One server tick per count, each advancing every level; "wait 20" ticks
                    // twenty times, and a count of zero or less does nothing.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tickServer(() -> true);
                }
                case "quit" -> {
                    return false;
                }
                default -> System.out.println(USAGE);
            }
        } catch (RuntimeException e) {
            System.out.println(USAGE);
        }
        return true;
    }

    private void sneaking(Runnable action) {
        player.setShiftKeyDown(true);
        action.run();
        player.setShiftKeyDown(false);
    }

    private boolean screenOpen() {
        if (minecraft.screen == null) System.out.println("(no screen open)");
        return minecraft.screen != null;
    }

    /** The open screen's class, then each text and item it draws with its x y. */
    public List<String> drawScreen() {
        GuiGraphics graphics = new GuiGraphics();
        // The mouse is put at -1 -1, outside any slot at non-negative coordinates, so
        // GuiSlotButton.isHovered fails and no tooltip is drawn; a screen must be open or this
        // line throws.
        minecraft.screen.render(graphics, -1, -1, 0);
        List<String> lines = new ArrayList<>(graphics.drawn());
        lines.add(0, minecraft.screen.getClass().getSimpleName());
        return lines;
    }

    private void printScreen() {
        List<String> lines = drawScreen();
        System.out.println(lines.get(0));
        lines.subList(1, lines.size()).forEach(l -> System.out.println("  " + l));
    }

    public static void main(String[] args) throws Exception {
        RemoteExample example = new RemoteExample();
        System.out.println("Steve stands at 0 64 0 holding a TARDIS Remote. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // readLine gives null at end of input, which ends the loop; blank lines are skipped
            // rather than answered with the usage.
            if (!line.isBlank() && !example.run(line)) break;
        }
    }
}
