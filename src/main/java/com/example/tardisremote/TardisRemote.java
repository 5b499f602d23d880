/*
 * Entry point that NeoForge constructs with the mod event bus. It hooks the deferred item register
 * to that bus and adds RemotePayloads.register as the handler for payload registration. Once those
 * events fire, the TARDIS remote item and the network payloads exist.
 */
package com.example.tardisremote;

import com.example.tardisremote.item.TardisRemoteItem;
import com.example.tardisremote.net.RemotePayloads;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(TardisRemote.MODID)
public class TardisRemote {
    public static final String MODID = "tardisremote";

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    public static final DeferredItem<TardisRemoteItem> TARDIS_REMOTE =
            ITEMS.register("tardis_remote", () -> new TardisRemoteItem(new Item.Properties().stacksTo(1)));

    public TardisRemote(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, RemotePayloads::register);
    }
}
