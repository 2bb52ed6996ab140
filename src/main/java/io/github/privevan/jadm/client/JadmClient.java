package io.github.privevan.jadm.client;

import io.github.privevan.jadm.Jadm;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/** The mod's entry on the client only: what the client draws (renderers, screens) and its tick and frame hooks. */
@Mod(value = Jadm.MODID, dist = Dist.CLIENT)
public final class JadmClient {

    public JadmClient(IEventBus modBus, ModContainer container) {
    }
}
