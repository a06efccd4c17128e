// Stand-in for the server's class; not the server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	final Entity entity;
	
	/**
	 * Takes no damage cause or amount, unlike Bukkit's event.
	 */
	public EntityDamageEvent(Entity damagee) {
		entity = damagee;
	}
	
	public Entity getEntity() {
		return entity;
	}
	
	public EntityType getEntityType() {
		return entity.getType();
	}
}
