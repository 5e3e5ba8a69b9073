/*
 * Carries a badge data map and its controller onto the GL event queue; run calls
 * updateBadgeNotificationOnGLThread there, which adds "parentview" to that same map before
 * creating the badge node.
 */
package com.velteno.liboffers.gui.bubblegui.ui.opengl;

import java.util.HashMap;

class UpdateBadgeNotificationRunnable implements Runnable {

    private final HashMap<String, Object> initialisationData;
    private final BubbleViewControllerOpenGLImpl target;

    UpdateBadgeNotificationRunnable(HashMap<String, Object> initialisationData, BubbleViewControllerOpenGLImpl target){
        this.initialisationData = initialisationData;
        this.target = target;
    }

    @Override
    public void run() {
        this.target.updateBadgeNotificationOnGLThread(initialisationData);
    }
}
