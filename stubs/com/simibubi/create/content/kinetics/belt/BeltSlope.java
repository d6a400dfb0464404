// Stand-in for Create's BeltSlope, which the real game provides.
package com.simibubi.create.content.kinetics.belt;

public enum BeltSlope { HORIZONTAL, UPWARD, DOWNWARD, VERTICAL, SIDEWAYS }
