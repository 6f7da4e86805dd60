/*
 * Callback that receives the chip group and the id of the chip that was checked.
 */
package layout;

import com.google.android.material.chip.ChipGroup;

public interface ChipSelectionListener {
  void onChipChecked(ChipGroup chipGroup, int chipId);
}
