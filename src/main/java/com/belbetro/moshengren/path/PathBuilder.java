/*
 * Collects PathSegment objects in call order through moveTo, lineTo, quadTo and cubicTo, each
 * adding one segment built by the matching PathSegment factory. getSegments returns the live list,
 * not a copy. PathEvaluator takes a segment's start point from the previous segment's end.
 */
package com.belbetro.moshengren.path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PathBuilder {
	private List<PathSegment> segments = new ArrayList<PathSegment>();
	public Collection<PathSegment> getSegments() {
		return segments;
	}
	public void lineTo(float x, float y) {
	    PathSegment segment = PathSegment.createLine(x, y);
	    segments.add(segment);
	}
	public void moveTo(float x, float y) {
	    PathSegment segment = PathSegment.createMove(x, y);
	    segments.add(segment);
	}
	public void quadTo(float x1, float y1, float x2, float y2) {
	    PathSegment segment = PathSegment.createQuad(x1, y1, x2, y2);
	    segments.add(segment);
	}
	public void cubicTo(float x1, float y1, float x2, float y2,float x3, float y3) {
	    PathSegment segment = PathSegment.createCubic(x1, y1, x2, y2,x3, y3);
	    segments.add(segment);
	}
}
