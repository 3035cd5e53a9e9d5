/*
 * Runs a level in which every edge of a fixed 13-point graph must be walked exactly once, one
 * touch per step. onCreate builds the points and their adjacency lists and hands them to
 * GraphCanvas. The touch listener moves the selection along unused edges, shifting each edge it
 * walks from connections to doneConnections at both ends. The level ends once no point has
 * connections left, and tryAgain moves every walked edge back. Before each step clearState resets
 * the points' selected and canGoTo flags, and every touch redraws the canvas with invalidate.
 */
package bravanix.riddle.levels.season2;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import bravanix.riddle.addons.GraphCanvas;
import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelGraph extends Season2Level {
	
	/**
	 * selectedPoint is the current end of the walk, or null before the first touch and after
	 * tryAgain.
	 */
	private GraphCanvas graphCanvas;
	private GraphCanvas.GraphPoint selectedPoint;
	/**
	 * findClosest maps a point back through its number field, so each point's number has to equal
	 * its index in this list.
	 */
	private ArrayList<GraphCanvas.GraphPoint> pointsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_graph);
		super.onCreate(savedInstanceState);
		
		pointsList = new ArrayList<GraphCanvas.GraphPoint>();
		
		pointsList.add(new GraphCanvas.GraphPoint(0, 20, 0));
		pointsList.add(new GraphCanvas.GraphPoint(1, 25, 5));
		pointsList.add(new GraphCanvas.GraphPoint(2, 15, 5));
		pointsList.add(new GraphCanvas.GraphPoint(3, 20, 10));
		
		pointsList.add(new GraphCanvas.GraphPoint(4, 10, 20));
		pointsList.add(new GraphCanvas.GraphPoint(5, 30, 20));
		
		pointsList.add(new GraphCanvas.GraphPoint(6, 10, 40));
		pointsList.add(new GraphCanvas.GraphPoint(7, 30, 40));
		pointsList.add(new GraphCanvas.GraphPoint(8, 0, 30));
		pointsList.add(new GraphCanvas.GraphPoint(9, 40, 30));
		
		pointsList.add(new GraphCanvas.GraphPoint(10, 20, 50));
		pointsList.add(new GraphCanvas.GraphPoint(11, 10, 60));
		pointsList.add(new GraphCanvas.GraphPoint(12, 30, 60));
		
		// Every edge is listed at both ends, giving 22 edges. Points 4 and 5 have five edges each
		// and every other point has an even count (2, 4 or 6), so a complete walk must start at 4
		// or 5 and end at the other.
		pointsList.get(0).connections.add(pointsList.get(1));
		pointsList.get(0).connections.add(pointsList.get(2));
		
		pointsList.get(1).connections.add(pointsList.get(0));
		pointsList.get(1).connections.add(pointsList.get(3));
		pointsList.get(2).connections.add(pointsList.get(0));
		pointsList.get(2).connections.add(pointsList.get(3));
		
		pointsList.get(3).connections.add(pointsList.get(1));
		pointsList.get(3).connections.add(pointsList.get(2));
		pointsList.get(3).connections.add(pointsList.get(4));
		pointsList.get(3).connections.add(pointsList.get(5));
		
		pointsList.get(4).connections.add(pointsList.get(3));
		pointsList.get(4).connections.add(pointsList.get(5));
		pointsList.get(4).connections.add(pointsList.get(6));
		pointsList.get(4).connections.add(pointsList.get(7));
		pointsList.get(4).connections.add(pointsList.get(8));
		
		pointsList.get(5).connections.add(pointsList.get(3));
		pointsList.get(5).connections.add(pointsList.get(4));
		pointsList.get(5).connections.add(pointsList.get(6));
		pointsList.get(5).connections.add(pointsList.get(7));
		pointsList.get(5).connections.add(pointsList.get(9));
		
		pointsList.get(6).connections.add(pointsList.get(4));
		pointsList.get(6).connections.add(pointsList.get(5));
		pointsList.get(6).connections.add(pointsList.get(7));
		pointsList.get(6).connections.add(pointsList.get(8));
		pointsList.get(6).connections.add(pointsList.get(10));
		pointsList.get(6).connections.add(pointsList.get(11));
		
		pointsList.get(7).connections.add(pointsList.get(4));
		pointsList.get(7).connections.add(pointsList.get(5));
		pointsList.get(7).connections.add(pointsList.get(6));
		pointsList.get(7).connections.add(pointsList.get(9));
		pointsList.get(7).connections.add(pointsList.get(10));
		pointsList.get(7).connections.add(pointsList.get(12));
		
		pointsList.get(8).connections.add(pointsList.get(4));
		pointsList.get(8).connections.add(pointsList.get(6));
		
		pointsList.get(9).connections.add(pointsList.get(5));
		pointsList.get(9).connections.add(pointsList.get(7));
		
		pointsList.get(10).connections.add(pointsList.get(6));
		pointsList.get(10).connections.add(pointsList.get(7));
		pointsList.get(10).connections.add(pointsList.get(11));
		pointsList.get(10).connections.add(pointsList.get(12));
		
		pointsList.get(11).connections.add(pointsList.get(6));
		pointsList.get(11).connections.add(pointsList.get(10));
		
		pointsList.get(12).connections.add(pointsList.get(7));
		pointsList.get(12).connections.add(pointsList.get(10));
		
		graphCanvas = (GraphCanvas) findViewById(R.id.levelGraphCanvas);
		graphCanvas.setPoints(pointsList);
		graphCanvas.setOnTouchListener(new OnCanvasTouchListener());
		findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryAgain();
			}
		});
	}
	
	class OnCanvasTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the first touch of a gesture counts as a step; moves and releases are ignored.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Screen coordinates are converted into point space first, and there is no
				// distance limit, so every touch picks some point.
				GraphCanvas.GraphPoint point = findClosest(graphCanvas.transformX((int) event.getX()),
						graphCanvas.transformY((int) event.getY()));
				// The first touch can start anywhere; after that only a neighbour over an unused
				// edge is accepted, and touching the current point or any other point just
				// redraws.
				if (selectedPoint == null || point.canGoTo) {
					// possible step
					clearState();
					point.selected = true;
					if (selectedPoint != null) {
						point.doneConnections.add(selectedPoint);
						// Removing the edge from both lists keeps them symmetric and stops the
						// same edge from being walked back.
						point.connections.remove(selectedPoint);
						
						selectedPoint.doneConnections.add(point);
						selectedPoint.connections.remove(point);
						
						// The walk is complete when every connections list is empty, i.e. after
						// the 22nd step.
						boolean done = true;
						for (GraphCanvas.GraphPoint p : pointsList) {
							if (!p.connections.isEmpty()) {
								done = false;
								break;
							}
						}
						if (done) {
							startNextLevelDelayed();
						}
					}
					// If the new point has no unused edges left, no point gets canGoTo and further
					// touches change nothing until tryAgain.
					selectedPoint = point;
					for (GraphCanvas.GraphPoint connectedPoint : selectedPoint.connections) {
						connectedPoint.canGoTo = true;
					}
				}
				
				graphCanvas.invalidate();
			}
			
			// Returning true consumes the touch, so the rest of the gesture is delivered to this
			// listener as well.
			return true;
		}
	}
	
	@Override
	public String getLevelHint() {
		return getString(R.string.level_graph_hint);
	}
	
	private GraphCanvas.GraphPoint findClosest(int x, int y) {
		// Starting at Integer.MAX_VALUE lets the first finite distance win. The strict comparison
		// keeps the earlier point when two are equally close.
		double minDistance = Integer.MAX_VALUE;
		int minIndex = 0;
		for (GraphCanvas.GraphPoint point : pointsList) {
			double currentDistance = point.getDistance(x, y);
			if (currentDistance < minDistance) {
				minDistance = currentDistance;
				minIndex = point.number;
			}
		}
		return pointsList.get(minIndex);
	}
	
	private void tryAgain() {
		for (GraphCanvas.GraphPoint point : pointsList) {
			point.selected = false;
			point.canGoTo = false;
			// Each walked edge sits in doneConnections at both ends, so putting them back restores
			// both directions, though possibly in a different list order.
			point.connections.addAll(point.doneConnections);
			point.doneConnections.clear();
		}
		selectedPoint = null;
		graphCanvas.invalidate();
	}
	
	/**
	 * Resets only the drawing flags; the edge lists and selectedPoint stay as they are.
	 */
	private void clearState() {
		for (GraphCanvas.GraphPoint point : pointsList) {
			point.selected = false;
			point.canGoTo = false;
		}
	}
}
