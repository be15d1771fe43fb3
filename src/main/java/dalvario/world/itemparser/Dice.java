/*
 * Stores two dice numbers, shown as rnd(z1)+dz2; c starts at zero.
 */
package dalvario.world.itemparser;

class Dice {
	int z1,z2,c;
	public String toString() {
		return "rnd("+z1+")+d"+z2;
	}
	Dice (int z1, int z2) {
		super();
		this.z1=z1;
		this.z2=z2;
		c=0;
	}
}
