package calvovio.app.gears3navigation;

import android.content.DialogInterface;

/**
 * Listener for dialog button actions.
 */
abstract class DialogClickListenerBase implements DialogInterface.OnClickListener {

}
