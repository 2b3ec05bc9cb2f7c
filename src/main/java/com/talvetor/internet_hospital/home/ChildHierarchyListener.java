package com.talvetor.internet_hospital.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * <p>This listener is used to track changes in the hierarchy in order
 * to add checked listeners to the children of the group as well.</p>
 */
class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Holds the listener we override using the single pass-through mechanism,
     * in case the user adds his own listener.
     */
    ViewGroup.OnHierarchyChangeListener externalListener;

    final ComplexRadioGroup group;

    ChildHierarchyListener(ComplexRadioGroup group){
        this.group = group;
    }

    /**
     * Only direct children of the group are handled. Views added deeper inside nested layouts are
     * not reported to this listener.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {

        //
        // The parent view is the ComplexRadioGroup
        //

        if (parent == group && child instanceof RadioButton) {
            // Every tracked button needs an id, because the selection is stored and looked up by
            // id.
            int id = child.getId();
            // generates an id if it's missing
            if (id == View.NO_ID) {
                // A button without an id gets its hash code as the id, so findViewById can locate
                // it later.
                id = child.hashCode();
                child.setId(id);
            }
            ((RadioButton) child).setOnCheckedChangeListener(group.checkedChangeListener);
        }
        //
        // The parent view is one of the layouts inside ComplexRadioGroup but not
        // the ComplexRadioGroup itself
        //
        else if (parent == group && child instanceof ViewGroup) {
            // Only the first button in a nested layout is wired, matching the rule in the group's
            // addView.
            final RadioButton button = group.findFirstRadioButton((ViewGroup) child);

            if (button != null) {
                int id = button.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    id = button.hashCode();
                    button.setId(id);
                }

                button.setOnCheckedChangeListener(group.checkedChangeListener);
            }
        }

        // The outside listener always runs after the group's own handling, for adds and removals
        // alike.
        if (externalListener != null) {
            externalListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Detaches the shared listener so a removed button no longer changes the selection.
        // checkedId is left unchanged.
        if (parent == group && child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(null);
        }
        //
        // The parent view is one of the layouts inside ComplexRadioGroup but not
        // the ComplexRadioGroup itself
        //
        else if (parent == group && child instanceof ViewGroup) {
            final RadioButton button = group.findFirstRadioButton((ViewGroup) child);
            if (null != button) {
                button.setOnCheckedChangeListener(null);
            }
        }

        if (externalListener != null) {
            externalListener.onChildViewRemoved(parent, child);
        }
    }
}
