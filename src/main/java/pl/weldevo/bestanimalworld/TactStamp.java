/*
 * Holds six boolean flags in a public array, either all false or set in order from the six
 * constructor arguments.
 */
package pl.weldevo.bestanimalworld;

public class TactStamp {	
	/**
	 * Public and mutable, and both constructors size it to six entries.
	 */
	public boolean[] stamps; 
	public TactStamp(){
		stamps = new boolean[6];
		for (int i = 0; i < stamps.length; i++) {
			stamps[i] = false;
		}
	}
	public TactStamp(boolean ston1, boolean ston2, boolean ston3, boolean ston4, boolean ston5, boolean ston6){
		stamps = new boolean[6];
		stamps[0] = ston1;
		stamps[1] = ston2;
		stamps[2] = ston3;
		stamps[3] = ston4;
		stamps[4] = ston5;
		stamps[5] = ston6;
	}
	
}
