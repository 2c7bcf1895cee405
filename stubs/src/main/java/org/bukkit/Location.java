// Stand-in for Bukkit's Location: a place in a world, with the head's yaw and pitch.
package org.bukkit;

public record Location(World world, double x, double y, double z, float yaw, float pitch) {
	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}
}
