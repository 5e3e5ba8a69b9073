package com.velteno.liboffers.gui.bubblegui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

import unnamed.BroadcastManager;

/**
 * Helper class which installs all of the necessary broadcast receivers to get
 * messages from other parts of the GUI system asking us to display new offers
 *
 */
public class BubbleViewControllerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Held weakly so this receiver does not keep the controller alive; each dispatch below
     * re-reads it and drops the message once the controller has been collected.
     */
    private WeakReference<BubbleViewController> owner = new WeakReference<BubbleViewController>(null);
    private Context context;

    /**
     *
     * @param owner - BubbleViewController
     * @param c - App context
     */
    public BubbleViewControllerBroadcastReceiver(BubbleViewController owner, Context c) {

        this.owner = new WeakReference<BubbleViewController>(owner);
        this.context = c;

        // One receiver is registered under three filters, so the single unregister call in
        // shutdown removes all three.
        BroadcastManager.getInstance(context).registerReceiver(this,new IntentFilter("offerreleased"));
        BroadcastManager.getInstance(context).registerReceiver(this,new IntentFilter("closeoffer"));
        BroadcastManager.getInstance(context).registerReceiver(this,new IntentFilter("activateoffer"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        // Each branch forwards the whole intent, so its extras reach the controller unchanged.
        String action = intent.getAction();
        if (action.equals("offerreleased") == true) {
            BubbleViewController owner = this.owner.get();
            if (owner != null) {
                owner.offerReleased(intent);
            }
        }
        else if (action.equals("activateoffer")) {
            BubbleViewController owner = this.owner.get();
            if (owner != null) {
                owner.offerRemoved(intent);
            }
        }
        else if (action.equals("closeoffer")) {
            BubbleViewController owner = this.owner.get();
            if (owner != null) {
                owner.offerRemoved(intent);
            }
        }
    }

    /**
     * Public interface to unregister the receiver
     */
    public void shutdown(){
        //unregister!!
        BroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
