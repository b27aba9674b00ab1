package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's activity: shows the view of onCreateView() and runs the
 * runnables given to runOnGLThread one after another on a thread of their own, as the render
 * thread would. Nothing is drawn.
 */
public class Cocos2dxActivity extends Activity {
	public Cocos2dxGLSurfaceView mGLSurfaceView;
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLThread.execute(runnable);
	}
}
