package com.talvetor.internet_hospital.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A horizontal LinearLayout that keeps at most one RadioButton checked. It tracks its direct
 * RadioButton children, plus the first RadioButton found inside each direct ViewGroup child, so
 * buttons may sit inside nested layouts.
 */
public class ComplexRadioGroup extends LinearLayout {


	// holds the checked id; the selection is empty by default
	int checkedId = -1;
	// tracks children radio buttons checked state
	CompoundButton.OnCheckedChangeListener checkedChangeListener;
	// when true, checkedChangeListener discards events
	boolean isUpdating = false;
	// listener notified when the checked id changes
	private RadioGroupCheckListener checkedIdListener;
	// listener for child view add/removal
	private ChildHierarchyListener hierarchyListener;

	public ComplexRadioGroup(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		initListeners();
	}

	public ComplexRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		initListeners();
	}

	/**
	 * Registers through super because the overridden setter below only stores an outside listener
	 * and would never install ours.
	 */
	private void initListeners() {
		checkedChangeListener = new CheckedChangeListener(this);
		hierarchyListener = new ChildHierarchyListener(this);
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	/**
	 * This wraps the group's listener rather than replacing it. The outside listener runs after
	 * the group has wired or unwired the child's button.
	 */
	@Override
	public void setOnHierarchyChangeListener(
			OnHierarchyChangeListener listener) {
		// the user listener is delegated to our pass-through listener
		hierarchyListener.externalListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			isUpdating = true;
			setButtonChecked(checkedId, true);
			isUpdating = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A child that arrives already checked wins. The old selection is unchecked with events
		// suppressed, and the child's id becomes the selection. This runs before super.addView, so
		// the new child is not in the tree yet when the old id is looked up.
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				isUpdating = true;
				if (checkedId != -1) {
					setButtonChecked(checkedId, false);
				}
				isUpdating = false;
				if (button.getId() == View.NO_ID) {
					button.setId(button.hashCode());
				}
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			// Only the first RadioButton inside a nested layout counts. Any further buttons in
			// that layout are not tracked.
			final RadioButton button = findFirstRadioButton((ViewGroup) child);
			if (button != null && button.isChecked()) {
				isUpdating = true;
				if (checkedId != -1) {
					setButtonChecked(checkedId, false);
				}
				isUpdating = false;
				setCheckedId(button.getId());
			}
		}

		super.addView(child, index, params);
	}

	/**
	 * <p>
	 * Finds and returns the first RadioButton descendant of the supplied root
	 * view. The search is performed by recursively checking all child views
	 * that are instances of ViewGroup. The first RadioButton to be found inside
	 * the view hierarchy under root is returned.
	 * </p>
	 * <p/>
	 * <p>
	 * If no RadioButton is found under the supplied root, this method returns
	 * null.
	 * </p>
	 * 
	 * @param root
	 *            the ViewGroup to search for a RadioButton.
	 * 
	 * @return the first RadioButton descendant of the supplied root view or null
	 *         if none is found.
	 */
	final RadioButton findFirstRadioButton(ViewGroup root) {
		RadioButton firstRadioButton = null;
		final int childCount = root.getChildCount();
		// Searches depth-first in child order. The first match at any depth ends the search.
		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);
			if (child instanceof RadioButton) {
				firstRadioButton = (RadioButton) child;
				break;
			} else if (child instanceof ViewGroup) {
				firstRadioButton = findFirstRadioButton((ViewGroup) child);
				if (firstRadioButton != null) {
					break;
				}
			}
		}
		return firstRadioButton;
	}

	/**
	 * <p>
	 * Sets the given ID as the check selection and notifies the listener.
	 * </p>
	 * 
	 * @param id
	 *            the radio button ID to set as the selection.
	 */
	final void setCheckedId(int id) {
		// Notifies even when the id equals the current selection, as onFinishInflate does.
		checkedId = id;
		if (checkedIdListener != null) {
			checkedIdListener.onCheckedIdChanged(this, checkedId);
		}

	}

	/**
	 * <p>
	 * Either checks or un-checks the radio button with this ID.
	 * </p>
	 * 
	 * @param id
	 *            the identifier of the radio button to un/check
	 * @param checked
	 *            <code>true</code> to check the radio button, <code>false</code>
	 *            to un-check it.
	 */
	final void setButtonChecked(int id, boolean checked) {
		// Searches the whole subtree below the group. An id with no RadioButton behind it is
		// silently ignored.
		View view = findViewById(id);
		if (view != null && view instanceof RadioButton) {
			((RadioButton) view).setChecked(checked);
		}
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon
	 * empty selection, the returned value is -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group or -1
	 *         when no selection occurred.
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changes in
	 * this group.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(RadioGroupCheckListener listener) {
		checkedIdListener = listener;
	}

	/**
	 * <p>
	 * Creates layout parameters that default the width and the height of the
	 * children to WRAP_CONTENT when they are not specified in the XML file.
	 * </p>
	 */
	@Override
	public ComplexRadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ComplexRadioGroupLayoutParams(getContext(), attrs);
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params built by the two generate methods always pass this check.
		return p instanceof ComplexRadioGroupLayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new ComplexRadioGroupLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
}
