/*
 * Abstract base for list fragments that use a contextual action mode for multi-selection.
 * Subclasses supply menu inflation, item handling and teardown through three abstract methods,
 * which the private ModeCallback calls once startActionMode has begun a mode on the host activity.
 * Helpers read and count the checked ListView positions, build a "move to folder" submenu from
 * folder names taken from the phone or tablet MyItemActivity, and show toasts. startActionMode
 * must run before setActionModeText, because mActionMode stays null until then.
 */
package com.brironix.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.brironix.JARO.R;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import springer.journal.utils.ActionConstants;
import springer.journal.utils.UIUtils;

public abstract class  ActionModeFragment extends BaseFragment  implements  ActionConstants {

	private ActionMode mActionMode = null;

	/**
	 * Reverses natural order so positions sort descending; for example, {2, 7, 4} iterates as 7,
	 * 4, 2. Callers that delete by position from highest down then do not shift the indices still
	 * waiting to be removed.
	 */
	protected Comparator<Integer> comparator = new Comparator<Integer>() {
		public int compare(Integer lhs, Integer rhs) {
			return rhs.compareTo(lhs);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract boolean onMenuItemSelected(MenuItem arg0);

	protected abstract void destroyActionMode();

	protected abstract boolean inflateMenuXml(Menu arg0);

	

	private final class ModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
			return inflateMenuXml(menu);
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed in this step.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			destroyActionMode();
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// Only a handled item finishes the mode; an unhandled click leaves it open.
			boolean isHandled = onMenuItemSelected(item);

			if (isHandled) {
				mode.finish();
			}

			return isHandled;
		}
	}

	protected void startActionMode() {
		SherlockFragmentActivity activity = (SherlockFragmentActivity)getActivity();
		// The mode is kept for setActionModeText. The host must be a SherlockFragmentActivity, or
		// the cast throws a ClassCastException.
		mActionMode = activity.startActionMode(new ModeCallback());

	}

	protected void setActionModeText(int count) {
		// A count of 3 gives the title "3 selected".
		mActionMode.setTitle(count + " selected");
	}

	protected List<String> getFolderList() {
		List<String> folders;
		// sActivityInstance is cast to the tablet or phone MyItemActivity depending on screen
		// type, so any other host activity throws a ClassCastException.
		if (UIUtils.isHoneycombLargeTablet(sActivityInstance))
			folders = ((com.brironix.ui.tablet.MyItemActivity) sActivityInstance)
					.getFolderList();
		else
			folders = ((com.brironix.ui.phone.MyItemActivity) sActivityInstance)
					.getFolderList();
		return folders;
	}

	protected void CreateAddToFolderSubMenu(Menu menu, List<String> folderList) {

		// The submenu uses group 123, and folder entries use group 122 with their list index as
		// both item id and order. The selected item's id is therefore its index in folderList.
		SubMenu sub = menu.addSubMenu(123,
				R.id.menu_add_new_folder, 0, "move to folder");
		MenuItem submenu = sub.getItem();
		submenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		submenu.setIcon(R.drawable.ic_action_mode_menu_move_to_folder);

		for (int iter = 0; iter < folderList.size(); iter++) {
			sub.add(122, iter, iter,
					folderList.get(iter));
		}

	}

	public interface updateTabUi {
		public void updateTab(int pos, int tabVal);
	}

	protected void showToast(String toastMessage) {

		Toast toast = Toast.makeText(sActivityInstance, toastMessage,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	protected Set<Integer> getSelectedPositionList(ListView list) {

		// The array can hold positions whose value is false after being unchecked, so only true
		// entries are kept.
		SparseBooleanArray booleanArray = list.getCheckedItemPositions();
		int entryCount = booleanArray.size();

		Set<Integer> deletePos = new TreeSet<Integer>(comparator);

		for (int iter = 0; iter < entryCount; iter++) {
			int pos = booleanArray.keyAt(iter);
			boolean value = booleanArray.valueAt(iter);
			if (value)
				deletePos.add(pos);
		}

		return deletePos;

	}

	 
	 /**
	  * Counts true entries only, by the same rule as getSelectedPositionList, so it matches that
	  * set's size.
	  */
	 protected int getCheckedItemCount(ListView list){
		 SparseBooleanArray booleanArray = list.getCheckedItemPositions();
		 int entryCount = booleanArray.size();
		 int selCount = 0;
		 for (int iter = 0; iter < entryCount; iter++) {
				boolean value = booleanArray.valueAt(iter);
				if (value)
					selCount++;
			}
			return selCount;

	 }
	
}
