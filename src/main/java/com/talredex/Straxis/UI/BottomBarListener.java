/*
 * Routes clicks from up to seven bottom-bar items to abstract handlers, one per item, that
 * subclasses implement. setListenerMap supplies a map from slot numbers 1 to 7 to the view id of
 * each item, and the setters supply the bar, controller and activity. An instance is set as the
 * click listener of the item views, and onClick compares the clicked view's id against the map,
 * then passes those three values and the view to the matching handler. The map must be filled
 * before the first click.
 */
package com.talredex.Straxis.UI;

import android.app.Activity;
import android.view.View;

import com.talredex.Straxis.ApplicationController.ApplicationController;

import java.util.HashMap;

public abstract class  BottomBarListener implements View.OnClickListener {
    private BottomBar bb;
    private Activity context;
    private ApplicationController controller;

    
    
    /**
     * Maps slot number to view id; because setListenerMap uses putAll, repeated calls merge, and a
     * later id replaces an earlier one for the same slot.
     */
    private HashMap<Integer, Integer> listenermap = new HashMap<Integer, Integer>();
    
    public void setListenerMap(HashMap<Integer, Integer> map)
    {
        listenermap.putAll(map);
    }
    
    /**
     * @return the controller
     */
    public ApplicationController getController() {
        return controller;
    }

    /**
     * @param controller the controller to set
     */
    public void setController(ApplicationController controller) {
        this.controller = controller;
    }
    
    /**
     * @return the context
     */
    public Activity getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * @return the bb
     */
    public BottomBar getBB() {
        return bb;
    }

    /**
     * @param bb the bb to set
     */
    public void setBB(BottomBar bb) {
        this.bb = bb;
    }

    public BottomBarListener()
    {}
    
    /**
     * Each handler receives the bar, controller and activity as currently set, which stay null if
     * their setters were never called.
     */
    public abstract void onFirstItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    
    public abstract void onSecondtItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    
    public abstract void onThirdItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    
    public abstract void onFourthItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    
    public abstract void onFifthItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    
    public abstract void onSixthItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    
    public abstract void onSeventhItemClicked(BottomBar bb, ApplicationController controller, Activity context, View view);
    

    @Override
    public void onClick(View view) {
        // Slots are checked in order from 1 to 7, and only the first matching slot's handler runs;
        // a view that matches none is ignored. Each comparison unboxes the mapped id, so every
        // slot checked up to the match needs an entry; for example, a click on the slot-3 view
        // needs slots 1, 2 and 3 in the map.
        if(view.getId() == listenermap.get(1))
        {
            onFirstItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        else if(view.getId() == listenermap.get(2))
        {
            onSecondtItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        else if(view.getId() == listenermap.get(3))
        {
            onThirdItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        else if(view.getId() == listenermap.get(4))
        {
            onFourthItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        else if(view.getId() == listenermap.get(5))
        {
            onFifthItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        else if(view.getId() == listenermap.get(6))
        {
            onSixthItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        else if(view.getId() == listenermap.get(7))
        {
            onSeventhItemClicked(this.getBB(), this.getController(), this.getContext(), view);
        }
        
    }

    

}
