/*
 * TypeEvaluator for animating along a path. For fraction t, it places a point on endValue's curve,
 * using startValue's end point as the curve's start, and returns that point as a new move segment.
 */
package com.belbetro.moshengren.path;

import android.animation.TypeEvaluator;

// This class is used to evaluate the coordinates of a PathSegment.
public class PathEvaluator implements TypeEvaluator<PathSegment> {
	@Override
	public PathSegment evaluate(float t, PathSegment startValue, PathSegment endValue) {
		PathSegment pathSegment = null;
		// Starts at the end point, so a move segment jumps straight there for every t.
		float x = endValue.endX, y = endValue.endY;
		// compute the real coordiates based on the type and fraction.
		if (endValue.type == PathSegment.TYPE_CUBIC) {
		    // Cubic Bezier through start, two control points and end; at t = 0.5 the weights are
		    // 0.125, 0.375, 0.375 and 0.125.
		    x =(1-t)*(1-t)*(1-t)* startValue.endX +
			   3*t*(1-t)*(1-t)*endValue.ctrl1X   +
			   3*t*t*(1-t)*endValue.ctrl2X       +
			   t*t*t*endValue.endX;
			    				    
		    y = (1-t)*(1-t)*(1-t)* startValue.endY +
				3*t*(1-t)*(1-t)*endValue.ctrl1Y   +
				3*t*t*(1-t)*endValue.ctrl2Y       +
				t*t*t*endValue.endY;	
		} else if (endValue.type == PathSegment.TYPE_QUAD) {
		    // Quadratic Bezier; at t = 0.5 the start, control and end points weigh 0.25, 0.5 and
		    // 0.25.
		    x = (1 - t) * (1 - t) * startValue.endX
				+ 2 * t * (1 - t) * endValue.ctrl1X
				+ t * t * endValue.endX;

		    y = (1 - t) * (1 - t) * startValue.endY
					+ 2 * t * (1 - t) * endValue.ctrl1Y
				    + t * t * endValue.endY;		
		} else if (endValue.type == PathSegment.TYPE_LINE) {
		    // Straight line: going from x 0 to 100 at t = 0.25 gives 25.
		    x = startValue.endX + t * (endValue.endX - startValue.endX);
		    y = startValue.endY + t * (endValue.endY - startValue.endY);
		}
		// Only endX and endY of the returned segment carry the computed point.
		pathSegment = PathSegment.createMove(x, y);
		return pathSegment;
    }
}
