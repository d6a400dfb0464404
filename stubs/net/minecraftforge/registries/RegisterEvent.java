// Stand-in for Forge's RegisterEvent, which the real game provides.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {}
