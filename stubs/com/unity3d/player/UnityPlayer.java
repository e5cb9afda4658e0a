// Stand-in for the Unity engine's player view (the engine can't run here): a plain FrameLayout in
// place of the game's surface.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        // a plain dark surface where the game would draw
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
    }
}
