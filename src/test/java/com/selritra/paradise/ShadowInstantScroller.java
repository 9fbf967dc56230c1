package com.selritra.paradise;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import android.widget.Scroller;

/**
 * Robolectric's main looper runs the messages that are due without moving its clock, so a Scroller that a view
 * steps with post(this) (a Gallery moving to its next banner, as MyGallery's timer asks every 5 s) would never
 * finish and the looper would spin for ever. Here a scroll reaches its final position at its first step.
 */
@Implements(Scroller.class)
public class ShadowInstantScroller {

	@RealObject
	private Scroller real;

	@Implementation
	protected boolean computeScrollOffset() {
		boolean running = !real.isFinished();
		real.abortAnimation();
		return running;
	}
}
