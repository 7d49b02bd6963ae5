// Stand-in for com.pelvalia.ui.actionbar.ActionBarMenu of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.ui.actionbar;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;

/**
 * A free-standing menu, filled by the caller and shown by ShareChooserDialog rather than by an
 * action bar.
 */
public class ActionBarMenu extends MenuBuilder {

    public ActionBarMenu(Context context) {
        super(context);
    }
}
