/*
 * Turns one raw three-axis accelerometer reading into yaw, roll and pitch in degrees: the
 * constructor stores the axes, and init() computes each angle with atan2, folds the angles into
 * fixed ranges and returns them in the order yaw, roll, pitch.
 */
package com.selneren.app.nxp.utils;

import java.util.ArrayList;

/**
 * 
 * Class responsible for converting the received accelerometer values to degrees
 *
 */
public class AccelerometerUtils {

	private double accelx;
	private double accely;
	private double accelz;

	private static final double GRAVITY_CONSTANT = 32.0;
	private double yawDegree;
	private double rollDegree;
	private double pitchDegree;
	private double yaw;
	private double roll;
	private double pitch;

	public AccelerometerUtils(double accx, double accy, double accz) {
		accelx = accx;
		accely = accy;
		accelz = accz;
	}

	/**
	 * This method converts the accelerometer values in degrees.
	 */
	public ArrayList<Double> init() {

		ArrayList<Double> list = new ArrayList<Double>();
		accelx /= GRAVITY_CONSTANT;
		accely /= GRAVITY_CONSTANT;
		accelz /= GRAVITY_CONSTANT;

		roll = Math.toDegrees(Math.atan2(accely, accelz));
		pitch = Math.toDegrees(Math.atan2(accelx, accelz));
		yaw = Math.toDegrees(Math.atan2(accely, accelx));

		// Pitch beyond ±90 is mirrored back into range, e.g. 120 becomes 60, and yaw and roll then
		// turn half a turn.
		if (pitch < -90) {
			pitch = -180 - pitch;
			yaw += 180;
			roll += 180;
		} else if (pitch > 90) {
			pitch = 180 - pitch;
			yaw += 180;
			roll += 180;
		}

		// Keeps yaw in [0, 360), e.g. -30 becomes 330.
		if (yaw < 0) {
			yaw += 360;
		}

		if (yaw >= 360) {
			yaw -= 360;
		}

		if (roll >= 180) {
			roll -= 360;
		}
		yawDegree = yaw;
		pitchDegree = pitch;
		rollDegree = roll;
		list.add(yawDegree);
		list.add(rollDegree);
		list.add(pitchDegree);
		return list;
	}
}
