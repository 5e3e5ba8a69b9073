/*
 * Carries an offer, its data map and the controller onto the GL event queue; run calls
 * updateBubbleViewForOfferOnGLThread, which creates the bubble node, reports it to telemetry and
 * advances the display index.
 */
package com.velteno.liboffers.gui.bubblegui.ui.opengl;

import com.velteno.liboffers.model.Offer;

import java.util.HashMap;

class UpdateBubbleViewForOfferRunnable implements Runnable {

    private final Offer offer;
    private final HashMap<String, Object> initialisationData;
    private final BubbleViewControllerOpenGLImpl target;

    UpdateBubbleViewForOfferRunnable(Offer offer, HashMap<String, Object> initialisationData, BubbleViewControllerOpenGLImpl target){
        this.offer = offer;
        this.initialisationData = initialisationData;
        this.target = target;
    }

    @Override
    public void run() {
        this.target.updateBubbleViewForOfferOnGLThread(offer, initialisationData);
    }
}
