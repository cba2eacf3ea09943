/*
 * Closes the rating activity held by its handler once a Play task completes. The task's result is
 * not checked, so a failed task finishes the activity just as a successful one does.
 */
package calvovio.app.gears3navigation;

import android.util.Log;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

class RaterTaskListener implements OnCompleteListener <Void> {
	
		RaterTaskListener(RaterActivity.RaterActivityHandler handler)
		{
			owner=handler;
		}
		final RaterActivity.RaterActivityHandler owner;
	
		@Override
		public void onComplete(Task <Void> task) 
		{
		    Log.i(strings.StringLookup.decode(-93250438738437L), strings.StringLookup.decode(-93207489065477L));
			owner.activity.finish();
		}

}
