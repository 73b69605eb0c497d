// Stand-in for the ChipsLayoutManager library (no registry serves it): the gravity of the chip at a position.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
