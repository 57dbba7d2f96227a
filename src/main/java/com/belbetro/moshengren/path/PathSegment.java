/*
 * Holds one step of an animation path: a type code, an end point and, for curves, one or two
 * control points. Each constructor sets the type from the arguments it takes, and the static
 * factories pick the matching constructor. Fields are public and mutable, and control fields that
 * a type does not use stay 0.
 */
package com.belbetro.moshengren.path;

// This class is used to save the segment of the path and parameters
// which will be used in the path animation.
public class PathSegment {
	/**
	 * ctrl1 is used by quad and cubic segments, ctrl2 only by cubic ones.
	 */
	public float ctrl1X, ctrl1Y;
	public float ctrl2X, ctrl2Y;
    public float endX, endY;
    /**
     * One of the TYPE_ codes; PathEvaluator picks its formula from the end segment's type.
     */
    public int type;
    public static final int TYPE_MOVE = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_QUAD = 2;
    public static final int TYPE_CUBIC = 3;
	
    /**
     * Used for move and line segments; the type code is stored as given.
     */
    public PathSegment(int type, float endX, float endY) {
    	this.endX = endX;
    	this.endY = endY;
    	this.type = type;
    }   
    public PathSegment(float ctrl1X, float ctrl1Y, float endX, float endY) {
    	this.endX = endX;
    	this.endY = endY;
    	this.ctrl1X = ctrl1X;
    	this.ctrl1Y = ctrl1Y;
    	this.type = TYPE_QUAD;
    }   
    public PathSegment(float ctrl1X, float ctrl1Y,
			 			float ctrl2X, float ctrl2Y,
			 			float endX, float endY) {
    	this.endX = endX;
    	this.endY = endY;
    	this.ctrl1X = ctrl1X;
    	this.ctrl1Y = ctrl1Y;
    	this.ctrl2X = ctrl2X;
    	this.ctrl2Y = ctrl2Y;
    	this.type = TYPE_CUBIC;
    }     
    
	public static PathSegment createLine(float endX, float endY) {
	    return new PathSegment(TYPE_LINE, endX, endY);
	}
	public static PathSegment createMove(float endX, float endY) {
	    return new PathSegment(TYPE_MOVE, endX, endY);
	}
	public static PathSegment createQuad(float ctrl1X, float  ctrl1Y,
	                                 float endX, float endY) {
	    return new PathSegment(ctrl1X, ctrl1Y, endX, endY); 
	}	
	public static PathSegment createCubic(float ctrl1X, float ctrl1Y,
	                                       float ctrl2X, float ctrl2Y,
	                                       float endX, float endY) {
	    return new PathSegment(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, endX, endY);
	}

	
}
