// Stand-in for Forge's ParallelDispatchEvent, which the real game provides; queued work runs at once on this one thread.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    public void enqueueWork(Runnable work) { work.run(); }
}
