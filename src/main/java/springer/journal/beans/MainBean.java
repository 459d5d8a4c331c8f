/*
 * Common type for the parcelable beans; adds nothing to Parcelable.
 */
package springer.journal.beans;

import android.os.Parcelable;

public interface MainBean extends Parcelable {

}
