package calvovio.app.gears3navigation;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing; it only holds its owner.
 */
class SettingsNoOpClickListener3 implements DialogInterface.OnClickListener {
	
	SettingsNoOpClickListener3(SettingsActivity.SettingsDialogOwner settingsActivity)
	{
		owner = settingsActivity;
	}
	
	final SettingsActivity.SettingsDialogOwner owner;

	public void onClick(DialogInterface aDialog, int aWhich) 
	{
		
	}
}
