// Stand-in for the Cocos2d-x engine's activity (the host program, not rebuilt here): a plain
// Activity with the frame layout the game draws into and no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    public FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    // The engine queues the runnable on its GL thread; without one it runs here.
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
