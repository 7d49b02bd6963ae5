// Stand-in for com.pelvalia.player.ui.ShareChooserDialog of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.player.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the visible items of a menu, with their icons when showIcons is set. A tap records the
 * item, which getSelectedItem returns, and closes the dialog.
 */
public class ShareChooserDialog extends Dialog {

    private MenuItem selectedItem;

    public ShareChooserDialog(Activity activity, Menu menu, final boolean showIcons) {
        super(activity);
        setCanceledOnTouchOutside(true);
        final List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible())
                items.add(menu.getItem(i));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<MenuItem>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getTitle());
                row.setCompoundDrawablePadding(row.getPaddingLeft());
                row.setCompoundDrawablesWithIntrinsicBounds(showIcons ? getItem(position).getIcon() : null, null, null, null);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = items.get(position);
                dismiss();
            }
        });
        setContentView(list);
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }
}
