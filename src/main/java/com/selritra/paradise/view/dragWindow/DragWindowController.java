/*
 * Drives a DragWindow from outside: the show methods place it directly at the half or collapsed
 * position, and hideAll cancels its pending animation steps, parks it one full height down and
 * calls onReset. The show methods also set suppressLayout, so later requestLayout calls on the
 * window don't reach its superclass.
 */
package com.selritra.paradise.view.dragWindow;

import android.view.View;

public class DragWindowController {
	private DragWindowListener listener;
	/**
	 * True only after construction or hideAll; onAnimationEnd forwards onHidden only then.
	 */
	private boolean idle = true;
	private DragWindow window;

	public DragWindowController(DragWindowListener listener, DragWindow window) {
		this.listener = listener;
		this.window = window;
	}

	public void onAnimationEnd() {
		if (idle) {
			listener.onHidden();
		}
	}

	public void showHalf() {
		idle = false;
		window.suppressLayout = true;
		window.setVisibility(View.VISIBLE);
		// Height 1000 gives top 500 and bottom 1500, the same half position DragWindow uses.
		window.layout(0, window.getHeight() - window.getHeight() / 2, window.getRight(), window.getHeight() * 2 - window.getHeight() / 2);
	}

	public void showCollapsed() {
		idle = false;
		window.suppressLayout = true;
		window.setVisibility(View.VISIBLE);
		window.layout(0, window.getHeight() - window.buttonHeight, window.getRight(), window.getHeight() * 2 - window.buttonHeight);
	}

	public void hideAll() {
		// Removes the four stepping animations; message 3 is left queued.
		if (window.animationHandler.hasMessages(1)) {
			//移除队列中的相关消息
			window.animationHandler.removeMessages(1);
		}
		if (window.animationHandler.hasMessages(2)) {
			//移除队列中的相关消息
			window.animationHandler.removeMessages(2);
		}
		if (window.animationHandler.hasMessages(4)) {
			//移除队列中的相关消息
			window.animationHandler.removeMessages(4);
		}
		if (window.animationHandler.hasMessages(5)) {
			//移除队列中的相关消息
			window.animationHandler.removeMessages(5);
		}
		idle = true;
		window.touchEnabled = true;
		window.scrollOffset = 0;
		window.layout(0, window.getHeight(), window.getRight(), window.getHeight() * 2);
		listener.onReset();
	}

	public interface DragWindowListener {
		public void onHidden();

		public void onReset();
	}
}
