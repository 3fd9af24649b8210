/*
 * Client start-up: it sets up the config manager, then registers one handler each for doors,
 * trapdoors and fence gates with the animated block registry, and freezes the registry once all
 * three are in. Config setup comes first and the freeze comes last.
 */
package io.github.dalvevia.fancydooranim;

import io.github.dalvevia.fancydooranim.config.FdaConfigManager;
import io.github.dalvevia.fancydooranim.render.AnimatedBlockRegistry;
import io.github.dalvevia.fancydooranim.render.handlers.DoorHandler;
import io.github.dalvevia.fancydooranim.render.handlers.FenceGateHandler;
import io.github.dalvevia.fancydooranim.render.handlers.TrapdoorHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FancyDoorAnimClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        FdaConfigManager.init();
        AnimatedBlockRegistry.register(new DoorHandler());
        AnimatedBlockRegistry.register(new TrapdoorHandler());
        AnimatedBlockRegistry.register(new FenceGateHandler());
        // Follows the third register call and ends the setup.
        AnimatedBlockRegistry.freeze();
    }
}
